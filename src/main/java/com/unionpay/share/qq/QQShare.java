/*
 * Builds a parameter Bundle and calls the Tencent SDK's shareToQQ, with the result delivered
 * through a fresh QQUiListener for each call. shareContent copies the title, summary, target and
 * image URL from ShareContent, while shareText uses fixed values for every field except the
 * summary.
 */
package com.unionpay.share.qq;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.Tencent;
import com.unionpay.share.ShareCallback;
import com.unionpay.share.ShareContent;
import com.unionpay.share.ShareTarget;

public final class QQShare implements ShareTarget {

	private Context context;

	private int shareFlag = 0;

	/**
	 * Static, so each QQShare construction overwrites the id and SDK instance used by all QQShare
	 * objects; QZoneShare keeps its own separate pair.
	 */
	public static String appId;
	public static Tencent tencent;

	public QQShare(Context context, String id) {
		this.context = context;
		appId = id;
		tencent = Tencent.createInstance(id, context);
	}

	public final void shareContent(Context context, int type,
			ShareCallback listener, ShareContent body) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", body.title);
		params.putString("summary", body.summary);
		params.putString("targetUrl", body.targetUrl);
		params.putString("imageUrl", body.imageUrl);
		params.putString("appName", "\ufffd\ufffd\ufffd\ufffd\u01ee\ufffd\ufffd");
		params.putInt("cflag", shareFlag);
		// The context passed in must be an Activity, or the cast throws ClassCastException before
		// anything is shared.
		tencent.shareToQQ((Activity) context, params, new QQUiListener(context,
				listener));
	}

	public final void shareText(Context context, int type,
			ShareCallback listener, String text) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", "\u04aa\ufffd\ufffd\ufffd\ufffd\u0131\ufffd\ufffd\ufffd");
		params.putString("summary", text);
		params.putString("targetUrl", "http://www.qq.com/news/1.html");
		params.putString("imageUrl",
				"http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
		params.putString("appName", "\ufffd\ufffd\ufffd\ufffd\u01ee\ufffd\ufffd");
		params.putInt("cflag", shareFlag);
		tencent.shareToQQ((Activity) context, params, new QQUiListener(context,
				listener));
	}

}
