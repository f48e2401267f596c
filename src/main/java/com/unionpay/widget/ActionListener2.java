/*
 * Declares one no-argument callback, onAction, for implementers to handle.
 */
package com.unionpay.widget;

public interface ActionListener2 {
    public void onAction();
}
