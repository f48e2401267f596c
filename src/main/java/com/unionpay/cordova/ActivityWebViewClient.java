/*
 * Cordova web view client that ties page loading to the hosting activity: a finished page hides
 * the loading indicator, page start and finish both call the activity's static load-state hook,
 * and a load error forces the title bar visible.
 */
package com.unionpay.cordova;

import android.graphics.Bitmap;
import android.webkit.WebView;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

final class ActivityWebViewClient extends CordovaWebViewClient {
	final UPActivityWeb activity;

	public ActivityWebViewClient(UPActivityWeb activity, CordovaInterface ci,
			final CordovaWebView appView) {
		super(ci, appView);
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The loading flag guards the call so hideLoading runs only while an indicator is shown.
		if (activity.loading) {
			activity.hideLoading();
		}
		UPActivityWeb.onPageLoadStateChanged();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		UPActivityWeb.onPageLoadStateChanged();
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		activity.setTitleBarVisibility("yes");
	}
}
