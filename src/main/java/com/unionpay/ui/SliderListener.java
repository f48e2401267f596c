package com.unionpay.ui;

/** UPSliderView's scroll position, clamped to [-maxOffset, 0]. */
public interface SliderListener {
    /**
     * x is never positive: 0 is the rest position and -maxOffset is fully slid.
     */
    void onScroll(int x);
}
