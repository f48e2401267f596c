/*
 * Caches the icon, brand, description, price and original-price views of one coupon row, so
 * CouponListAdapter can refill a recycled row without lookups. The byte constructor ignores its
 * argument.
 */
package com.unionpay.activity.card;

import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class CouponViewHolder {

    UPUrlImageView icon;
    UPTextView brandName;
    UPTextView descText;
    UPTextView priceText;
    UPTextView originPriceText;
    final CouponListAdapter adapter;

    private CouponViewHolder(CouponListAdapter listAdapter) {
        adapter = listAdapter;
    }

    CouponViewHolder(CouponListAdapter listAdapter, byte b) {
        this(listAdapter);
    }
}
