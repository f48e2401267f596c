/*
 * Drops the first and last characters: "abc" in quotes gives abc. Null, or a length of up to 2,
 * gives an empty string.
 */
package com.unionpay.mpay.utils;

public final class QuoteStripper {
	public final static String stripQuotes(String str) {
		String ret = null;

		do {
			if (null == str || str.length() <= 2) {
				ret = "";
				break;
			}
			ret = str.substring(1, str.length() - 1);
		} while (false);
			
		return ret;
	}
}
