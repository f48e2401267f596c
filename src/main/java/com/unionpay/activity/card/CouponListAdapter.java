/*
 * Renders the dialog's bills array as coupon rows. A null array gives zero rows. Rows use a view
 * holder: child views are looked up once per inflated row and cached in its tag. getItem always
 * returns null and every id is 0, so rows are addressed only by position.
 */
package com.unionpay.activity.card;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.unionpay.R;
import com.unionpay.network.model.UPCardBillInfo;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPUtils;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class CouponListAdapter extends BaseAdapter {

    final CouponDialogView dialogView;

    private CouponListAdapter(CouponDialogView view) {
        dialogView = view;
    }

    CouponListAdapter(CouponDialogView view, byte b) {
        this(view);
    }

    @Override
    public int getCount() {
        return dialogView.bills == null ? 0 : dialogView.bills.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CouponViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(dialogView.detail, R.layout.cell_del_card_coupon,
                    null);
            holder = new CouponViewHolder(this, (byte) 0);
            holder.icon = (UPUrlImageView) convertView.findViewById(R.id.iv_icon);
            holder.brandName = (UPTextView) convertView.findViewById(R.id.tv_brand_name);
            holder.descText = (UPTextView) convertView.findViewById(R.id.tv_coupon_desc);
            holder.priceText = (UPTextView) convertView.findViewById(R.id.tv_coupon_price);
            holder.originPriceText = (UPTextView) convertView.findViewById(R.id.tv_coupon_origin_price);
            // The strike-through is set once, when the row is created, and recycled rows keep it.
            holder.originPriceText.getPaint().setStrikeThruText(true);

            convertView.setTag(holder);
        } else {
            holder = (CouponViewHolder) convertView.getTag();
        }

        UPCardBillInfo bill = dialogView.bills[position];

        // The image URL is walletServerUrl followed by the bill's picture path passed through
        // UPUtils.checkAdditionalUrl. default_image is shown as the placeholder.
        String url = AppConfig.walletServerUrl + UPUtils.checkAdditionalUrl(bill.getBillPicPath());
        holder.icon.loadImage(url, R.drawable.default_image,
                ImageView.ScaleType.FIT_XY);

        holder.brandName.setText(bill.getBillShowTitle(true));
        holder.descText.setText(bill.getActivityDesc());
        if (bill.isFree()) {
            holder.originPriceText.setVisibility(View.GONE);
            holder.priceText.setText(LocalStrings.getString("free"));
        } else {
            String saleFormat = LocalStrings.getString("text_sale_without_origin");
            // The sale price and the old price share the text_sale_without_origin format, each
            // filled in with String.format.
            holder.priceText.setText(String.format(saleFormat, bill.getSalePrice()));

            if (TextUtils.isEmpty(bill.getOldPrice())) {
                holder.originPriceText.setVisibility(View.GONE);
            } else {
                // VISIBLE is set again because this may be a recycled row whose original price was
                // hidden for a free bill or for one with no old price.
                holder.originPriceText.setVisibility(View.VISIBLE);
                holder.originPriceText.setText(String.format(saleFormat, bill.getOldPrice()));
            }
        }

        return convertView;
    }
}
