/*
 * Callback contract for reporting labelled events, payment event details, and when named pages
 * start and end; implementations decide how these are recorded.
 */
package com.unionpay.utils;

public interface UpEventListener {
		void recordEvent(String label);

		public void recordEventExtra(String id, String label, String value,
				boolean ordered, String eventName);

		public void recordEventDetail(String payType, String discountInfo,
				String amount, String origAmount, boolean order);

		void onPageStart(String pageName);
		
		void onPageEnd(String pageName);
	}
