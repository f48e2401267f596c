/*
 * Caches the name text and divider image of one second-level filter row, so recycled rows skip
 * findViewById.
 */
package com.unionpay.activity.privilege;

import android.widget.ImageView;

import com.unionpay.widget.UPTextView;

final class NormalFilterViewHolder {
    UPTextView name;
    ImageView divider;
}
