package com.unionpay.tsm.se;

/**
 * Told once when a secure element connection is ready.
 */
public interface SeReadyCallback {

	void onReady();
}
