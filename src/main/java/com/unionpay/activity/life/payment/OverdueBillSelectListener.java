/*
 * Reports an overdue-bill selection to analytics. If the activity has an event prefix, it logs
 * "<prefix>_select_amount" with the item index and amount. Otherwise the selection goes
 * unrecorded.
 */
package com.unionpay.activity.life.payment;

import com.unionpay.utils.PayConstants;
import com.unionpay.widget.OnAmountSelectListener;

final class OverdueBillSelectListener implements OnAmountSelectListener
{
	final UPActivityQueryResult activity;

	OverdueBillSelectListener(UPActivityQueryResult activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(int index, String amount)
	{
		if (this.activity.eventPrefix != null)
			this.activity.trackEventSimple(this.activity.eventPrefix + "_select_amount", PayConstants.indexAmountKeys, new Object[]{Integer.valueOf(index), amount});
	}
}
