/*
 * Declares wheel picker callbacks: label formatting, scroll start, selection, change, cancel and
 * photo scan.
 */
package com.unionpay.widget;

public interface WheelCallback {
    String formatLabel(int wheel, int index);

    void onCancel2();

    void onChanged(int i, int j);

    void onScanPhoto();

    void onScrollStart();

    void onSelected(int which);
}
