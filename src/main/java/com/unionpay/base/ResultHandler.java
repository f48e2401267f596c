package com.unionpay.base;

/**
 * Takes a result of the given kind and answers with a state code.
 */
public interface ResultHandler {

	/**
	 * The meaning of data and of the returned code depends on what.
	 */
	int handleResult(int what, Object data);
}
