/*
 * Copies the aid, amt and mode extras from an Intent into PayRequestParams, and returns true only
 * when all three end up non-empty.
 */
package com.unionpay.mpay.utils;

import android.content.Intent;
import android.os.Bundle;

import com.unionpay.uppay.PayRequestParams;

public final class PayIntentParser {
	public static boolean extractPayParams(Intent intent, PayRequestParams payParams) {
		boolean bRet = false;

		do {
			if (null == intent) {
				break;
			}

			Bundle bundle = intent.getExtras();
			if (null == bundle) {
				break;
			}
			// appid
			String appId = bundle.getString("aid");
			// amount
			String amount = bundle.getString("amt");
			// 通道
			String mode = bundle.getString("mode");
			// A missing mode defaults to "00". An empty mode string is kept as it is and then
			// fails the check below.
			if (null == mode) {
				mode = "00";
			}
			if (isEmpty(mode) || isEmpty(appId) || isEmpty(amount)) {
				break;// 返回失败
			}

			// payParams is written only here, so a false return leaves it untouched.
			payParams.put("aid", appId);
			payParams.put("amt", amount);
			payParams.put("mode", mode);
			Logger.error("uppay", "mode1= " + mode + " amt=" + amount + "aid=" + appId);

			bRet = true;
		} while (false);

		return bRet;
	}

	private static boolean isEmpty(String value) {
		return null == value || value.length() <= 0;
	}
}
