package com.unionpay.base;

/**
 * Gives a chart the value stored under a key.
 */
public interface ValueSource {

	/**
	 * What a key with no value gives is up to each implementation.
	 */
	Object getValue(int key);
}
