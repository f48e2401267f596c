/*
 * Holds one selector row's data; SelectorAdapter treats zero resource IDs and a null drawable as
 * unset.
 */
package com.unionpay.widget;

import android.graphics.drawable.Drawable;

public final class SelectorItem {
    public int checkedRadioResId = 0;
    public String description = "";
    public Drawable iconDrawable = null;
    public int iconResId = 0;
    public String leftText;
    public String name;
    public int normalRadioResId = 0;
    public String rightText;
    public String value;
}
