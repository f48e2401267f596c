/*
 * Fills coupon-bill list rows. getView sets the picture, title, activity text, type icon, divider
 * padding and distance. A getCouponLeftNumStatus of "0" masks the picture and shows the
 * no_coupon_left label. getView then branches on the bill kind: seckill items with date status "2"
 * show stay_tuned, a limit count and a begin time; other seckill items and e-tickets and coupons
 * show a styled sale price; e-tickets, coupons and rebates show an obtain count. The sale price
 * and the seckill begin time share one TextView.
 */
package com.unionpay.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.network.model.UPBill;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

public final class CouponBillAdapter extends BaseDataAdapter<UPBill>{

	public CouponBillAdapter(Context context) {
		super(context, R.layout.cell_bill_item, (byte) 0);
	}
	
	/**
	 * Writes into the view with id tvSecKillBeginTime, the same view getView uses for the seckill
	 * begin time, so whichever is bound last wins. The view is hidden when the sale price is
	 * empty. Otherwise a styled string is built for one of three cases: free, sale price alone, or
	 * sale price followed by a struck-through origin price.
	 */
	private void bindSalePrice(View convertView, UPBill item) {
		UPTextView tvSalePrice = (UPTextView) convertView.findViewById(R.id.tvSecKillBeginTime);
		
		if (TextUtils.isEmpty(item.getSalePrice())) {
			tvSalePrice.setVisibility(View.GONE);
		} else {
			tvSalePrice.setVisibility(View.VISIBLE);
			SpannableStringBuilder ssb;
			String finalSalePriceText;
			String salePriceText = "";
			if (item.shouldShowOriginPrice()) {
				salePriceText = item.getOriginPrice();
			}
			
			// Free is checked first, so a free item never shows an origin price even when
			// shouldShowOriginPrice supplied one. An empty origin selects the sale-only format.
			if (item.isFree()) {
				finalSalePriceText = LocalStrings.getString("free");
				ssb = new SpannableStringBuilder(finalSalePriceText);
				ssb.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.font_size_14)),
						0, finalSalePriceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ssb.setSpan(new ForegroundColorSpan(context.getResources()
						.getColor(R.color.coupon_bill_list_item_money_color)),
						0, finalSalePriceText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				if (TextUtils.isEmpty(salePriceText)) {
					finalSalePriceText = String.format(LocalStrings.getString("text_sale_without_origin"), item.getSalePrice());
					ssb = new SpannableStringBuilder(finalSalePriceText);
					ssb.setSpan(new AbsoluteSizeSpan(
							context.getResources().getDimensionPixelSize(R.dimen.font_size_16)), 0, finalSalePriceText.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssb.setSpan(
							new ForegroundColorSpan(context.getResources().getColor(
									R.color.coupon_bill_list_item_money_color)), 0, finalSalePriceText.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else {
					finalSalePriceText = String.format(LocalStrings.getString("text_sale"), item.getSalePrice(), salePriceText);
					ssb = new SpannableStringBuilder(finalSalePriceText);
					// The first spans cover index 0 through the end of the first occurrence of the
					// sale price. For example, with the text "8 ¥20", sale "8" and origin "20",
					// [0,1) gets size 16 and the money colour. lastIndexOf("20") is 3, so [2,5),
					// which is "¥20" including one character before the origin price, gets size 14
					// and a strikethrough.
					ssb.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.font_size_16)),
							0, finalSalePriceText.indexOf(item.getSalePrice()) + item.getSalePrice().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.coupon_bill_list_item_money_color)),
							0, finalSalePriceText.indexOf(item.getSalePrice()) + item.getSalePrice().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssb.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.font_size_14)),
							finalSalePriceText.lastIndexOf(salePriceText) - 1, finalSalePriceText.lastIndexOf(salePriceText) + salePriceText.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					ssb.setSpan(new StrikethroughSpan(),
							finalSalePriceText.lastIndexOf(salePriceText) - 1, finalSalePriceText.lastIndexOf(salePriceText) + salePriceText.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			tvSalePrice.setText(ssb);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);

		UPBill item = items.get(position);
		
		UPUrlImageView imgBillPic = (UPUrlImageView) convertView.findViewById(R.id.imgBllPic);
		ImageView divider = (ImageView) convertView.findViewById(R.id.divider);
		UPTextView tvImgNum = (UPTextView) convertView.findViewById(R.id.tvImgNum);
		UPTextView tvDistance = (UPTextView) convertView.findViewById(R.id.tvDistance);
		ImageView imgSeckill = (ImageView) convertView.findViewById(R.id.imgSeckill);
		ImageView imgHcepay = (ImageView) convertView.findViewById(R.id.imgHcepay);
		UPTextView tvStatus = (UPTextView) convertView.findViewById(R.id.tvStatus);
		UPTextView tvObtainNum = (UPTextView) convertView.findViewById(R.id.tvObtainNum);

