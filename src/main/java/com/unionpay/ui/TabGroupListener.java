package com.unionpay.ui;

/** Told which row of a tab group was clicked. */
public interface TabGroupListener {
    void onTabClicked(int row);
}
