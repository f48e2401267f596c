/*
 * Declares confirm callbacks, one plain and one carrying a text value.
 */
package com.unionpay.widget;

public interface ItemActionListener {
    void onConfirm();

    void onConfirmText(String str);
}
