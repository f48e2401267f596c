package com.unionpay.mpay.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

/**
 * The drawables of the pay plug-in's pages by number: 1019 the notice's icon, 2009 the action
 * button (blue, darker when pressed, grey when disabled).
 */
public final class PageDrawables {

    public Drawable getDrawable(int id) {
        switch (id) {
            case 1019:
                // The icon is fixed at 16 by 16, whatever the bounds of the shape.
                ShapeDrawable icon = ButtonDrawables.createRoundRectDrawable(0xff3f9fdf, 15, 8.0f);
                icon.setIntrinsicWidth(16);
                icon.setIntrinsicHeight(16);
                return icon;
            case 2009:
                // The third state is given no drawable.
                return ButtonDrawables.createStateDrawableWithStates(
                        ButtonDrawables.createLayeredButtonDrawable(0xff3f9fdf, 15),
                        ButtonDrawables.createLayeredButtonDrawable(0xff1f6faf, 15), null,
                        ButtonDrawables.createLayeredButtonDrawable(0xffa0a0a0, 15));
            // Any other id gives null, so callers must check for it.
            default:
                return null;
        }
    }
}
