package com.unionpay.client3.publicpay;

/** Where locating the user's city stands. */
enum LocateState {
    /**
     * NONE is before any attempt; while LOCATING, taps on the row are ignored.
     */
    NONE, LOCATING, LOCATESUCESS, LOCATEFAIL
}
