/*
 * Holds one selector row's child views, filled when SelectorAdapter inflates the row and reused on
 * later binds.
 */
package com.unionpay.widget;

import android.widget.ImageView;
import android.widget.RadioButton;

final class ViewHolder {
    private final SelectorDialog dialog;

    UPTextView leftText;
    UPTextView rightText;
    RadioButton radio;
    ImageView icon;

    ViewHolder(SelectorDialog dialog) {
        this.dialog = dialog;
    }
}
