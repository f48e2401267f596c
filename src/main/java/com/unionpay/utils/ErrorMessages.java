/*
 * Maps a numeric event or error code string to a localised message from LocalStrings through an
 * if-else chain.
 */
package com.unionpay.utils;

public final class ErrorMessages {

	/**
	 * 获取相应的消息
	 * 
	 * @param type
	 *            错误码或事件码
	 * @return 错误或事件相应的描述消息
	 */
	public static String getErrorMessage(String type) {

		String msg;

		// Calling equals on the constant makes a null type fall through, like any unknown code, to
		// error_unrecognized. Codes must match exactly, so "10002" or " 10001" are also
		// unrecognised.
		if ("10001".equals(type)) {
			msg = LocalStrings.getString("error_network");
		} else if ("10003".equals(type)) {
			msg = LocalStrings.getString("error_server");
		} else if ("10005".equals(type)) {
			msg = LocalStrings.getString("error_storage_not_enough");
		} else if ("10007".equals(type)) {
			msg = LocalStrings.getString("error_download_file");
		} else if ("10009".equals(type)) {
			msg = LocalStrings.getString("error_locating_timeout");
		} else if ("10011".equals(type)) {
			msg = LocalStrings.getString("error_already_login");
		} else if ("10012".equals(type)) {
			msg = LocalStrings.getString("error_login_canceled");
		} else if ("10014".equals(type)) {
			msg = LocalStrings.getString("error_request_login");
		} else if ("30001".equals(type)) {
			msg = LocalStrings.getString("error_pay_plugin_fail");
		} else if ("30002".equals(type)) {
			msg = LocalStrings.getString("error_pay_plugin_cancel");
		} else if ("10016".equals(type)) {
			msg = LocalStrings.getString("tip_visit_too_much");
		} else {
			msg = LocalStrings.getString("error_unrecognized");
		}

		return msg;

	}

}
