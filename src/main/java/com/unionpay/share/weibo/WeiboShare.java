/*
 * Shares to Weibo through the Weibo SDK, or, when weiboApi.a() returns false, by opening a share
 * page URL in a browser intent. The callback from each share call is kept in the listener field,
 * because UPWeiboActivity, reached through ShareManager, reads that field when a response comes
 * in. Any exception during a share is reported as a failure with type 0 and code 10000.
 */
package com.unionpay.share.weibo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.i;
import com.sina.weibo.sdk.api.share.j;
import com.sina.weibo.sdk.api.share.o;
import com.sina.weibo.sdk.exception.a;
import com.sina.weibo.sdk.utils.c;
import com.unionpay.share.ShareCallback;
import com.unionpay.share.ShareContent;
import com.unionpay.share.ShareTarget;

public final class WeiboShare implements ShareTarget {

	i weiboApi;

	ShareCallback listener;
	String appKey;

	public WeiboShare(Context context, String id) {
		appKey = id;
		weiboApi = o.a(context, id);
		// An exception of type a from c() is only printed, so it does not stop construction.
		try {
			weiboApi.c();
		} catch (a e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs two checks in order. The first check to fail reports code 10002 to the current listener
	 * and returns false, so the caller sends nothing.
	 */
	private boolean checkAvailable() {
		boolean result = true;
		if (!weiboApi.a(true)) {
			result = false;
			if (listener != null)
				listener.onFailure(0, 10002, "");
		} else {
			if (!weiboApi.b()) {
				result = false;
				if (listener != null)
					listener.onFailure(0, 10002, "");
			}
		}
		return result;
	}

	public final void shareContent(Context context, int type,
			ShareCallback listener, ShareContent body) {
		this.listener = listener;
		try {
			if (!weiboApi.a()) {
				// The browser path runs only when both summary and targetUrl are set; otherwise
				// nothing is opened and no callback fires. For example, a summary of a b is
				// encoded as a%20b in the title parameter.
				if (body.summary != null && body.targetUrl != null) {
					String url = "http://service.weibo.com/share/share.php?"
							+ "url=" + Uri.encode(body.targetUrl)
							+ "&appkey=" + appKey + "&title="
							+ Uri.encode(body.summary)
							+ "&pic=&ralateUid=&language=zh_cn";
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse(url)));
				}
			} else {
				if (checkAvailable()) {
					WeiboMessage weiboMessage = new WeiboMessage();
					WebpageObject mediaObject = new WebpageObject();
					mediaObject.identify = c.a();
					mediaObject.title = body.title;
					mediaObject.description = body.summary;
					Bitmap thumbnail = body.thumbnail;
					if (thumbnail != null)
						mediaObject.setThumbImage(thumbnail);
					mediaObject.actionUrl = body.targetUrl;
					mediaObject.defaultText = body.defaultText;
					weiboMessage.mediaObject = mediaObject;
					j request = new j();
					// request.a gets the current time in milliseconds as a decimal string.
					request.a = String.valueOf(System.currentTimeMillis());
					request.b = weiboMessage;
					weiboApi.a(request);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (this.listener != null)
				this.listener.onFailure(0, 10000, "");
		}
	}

	public final void shareText(Context context, int type,
			ShareCallback listener, String text) {
		this.listener = listener;
		try {
			if (!weiboApi.a()) {
				// Unlike shareContent, this URL has no url parameter, and the text is encoded into
				// title.
				String url = "http://service.weibo.com/share/share.php?"
						+ "&appkey=" + appKey + "&title=" + Uri.encode(text)
						+ "&pic=&ralateUid=&language=zh_cn";
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(url)));
			} else {
				if (checkAvailable()) {
					WeiboMessage weiboMessage = new WeiboMessage();
					TextObject mediaObject = new TextObject();
					mediaObject.text = text;
					weiboMessage.mediaObject = mediaObject;
					j request = new j();
					request.a = String.valueOf(System.currentTimeMillis());
					request.b = weiboMessage;
					weiboApi.a(request);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (this.listener != null)
				this.listener.onFailure(0, 10000, "");
		}
	}

}
