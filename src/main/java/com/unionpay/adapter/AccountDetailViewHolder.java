/*
 * Holds the child views of one inflated account-detail row, filled once by
 * AccountDetailAdapter2.getView and kept as the row's tag so a recycled row skips the lookups; the
 * adapter writes the package-private fields directly.
 */
package com.unionpay.adapter;

import android.view.View;
import android.widget.ImageView;

import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class AccountDetailViewHolder {
    final AccountDetailAdapter2 adapter;

    // month title
    View monthTitle;
    UPTextView month;
    UPTextView monthIncome;
    UPTextView monthExpend;
    ImageView monthArrow;

    // bill list item
    View billContent;
    UPUrlImageView billPic;
    UPTextView shopName;
    UPTextView cost;
    UPTextView time;
    UPTextView type;
    UPTextView mccTypeName;
    View divider;
    ImageView transStatus;
    View emptyData;

    private AccountDetailViewHolder(AccountDetailAdapter2 adapter) {
        this.adapter = adapter;
    }

    AccountDetailViewHolder(AccountDetailAdapter2 adapter, byte b) {
        this(adapter);
    }

};
