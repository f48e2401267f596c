package com.unionpay.client3.personalcenter;

/** One kind of points the user holds and how many. */
public final class PointItem {
    public String name;
    /**
     * Quantity is held as text, not as a number.
     */
    public String quantity;
}
