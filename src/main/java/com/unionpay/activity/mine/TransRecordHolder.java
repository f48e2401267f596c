/*
 * Caches the views of one transaction list row for TransRecordAdapter: header rows use the month,
 * income and expense fields, transaction rows use the others, and the holder is stored as the
 * row's view tag.
 */
package com.unionpay.activity.mine;

import android.view.View;

import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class TransRecordHolder {
    final TransRecordAdapter adapter;
    UPTextView amountText;
    UPUrlImageView image;
    UPTextView detailText;
    UPTextView timeText;
    UPTextView bankText;
    View divider;
    UPTextView monthText;
    UPTextView incomeText;
    UPTextView expendText;

    private TransRecordHolder(TransRecordAdapter adapter) {
        this.adapter = adapter;
    }

    TransRecordHolder(TransRecordAdapter adapter, byte dummy) {
        this(adapter);
    }
}
