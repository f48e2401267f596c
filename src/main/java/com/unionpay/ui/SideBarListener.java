package com.unionpay.ui;

/** Told the index letter under the finger on a side bar, and when the finger is lifted. */
public interface SideBarListener {
    void onSelect(String item);

    void onRelease();
}
