/*
 * Shows past search keywords, one per row, writing the keyword of the item at each position into
 * the row's tv_keyword view after super.getView supplies the row.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.unionpay.R;
import com.unionpay.data.UPWalletBillSearchData;
import com.unionpay.widget.UPTextView;

public final class SearchHistoryAdapter extends BaseDataAdapter<UPWalletBillSearchData>{

	public SearchHistoryAdapter(Context context) {
		super(context, R.layout.cell_bill_search_history_item, (byte) 0);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		convertView = super.getView(position, convertView, parent);
		UPWalletBillSearchData item = getItem(position);
		UPTextView tvKeyword = (UPTextView) convertView.findViewById(R.id.tv_keyword);
		tvKeyword.setText(item.getKeyword());
		
		return convertView;
	}

}
