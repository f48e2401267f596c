/*
 * Holds the name text and divider of one SMS service row, for reuse by SmsServiceAdapter.
 */
package com.unionpay.activity.card;

import android.view.View;

import com.unionpay.widget.UPTextView;

final class SmsServiceViewHolder
{

    View divider;
    UPTextView nameText;
    final SmsServiceAdapter adapter;

    SmsServiceViewHolder(SmsServiceAdapter smsserviceadapter)
    {
        super();
        adapter = smsserviceadapter;
    }
}
