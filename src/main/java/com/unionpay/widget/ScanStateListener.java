package com.unionpay.widget;

/**
 * Callback type for scan state; it declares no methods.
 */
public interface ScanStateListener {
}
