/*
 * Declares a callback that receives a boolean state when something is toggled.
 */
package com.unionpay.widget;

public interface OnToggleListener {
    void onToggled(boolean z);
}
