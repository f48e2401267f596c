package com.unionpay.widget;

/**
 * Receives the index that was selected.
 */
public interface IndexListener {
    public void onIndexSelected(int index);
}