		UPTextView tvSecKillBieginTime = (UPTextView) convertView.findViewById(R.id.tvSecKillBeginTime);

		imgBillPic.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.image_corner_radius));
		String billPicPath = UPUtils.checkAdditionalUrl(getItem(position).getBillPicPath());
		imgBillPic.loadImage(AppConfig.walletServerUrl + billPicPath, R.drawable.default_image, ImageView.ScaleType.FIT_XY);
		
		UPTextView tvName = (UPTextView) convertView.findViewById(R.id.tvName);
		UPTextView tvDiscount = (UPTextView) convertView.findViewById(R.id.tvDiscount);
		ImageView imgType = (ImageView) convertView.findViewById(R.id.imgType);

		tvName.setText(item.getBillShowTitle(true));
		
		// E-tickets clear the discount text and hide the type icon. For other items, the icon
		// shows only for a knock coupon that is not a rebate ticket.
		if (item.isETicket()) {
			tvDiscount.setText("");
			imgType.setVisibility(View.GONE);
		} else {
			tvDiscount.setText(item.getActivityDesc());
			if (item.isRebateTicket() || !item.isCouponKnock()){
				imgType.setVisibility(View.GONE);
			} else {
				imgType.setVisibility(View.VISIBLE);
				imgType.setEnabled(true);
			}
		}
		// The last row's divider gets no left padding; every other row's divider is inset by
		// padding_30.
		if (position == getCount() - 1) {
			divider.setPadding(0, 0, 0, 0);
		} else {
			divider.setPadding(context.getResources().getDimensionPixelSize(R.dimen.padding_30), 0, 0, 0);
		}
		// A distance of zero or less hides the label. From 1000 up it is shown in km with one
		// decimal (1500 gives "1.5km"), and above 99 km (over 99000) the distance_99 text is used.
		// Below 1000 it is truncated to whole metres (356.7 gives "356m").
		if (0 >= item.getDistance()) {
			tvDistance.setVisibility(View.GONE);
		} else {
			double distance = item.getDistance();
			String text = "";
			if (distance <= 0) {
				text = "";
			} else if (1000 <= distance) {
				float km = (float) distance / (float) 1000;
				if (99 < km) {
					text = LocalStrings.getString("distance_99");
				} else {
					text = String.format("%.1fkm", km);
				}
			} else {
				text = (int) distance + "m";
			}
			tvDistance.setText(text);
			tvDistance.setVisibility(View.VISIBLE);
		}
		imgSeckill.setVisibility(item.isSeckill() ? View.VISIBLE : View.GONE);
		imgHcepay.setVisibility(item.isSupportHtcPay() ? View.VISIBLE : View.GONE);
		String couponLeftNumStatus = item.getCouponLeftNumStatus();
		// Status "0" masks the picture, shows no_coupon_left and passes true to applyEnabledState,
		// which picks the deepgray colours. Any other status clears the mask and restores the
		// normal colours.
		if ("0".equals(couponLeftNumStatus)) {
			tvStatus.setVisibility(View.VISIBLE);
			setStatusText(tvStatus, 2);
			int colorId = context.getResources().getColor(R.color.mask);
			imgBillPic.setMaskColor(colorId);
			applyEnabledState(convertView, true);
		} else {
			tvStatus.setVisibility(View.GONE);
			int colorId = context.getResources().getColor(R.color.transparent);
			imgBillPic.setMaskColor(colorId);
			applyEnabledState(convertView, false);
		}
		
		// Both count labels are hidden first, so only the branches below re-show them on a reused
		// row.
		tvImgNum.setVisibility(View.GONE);
		tvObtainNum.setVisibility(View.GONE);

		if (item.isSeckill()) {
			// Date status "2" overrides the styling set above: the mask is applied again, the
			// status label switches to stay_tuned, and a leftNum of "-1" shows no_limit_num
			// instead of a number.
			if ("2".equals(item.getCouponDateStatus())) {
				
				int colorId = context.getResources().getColor(R.color.mask);
				imgBillPic.setMaskColor(colorId);
				tvStatus.setVisibility(View.VISIBLE);
				setStatusText(tvStatus, 1);
				tvImgNum.setVisibility(View.VISIBLE);
				setTextColorByState(tvImgNum, false);
				if ("-1".equals(item.getLeftNum())){
					tvImgNum.setText(LocalStrings.getString("no_limit_num"));	
				} else {
					tvImgNum.setText(String.format(LocalStrings.getString("limit_num"), item.getLeftNum()));
				}
				String downloadTime = UPUtils.formatDate(LocalStrings.getString("format_coupon_download_date_source"), 
						LocalStrings.getString("format_coupon_download_date_dest"), item.getDownloadBeginDate());
				String secKillBeginTime = UPUtils.formatDate(LocalStrings.getString("format_sec_kill_begin_time_source"),
						LocalStrings.getString("format_sec_kill_begin_time_dest"), item.getSeckillBeginTime());
				tvSecKillBieginTime.setVisibility(View.VISIBLE);
				tvSecKillBieginTime.setTextSize(14);
				tvSecKillBieginTime.setText(LocalStrings.getString("sec_kill_begin_time") + downloadTime + " " + secKillBeginTime);
				tvSecKillBieginTime.setVisibility(View.VISIBLE);
			} else {
				bindSalePrice(convertView, item);
				tvImgNum.setVisibility(View.VISIBLE);
				// When sold out, the count uses deepgray and the left_num format. Otherwise it is
				// pink, and a leftNum of "-1" shows no_limit_num and returns early so the left_num
				// line below does not replace it.
				if ("0".equals(couponLeftNumStatus)) {
					setTextColorByState(tvImgNum, true);
				} else {
					setTextColorByState(tvImgNum, false);
					if ("-1".equals(item.getLeftNum())){
						tvImgNum.setText(LocalStrings.getString("no_limit_num"));
						return convertView;
					}
				}
				tvImgNum.setText(String.format(LocalStrings.getString("left_num"), item.getLeftNum()));
			}
		} else if (item.isETicket() || item.isCoupon()) {
			bindSalePrice(convertView, item);
			bindObtainNum(convertView, item);
		} else {
			// Rebate tickets hide the shared price/begin-time view and show only the obtain count.
			// Items of none of the listed kinds leave both count labels hidden.
			if (item.isRebateTicket()) {
				tvSecKillBieginTime.setVisibility(View.GONE);
				bindObtainNum(convertView, item);
			}
		}
		return convertView;
	}

	/**
	 * true sets name and discount to deepgray and enables the three icons; false sets them to
	 * black and ltgray and disables the icons.
	 */
	private void applyEnabledState(View convertView, boolean enabled) {
		UPTextView tvName = (UPTextView) convertView.findViewById(R.id.tvName);
		UPTextView tvDiscount = (UPTextView) convertView.findViewById(R.id.tvDiscount);
		ImageView imgType = (ImageView) convertView.findViewById(R.id.imgType);
		ImageView imgSeckill = (ImageView) convertView.findViewById(R.id.imgSeckill);
		ImageView imgHcepay = (ImageView) convertView.findViewById(R.id.imgHcepay);
		setTextColorByState(tvName, enabled);
		setTextColorByState(tvDiscount, enabled);
		imgSeckill.setEnabled(enabled);
		imgType.setEnabled(enabled);
		imgHcepay.setEnabled(enabled);
	}

	// 1: not started yet, 2: none left
	private void setStatusText(UPTextView tvStatus, int state){
		switch(state){
		case 1:
			tvStatus.setText(LocalStrings.getString("stay_tuned"));
			tvStatus.setTextColor(context.getResources().getColor(R.color.text_yellow));
			break;
		case 2:
			tvStatus.setText(LocalStrings.getString("no_coupon_left"));
			tvStatus.setTextColor(context.getResources().getColor(R.color.white));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Picks a colour pair by the view's id, and a view with any other id keeps its colour. For
	 * example, tvImgNum gets deepgray for true and pink for false.
	 */
	private void setTextColorByState(UPTextView tv, boolean enabled){
		switch(tv.getId()) {
		case R.id.tvName:
			tv.setTextColor(context.getResources().getColor(enabled ? R.color.deepgray : R.color.black));
			break;
		case R.id.tvDiscount:
			tv.setTextColor(context.getResources().getColor(enabled ? R.color.deepgray : R.color.ltgray));
			break;
		case R.id.tvImgNum:
			tv.setTextColor(context.getResources().getColor(enabled ? R.color.deepgray : R.color.pink));
			break;
		case R.id.tvSecKillBeginTime:
			tv.setTextColor(context.getResources().getColor(enabled ? R.color.deepgray : R.color.ltgray));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Static because it reads only the passed-in row and item. It shows the download count in the
	 * coupon_obtain_num format.
	 */
	private static void bindObtainNum(final View convertView, final UPBill item) {
		final UPTextView tvObtainNum = (UPTextView) convertView.findViewById(R.id.tvObtainNum);
		tvObtainNum.setVisibility(View.VISIBLE);
		tvObtainNum.setText(String.format(LocalStrings.getString("coupon_obtain_num"), item.getDownloadNum()));
	}
}
