/*
 * Listener with a single no-argument cancel callback, onCancel2.
 */
package com.unionpay.utils.hce;

public interface HceStateListener {
	void onCancel2();
}
