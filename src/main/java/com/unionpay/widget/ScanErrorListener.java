package com.unionpay.widget;

/**
 * Callback type for scan errors; it declares no methods.
 */
public interface ScanErrorListener {
}
