/*
 * Caches the views of one order row so OrderListAdapter.getView can rebind a recycled row without
 * repeated findViewById calls; getView fills the fields on inflation and stores the holder as the
 * row's tag.
 */
package com.unionpay.activity.mine;

import android.view.View;

import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class OrderListHolder {
    final OrderListAdapter adapter;
    UPUrlImageView image;
    UPTextView detailText;
    UPTextView amountText;
    UPTextView timeText;
    UPTextView statusText;
    View divider;

    private OrderListHolder(OrderListAdapter adapter) {
        this.adapter = adapter;
    }

    OrderListHolder(OrderListAdapter adapter, byte dummy) {
        this(adapter);
    }
}
