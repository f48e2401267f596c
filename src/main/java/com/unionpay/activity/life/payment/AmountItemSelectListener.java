/*
 * Reports a chosen amount option to analytics: if the activity has an event prefix, it logs
 * "<prefix>_select_amount" with the option index and amount. With a null prefix nothing is sent.
 */
package com.unionpay.activity.life.payment;

import com.unionpay.utils.PayConstants;
import com.unionpay.widget.OnAmountChangeListener;

final class AmountItemSelectListener implements OnAmountChangeListener
{
	final UPActivityQueryResult activity;

	AmountItemSelectListener(UPActivityQueryResult activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onOptionSelected(int index, String amount)
	{
		if (this.activity.eventPrefix != null)
			this.activity.trackEventSimple(this.activity.eventPrefix + "_select_amount", PayConstants.indexAmountKeys, new Object[]{Integer.valueOf(index), amount});
	}
}
