/*
 * Keeps the title, subtitle, icon and radio views of one point setting row; PointSettingAdapter
 * stores it under a keyed view tag for reuse.
 */
package com.unionpay.activity.mine;

import android.widget.ImageView;
import android.widget.RadioButton;

import com.unionpay.widget.UPTextView;

final class PointSettingHolder {
    final UPActivityPointSetting activity;
    UPTextView titleText;
    UPTextView subtitleText;
    ImageView iconView;
    RadioButton radioButton;

    PointSettingHolder(UPActivityPointSetting activity) {
        this.activity = activity;
    }
}
