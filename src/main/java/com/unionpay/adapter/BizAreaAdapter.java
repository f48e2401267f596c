/*
 * Binds business-area items to list rows, showing each area's name and colouring the row at the
 * inherited selectedPosition num_yellow and every other row black.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.unionpay.R;
import com.unionpay.network.model.UPBizArea;
import com.unionpay.widget.UPTextView;

public final class BizAreaAdapter extends BaseDataAdapter<UPBizArea>{

	public BizAreaAdapter(Context context) {
		super(context, R.layout.cell_biz_area_item, (byte) 0);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		
		UPTextView tvBizArea = (UPTextView) convertView.findViewById(R.id.tvBizArea);
		tvBizArea.setText(getItem(position).getBizAreaName());
		
		// Both branches set a colour because a passed-in convertView can be a reused row that
		// still carries the previous highlight.
		if (position == selectedPosition) {
			tvBizArea.setTextColor(context.getResources().getColor(R.color.num_yellow));
		} else {
			tvBizArea.setTextColor(context.getResources().getColor(R.color.black));
		}
		
		return convertView;
	}
}
