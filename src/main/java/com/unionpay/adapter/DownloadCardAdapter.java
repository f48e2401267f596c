/*
 * Binds card entries to rows that show the bank name and the card number as returned by
 * UPUtils.getFormatCardNum.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.network.model.UPBillCardInfo;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPTextView;

public final class DownloadCardAdapter extends BaseDataAdapter<UPBillCardInfo> {

	public DownloadCardAdapter(Context context) {
		super(context, R.layout.cell_bill_download_card_list, (byte) 0);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		
		ImageView ivDivider = (ImageView) convertView.findViewById(R.id.iv_divider);
		
		// Only the first row hides its divider. Both branches set visibility, so a reused row gets
		// the right state.
		if (position == 0) {
			ivDivider.setVisibility(View.GONE);
		}else {
			ivDivider.setVisibility(View.VISIBLE);			
		}
		
		UPBillCardInfo item = getItem(position);
		UPTextView tvBankName = (UPTextView) convertView.findViewById(R.id.tv_card_bank);
		tvBankName.setText(item.getBankNm());
		
		UPTextView tvCardNo = (UPTextView) convertView.findViewById(R.id.tv_card_no);
		tvCardNo.setText(UPUtils.getFormatCardNum(item.getCardNo()));
		
		return convertView;
	}
	
}
