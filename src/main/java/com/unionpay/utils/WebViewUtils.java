/*
 * Runs a javascript: string or loads a URL in a WebView, using evaluateJavascript for scripts from
 * API 19 on and loadUrl otherwise.
 */
package com.unionpay.utils;

import android.annotation.SuppressLint;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * WebView工具类
 */
public final class WebViewUtils {

	/**
	 * 加载src中的js代码或者url
	 * 
	 * @param view
	 *            加载的容器
	 * @param src
	 *            加载的内容
	 */
	@SuppressLint("NewApi")
	public final static void loadUrlOrScript(WebView view, String src) {
		// url还是js函数判断
		if (src.startsWith("javascript:")) {
			// js函数才判断SDK版本

			if (Build.VERSION.SDK_INT >= 19) {

				view.evaluateJavascript(src, new ValueCallback<String>() {

					// The script's return value is discarded; the callback exists only to satisfy
					// evaluateJavascript.
					@Override
					public final void onReceiveValue(String value) {
						// 忽略执行结果
					}

				});

			} else {
				// 低于4.4的版本使用loadUrl

				view.loadUrl(src);

			}

		} else {
			view.loadUrl(src);
		}
	}
}
