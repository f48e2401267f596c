/*
 * Declares a callback that receives the integer index that was selected.
 */
package com.unionpay.widget;

public interface OnIndexSelectedListener {
    void onIndexSelected(int i);
}
