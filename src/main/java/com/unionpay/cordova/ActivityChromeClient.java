/*
 * Cordova chrome client that copies each page title the web view reports onto the hosting
 * activity's title bar, but only while the activity has neither its own pageTitle nor an app title
 * set; the superclass handler always runs first.
 */
package com.unionpay.cordova;

import android.text.TextUtils;
import android.webkit.WebView;

import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;

final class ActivityChromeClient extends CordovaChromeClient {
	final UPActivityWeb activity;

	public ActivityChromeClient(UPActivityWeb activity, CordovaInterface ci,
			final CordovaWebView appView) {
		super(ci, appView);
		this.activity = activity;
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
		// use the page title only when no title has been set otherwise
		if (TextUtils.isEmpty(activity.pageTitle)
				&& TextUtils.isEmpty(activity.getAppTitle())) {
			activity.setTitleText((CharSequence) title);
		}
	}
}
