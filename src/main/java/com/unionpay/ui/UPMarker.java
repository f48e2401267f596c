package com.unionpay.ui;

/**
 * Marker interface
 */
public interface UPMarker {
}
