/*
 * Shares to QZone through the Tencent SDK's shareToQzone, with a new QQUiListener per call
 * carrying the result back. Unlike QQShare, the image field is a list of strings. shareContent
 * wraps the single body.imageUrl in that list, and shareText fills it with a local file path.
 */
package com.unionpay.share.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.tencent.tauth.Tencent;
import com.unionpay.share.ShareCallback;
import com.unionpay.share.ShareContent;
import com.unionpay.share.ShareTarget;

import java.util.ArrayList;

public final class QZoneShare implements ShareTarget {

	private Context context;

	private int shareFlag = 0;
	private int requestType = 1;

	/**
	 * Static like QQShare's pair but separate from it; each construction overwrites them for every
	 * QZoneShare object.
	 */
	public static String appId;
	public static Tencent tencent;

	public QZoneShare(Context context, String id) {
		this.context = context;
		appId = id;
		tencent = Tencent.createInstance(id, context);
	}

	public final void shareContent(Context context, int type,
			ShareCallback listener, ShareContent body) {
		Bundle params = new Bundle();
		params.putInt("req_type", requestType);
		params.putString("title", body.title);
		params.putString("summary", body.summary);
		params.putString("targetUrl", body.targetUrl);
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(body.imageUrl);
		params.putStringArrayList("imageUrl", imageUrls);
		tencent.shareToQzone((Activity) context, params, new QQUiListener(
				context, listener));
	}

	public final void shareText(Context context, int type,
			ShareCallback listener, String text) {
		Bundle params = new Bundle();
		params.putInt("req_type", requestType);
		params.putString("title", "\ufffd\ufffd\ufffd\ufffd");
		params.putString("summary", text);
		// requestType is fixed at 1 in this class, so the targetUrl entry is always added.
		if (requestType != 6) {
			params.putString("targetUrl", "\ufffd\ufffd\u05eaURL");
		}
		ArrayList<String> list = new ArrayList<String>();
		// Adds the same path three times; with external storage at /sdcard, each entry is
		// /sdcard/ic_logo_share.png.
		for (int index = 0; index < 3; ++index) {
			list.add(Environment.getExternalStorageDirectory().getPath()
					+ "/ic_logo_share.png");
		}
		params.putStringArrayList("imageUrl", list);
		tencent.shareToQzone((Activity) context, params, new QQUiListener(
				context, listener));
	}
}
