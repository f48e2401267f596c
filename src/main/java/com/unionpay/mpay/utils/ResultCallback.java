package com.unionpay.mpay.utils;

/**
 * @ClassName ResultCallback
 * @Description Engine回调接口定义.
 *
 */
public interface ResultCallback {
	/**
	 * Engine result callback: code with an accompanying message string.
	 */
	public void onResult(int code, String message);
}
