/*
 * A TabHost that notifies an optional IndexFilter with the requested index before each tab switch.
 */
package com.unionpay.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TabHost;

public class UPTabHost extends TabHost {
    private IndexFilter tabSwitchListener;

    public UPTabHost(Context context) {
        super(context);
    }

    public UPTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setTabSwitchListener(IndexFilter listener) {
        tabSwitchListener = listener;
    }

    @Override
    public void setCurrentTab(int index) {
        // The listener runs first; the switch goes ahead afterwards whatever the listener does,
        // unless it throws.
        if (tabSwitchListener != null) {
            tabSwitchListener.accept(index);
        }
        super.setCurrentTab(index);
    }
}
