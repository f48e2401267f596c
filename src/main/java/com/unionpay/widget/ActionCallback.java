/*
 * Declares a single no-argument callback, onAction, for reporting an action.
 */
package com.unionpay.widget;

public interface ActionCallback {
    void onAction();
}
