/*
 * Declares a single no-argument callback that is invoked when an action occurs.
 */
package com.unionpay.widget;

public interface ActionListener {
    void onAction();
}
