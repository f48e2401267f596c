package com.unionpay.ui;

/** Told the index and value of the option chosen in a down selector. */
public interface CategoryChangeListener {
    void onCategoryChanged(int index, String value);
}
