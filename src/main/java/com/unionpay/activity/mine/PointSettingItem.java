/*
 * Holds the data for one point setting row; zero resource ids and a null icon make
 * PointSettingAdapter fall back to defaults or hide the icon.
 */
package com.unionpay.activity.mine;

import android.graphics.drawable.Drawable;

public final class PointSettingItem {
    public String value;
    public String selectedFlag;
    public String title;
    public String extra;
    public String subtitle;
    public int iconResId = 0;
    public String hint = "";
    public int checkedResId = 0;
    public int uncheckedResId = 0;
    public Drawable icon = null;
}
