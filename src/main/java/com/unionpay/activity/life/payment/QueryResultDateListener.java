/*
 * Logs each date picked in a form date item as "<prefix>_select_date" with the date string, but
 * only while the activity's event prefix is non-null.
 */
package com.unionpay.activity.life.payment;

import com.unionpay.utils.PayConstants;
import com.unionpay.widget.DateSelectListener;

final class QueryResultDateListener implements DateSelectListener
{
	final UPActivityQueryResult activity;

	QueryResultDateListener(UPActivityQueryResult activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onDateSelected(String date)
	{
		if (this.activity.eventPrefix != null)
			this.activity.trackEventSimple(this.activity.eventPrefix + "_select_date", PayConstants.dateKeys, new Object[]{date});
	}
}
