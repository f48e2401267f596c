/*
 * Caches a privilege row's icon, name, description and bank icon strip in the row's tag.
 */
package com.unionpay.adapter;

import android.widget.LinearLayout;

import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class PrivilegeViewHolder {
    UPUrlImageView icon;

    UPTextView nameView;

    UPTextView descView;

    LinearLayout bankIconContainer;
}
