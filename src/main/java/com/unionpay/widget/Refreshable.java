/*
 * Declares a single onCancel callback.
 */
package com.unionpay.widget;

public interface Refreshable {
    void onCancel();
}
