/*
 * Holds the views of one all-apps row: selection checkbox, badge image, icon and name, plus the
 * owning activity.
 */
package com.unionpay.activity.life;

import android.widget.ImageView;

import com.unionpay.widget.UPCheckBox;
import com.unionpay.widget.UPTextView;
import com.unionpay.widget.UPUrlImageView;

final class AppViewHolder {

    UPCheckBox checkBox;

    ImageView badge;

    UPUrlImageView icon;

    UPTextView name;

    AppViewHolder(UPActivityAllApp activity) {
        owner = activity;
    }

    final UPActivityAllApp owner;

}
