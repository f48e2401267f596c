/*
 * Lists existing cards with the bank name, the value of getSecretPan and a confirm button, showing
 * the button confirmed only on the row at selectedPosition3.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unionpay.R;
import com.unionpay.activity.paypassword.verify.UPCircleConfirmBtn;
import com.unionpay.network.model.UPCardInfo;

public final class ExistCardAdapter extends BaseDataAdapter<UPCardInfo> {
	/**
	 * Defaults to 0, so the first row shows confirmed until setSelectedPosition2 is called. A
	 * value such as -1, which matches no position, leaves every row unconfirmed.
	 */
	private int selectedPosition3;

	public ExistCardAdapter(Context context) {
		super(context, R.layout.cell_choose_exist_card);
	}

	public int getSelectedPosition2() {
		return selectedPosition3;
	}

	/**
	 * Stores the index and calls notifyDataSetChanged, so visible rows are rebound with the new
	 * confirmed state.
	 */
	public void setSelectedPosition2(int position) {
		selectedPosition3 = position;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		TextView bankName = (TextView) convertView.findViewById(R.id.bankName);
		TextView cardNum = (TextView) convertView.findViewById(R.id.cardNum);
		UPCircleConfirmBtn circleBtn = (UPCircleConfirmBtn) convertView.findViewById(R.id.confirmBtn);
		UPCardInfo item = getItem(position);
		bankName.setText(item.getBank());
		cardNum.setText(item.getSecretPan());
		if (selectedPosition3 == position) {
			circleBtn.setConfirmed(true);
		} else {
			circleBtn.setConfirmed(false);
		}
		
		return convertView;
	}
}
