/*
 * Callback that receives a UPCheckBox and its new checked state.
 */
package com.unionpay.widget;

public interface CheckChangeListener {
    public void onCheckChanged(UPCheckBox checkbox, boolean isChecked);
}
