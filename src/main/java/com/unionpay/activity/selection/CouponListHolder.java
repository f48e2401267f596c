/*
 * Caches the six views of one coupon cell for CouponListAdapter, which fills the fields after
 * inflation and stores the holder as the cell's tag so recycled cells skip findViewById.
 */
package com.unionpay.activity.selection;

import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class CouponListHolder {

	private CouponListHolder(CouponListAdapter adapter) {
		this.adapter = adapter;
	}

	CouponListHolder(CouponListAdapter adapter, byte unused) {
		this(adapter);
	}
	
	final CouponListAdapter adapter;
	UPTextView nameView;
	UPTextView descView;
	UPTextView desc2View;
	UPUrlImageView couponImage;
	UPTextView statusView;
	UPTextView numView;
}
