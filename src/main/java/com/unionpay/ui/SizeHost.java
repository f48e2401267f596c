package com.unionpay.ui;

import android.view.View;

/**
 * SizeHost defines a host of a content view with x and y offsets
 *
 */
public interface SizeHost {
    /**
     * View whose offsets the host exposes.
     */
    View getContentView();
    void setOffsetX(int dx);
    int getOffsetX();
    void setOffsetY(int dy);
    int getOffsetY();
}
