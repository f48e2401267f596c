/*
 * Activity that receives the Weibo SDK's reply, turns it into ShareCallback events for the
 * listener WeiboShare stored, and then closes itself.
 */
package com.unionpay.share.weibo;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.api.share.e;
import com.sina.weibo.sdk.api.share.h;
import com.unionpay.share.ShareManager;

public class UPWeiboActivity extends Activity implements h {

	WeiboShare weiboShare;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getInstance(this) also makes this activity the manager's stored context. If no Weibo
		// channel is registered, the activity just finishes without any callback.
		weiboShare = (WeiboShare) ShareManager.getInstance(this)
				.getShare(0);
		if (weiboShare != null) {
			if (!weiboShare.weiboApi.a(getIntent(), this)) {
				if (weiboShare.listener != null)
					weiboShare.listener.onFailure(0, 10000, "");
				finish();
			}
		} else {
			finish();
		}
	}

	public final void a(e response) {
		// The if guards only the switch, so finish runs on every response.
		if (weiboShare.listener != null)
			switch (response.b) {
			case 0:
				weiboShare.listener.onSuccess();
				break;
			case 1:
				weiboShare.listener.onCancel();
				break;
			case 2:
				weiboShare.listener.onFailure(0, response.b,
						response.c);
				break;
			default:
				weiboShare.listener.onFailure(0, response.b,
						response.c);
				break;
			}
		finish();
	}
}
