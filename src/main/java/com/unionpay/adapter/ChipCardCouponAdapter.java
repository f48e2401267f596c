/*
 * Fills list rows for card bill entries. For the item at the given position, getView looks up the
 * row's child views, then sets the picture, brand, activity text, a type icon, the seckill and HCE
 * badges, a download count and a date line. The only state beyond the inherited items is
 * hcePayIcon, which every getView call overwrites.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.network.model.UPCardBillInfo;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

public final class ChipCardCouponAdapter extends BaseDataAdapter<UPCardBillInfo> {

	/**
	 * Reassigned on each getView call, so after a list pass it refers to the icon of whichever row
	 * was bound last.
	 */
	ImageView hcePayIcon;

	public ChipCardCouponAdapter(Context context) {
		super(context, R.layout.cell_chipcard_support_coupon);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);

		UPCardBillInfo item = items.get(position);

		UPUrlImageView imgBillPic = (UPUrlImageView) convertView.findViewById(R.id.img_bill_pic);
		UPTextView tvName = (UPTextView) convertView.findViewById(R.id.tv_name);
		UPTextView tvBillRule = (UPTextView) convertView.findViewById(R.id.tv_bill_rule);
		ImageView imgType = (ImageView) convertView.findViewById(R.id.img_type);
		ImageView imgSecKill = (ImageView) convertView.findViewById(R.id.img_sec_kill);
		hcePayIcon = (ImageView) convertView.findViewById(R.id.imgHcepay);
		UPTextView tvBillNum = (UPTextView) convertView.findViewById(R.id.tv_bill_num);
		UPTextView tvBillBegin = (UPTextView) convertView.findViewById(R.id.tv_bill_begin);
		UPTextView tvBillEnd = (UPTextView) convertView.findViewById(R.id.tv_bill_end);
		
		// The picture URL is walletServerUrl joined to the path returned by checkAdditionalUrl.
		String billPicPath = UPUtils.checkAdditionalUrl(item.getBillPicPath());
		imgBillPic.loadImage(AppConfig.walletServerUrl + billPicPath, R.drawable.default_image, ImageView.ScaleType.FIT_XY);
		
		String brandName = item.getBrandName() != null ? item.getBrandName() : "";
		tvName.setText(brandName);
		
		String activityDesc = item.getActivityDesc() != null ? item.getActivityDesc() : "";
		tvBillRule.setText(activityDesc);
		
		// The checks run in order, so an item flagged as both rebate and e-ticket gets the rebate
		// icon. An item matching none of them gets the plain coupon icon.
		if (item.isRebateTicket()) {
			imgType.setImageResource(R.drawable.icon_bill_state_rebate_small);
		} else if (item.isETicket()) {
			imgType.setImageResource(R.drawable.icon_bill_state_ticket_small);
		} else if (item.isCouponKnock()) {
			imgType.setImageResource(R.drawable.icon_bill_state_khock_small);
		} else {
		    imgType.setImageResource(R.drawable.icon_bill_state_coupon_small);
		}
		
		// The seckill badge shows only when getIsSeckill() returns exactly 1; any other value
		// hides it.
		imgSecKill.setVisibility(1 == item.getIsSeckill() ? View.VISIBLE : View.GONE);
		
		hcePayIcon.setVisibility(item.isSupportHtcPay() ? View.VISIBLE : View.GONE);

		String downloadNum = item.getDownloadNum() != null ? item.getDownloadNum() : "";
		String unitCard = LocalStrings.getString("unit_card");
		tvBillNum.setText(downloadNum + unitCard);
		
		// The shown date comes from getBillEndDt. It is converted from the source pattern to the
		// dest pattern and then inserted into the text_expire format.
		String formatBeginDate = UPUtils.formatDate(LocalStrings.getString("format_coupon_download_date_source"), LocalStrings.getString("format_coupon_download_date_dest"), item.getBillEndDt());
		tvBillBegin.setText(String.format(LocalStrings.getString("text_expire"), formatBeginDate));
		
        // The end-date view is cleared on every bind, so only the line above carries a date.
        tvBillEnd.setText("");
		
		return convertView;
	}
}
