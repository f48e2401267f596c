package com.unionpay.mpay.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The title bar of a pay plug-in page: its title, centred.
 */
public final class TitleBar extends TextView {

    public TitleBar(Context context, String title) {
        super(context);
        setText(title);
        // With setTextSize(float) the size is in scaled pixels (sp).
        setTextSize(20.0f);
        setGravity(Gravity.CENTER);
    }
}
