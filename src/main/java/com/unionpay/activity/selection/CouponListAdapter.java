/*
 * Binds the selection activity's bills array to coupon cells in a two-column list, inflating
 * cell_selection_coupon for new cells and caching their subviews in a CouponListHolder tag. Each
 * bind pads the cell by column, sizes the coupon image to a square derived from the screen width,
 * loads its picture from the wallet server, and fills the status, count and price rows from the
 * bill. Every view whose visibility depends on the bill is set on each bind, because recycled
 * cells carry the previous bill's state.
 */
package com.unionpay.activity.selection;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.unionpay.R;
import com.unionpay.network.model.UPBill;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class CouponListAdapter extends BaseAdapter {

	private CouponListAdapter(UPActivitySelection selection) {
		this.selection = selection;
	}

	CouponListAdapter(UPActivitySelection selection, byte unused) {
		this(selection);
	}

	final UPActivitySelection selection;

	@Override
	public final int getCount() {
		// A null bills array means no cells.
		return selection.bills == null ? 0 : selection.bills.length;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView,
			ViewGroup parent) {
		CouponListHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(selection, (R.layout.cell_selection_coupon), null);
			holder = new CouponListHolder(this, (byte) 0);
			holder.nameView = (UPTextView) convertView
					.findViewById(R.id.tv_coupon_name);
			holder.descView = (UPTextView) convertView
					.findViewById(R.id.tv_coupon_desc);
			holder.desc2View = (UPTextView) convertView
					.findViewById(R.id.tv_coupon_desc2);
			// Strike-through is set on the paint once at inflation, so the second description row
			// always shows its price crossed out.
			holder.desc2View.getPaint().setStrikeThruText(true);
			holder.couponImage = (UPUrlImageView) convertView
					.findViewById(R.id.iv_coupon);
			holder.numView = (UPTextView) convertView
					.findViewById(R.id.tv_coupon_num);
			android.view.ViewGroup.LayoutParams layoutParams = holder.couponImage
					.getLayoutParams();
			// This initial size from cellWidth and cellHeight is replaced on every bind by the
			// screen-derived square computed below.
			layoutParams.width = selection.cellWidth;
			layoutParams.height = selection.cellHeight;
			holder.statusView = (UPTextView) convertView
					.findViewById(R.id.tv_status);
			convertView.setTag(holder);
		} else {
			holder = (CouponListHolder) convertView.getTag();
		}
		// two-column grid: even items pad on the right, odd items on the left
		if (position % 2 == 0) {
			// Even positions (left column) drop their left padding and take padding_30 on the
			// right; odd positions mirror this, leaving a gap between the two columns.
			convertView.setPadding(
										0,
										convertView.getPaddingTop(),
										selection.getResources().getDimensionPixelSize(
																R.dimen.padding_30),
										convertView.getPaddingBottom());
		} else {
			convertView.setPadding(
											selection.getResources().getDimensionPixelSize(
																	R.dimen.padding_30),
											convertView.getPaddingTop(),
											0,
											convertView.getPaddingBottom());

		}
		// Unlike AppGridAdapter, this indexes bills directly, relying on position being below
		// getCount.
		UPBill bill = selection.bills[position];
		holder.nameView.setText(bill.getBillShowTitle(true));
		holder.couponImage.setCornerRadius(selection.getResources().getDimensionPixelOffset(
																R.dimen.image_corner_radius));
		// The picture path is passed through checkAdditionalUrl and appended to walletServerUrl,
		// with default_image shown until it loads.
		holder.couponImage.loadImage(AppConfig.walletServerUrl
										+ UPUtils.checkAdditionalUrl(bill.getBillPicPath()),
				R.drawable.default_image, ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.couponImage
				.getLayoutParams();
		// Square side is half the screen width minus two padding_30; for example a 1080 px screen
		// with a 30 px padding gives 540 - 60 = 480 px.
		int size = DeviceInfo.getScreenWidth() / 2
				- selection.getResources().getDimensionPixelSize(
						R.dimen.padding_30) * 2;
		// Without layout params, new RelativeLayout params of the square size are created;
		// otherwise the existing ones are resized in place.
		if (layoutParams == null) {
			layoutParams = new RelativeLayout.LayoutParams((int) size,
					(int) size);
		} else {
			layoutParams.height = size;
			layoutParams.width = size;
		}
		holder.couponImage.setLayoutParams(layoutParams);
		// A left-number status of "0" shows the gray no_coupon_left label, any other hides it; the
		// seckill branch below may still show the label again with different text.
		if ("0".equals(bill.getCouponLeftNumStatus())) {
			holder.statusView.setVisibility(View.VISIBLE);
			holder.statusView.setText(LocalStrings.getString("no_coupon_left"));
			holder.statusView.setTextColor(selection.getResources().getColor(
					R.color.title_gray));
		} else {
			holder.statusView.setVisibility(View.GONE);
		}
		// For seckill bills, a left number of "-1" shows no_limit_num and any other string is
		// inserted into left_num; a date status of "2" then overrides the status row with the
		// yellow stay_tuned label, even after the gray one was set above.
		if (bill.isSeckill()) {
			if ("-1".equals(bill.getLeftNum())) {
				holder.numView.setText(LocalStrings.getString("no_limit_num"));
			} else {
				holder.numView.setText(String.format(
						LocalStrings.getString("left_num"),
						bill.getLeftNum()));
			}
			if ("2".equals(bill.getCouponDateStatus())) {
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusView.setText(LocalStrings
						.getString("stay_tuned"));
				holder.statusView.setTextColor(selection.getResources()
						.getColor(R.color.text_yellow));
			}
		} else {
			// Non-seckill bills show the obtained count instead of a left count.
			holder.numView.setText(String.format(
					LocalStrings.getString("coupon_obtain_num"),
					bill.getDownloadNum()));
		}
		// Free bills show the activity description and hide the price row; others show the sale
		// price, plus the struck-through origin price only when shouldShowOriginPrice returns
		// true.
		if (bill.isFree()) {
			holder.desc2View.setVisibility(View.GONE);
			holder.descView.setText(bill.getActivityDesc());
		} else {
			String fulldesc = LocalStrings
					.getString("text_sale_without_origin");
			holder.descView.setText(String.format(fulldesc,
					bill.getSalePrice()));
			if (bill.shouldShowOriginPrice()) {
				holder.desc2View.setVisibility(View.VISIBLE);
				// The same format string is used for both prices, so they differ only by the value
				// inserted.
				holder.desc2View.setText(String.format(fulldesc,
						bill.getOriginPrice()));
			} else {
				holder.desc2View.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
