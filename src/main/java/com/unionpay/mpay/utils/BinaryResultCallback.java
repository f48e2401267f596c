package com.unionpay.mpay.utils;

/**
 * @ClassName BinaryResultCallback
 * @Description 异步网络请求回调接口定义.
 *
 */
public interface BinaryResultCallback {
	/**
	 * responseData may be null; statusCode is the connection's execute result.
	 */
	public void onResult(int statusCode, byte[] responseData);
}
