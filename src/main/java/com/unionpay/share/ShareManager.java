/*
 * Singleton that maps integer type codes to sharing channels and forwards share calls to them. The
 * SMS and e-mail channels exist from construction. The others stay null until registerTarget
 * builds them with an id, so a code must be registered before share or getShare can use it. The
 * stored context is replaced on every getInstance call, and that context is handed both to
 * channels built afterwards and to each share call.
 */
package com.unionpay.share;

import android.content.Context;

import com.unionpay.share.email.EmailShare;
import com.unionpay.share.qq.QQShare;
import com.unionpay.share.qq.QZoneShare;
import com.unionpay.share.sms.SmsShare;
import com.unionpay.share.weibo.WeiboShare;
import com.unionpay.share.weixin.WeixinShare;

public final class ShareManager {

	private Context context;

	private WeiboShare weiboShare;

	private QQShare qqShare;
	private QZoneShare qzoneShare;

	private WeixinShare weixinShare;

	private EmailShare emailShare;
	private SmsShare smsShare;

	private static ShareManager instance;

	private ShareManager(Context context) {
		this.context = context;

		smsShare = new SmsShare();
		emailShare = new EmailShare();
	}

	public static synchronized ShareManager getInstance(Context context) {
		if (instance == null) {
			instance = new ShareManager(context);
		} else {
			instance.context = context;
		}
		return instance;
	}

	/**
	 * Type codes: 0 Weibo, 1 and 2 Weixin, 3 SMS, 4 e-mail, 5 QQ, 6 QZone.
	 * */
	public final ShareTarget getShare(int type) {
		// Returns null for unknown codes and for codes whose channel was never registered.
		ShareTarget share = null;

		switch (type) {
		case 0:
			share = weiboShare;
			break;
		case 1:
		case 2:
			share = weixinShare;
			break;
		case 3:
			share = smsShare;
			break;
		case 4:
			share = emailShare;
			break;

		case 5:
			share = qqShare;
			break;
		case 6:
			share = qzoneShare;
			break;
		}
		return share;
	}

	public final void share(int type, ShareCallback listener, ShareContent body) {
		getShare(type).shareContent(context, type, listener, body);
	}

	public final void share(int type, ShareCallback listener, String text) {
		getShare(type).shareText(context, type, listener, text);
	}

	public final void registerTarget(int type, String id) {
		// Codes 3 and 4 need no id and fall through unchanged, while codes 0, 5 and 6 replace any
		// earlier channel.
		switch (type) {
		case 0:
			weiboShare = new WeiboShare(context, id);
			break;
		case 1:
		case 2:
			// Codes 1 and 2 share one Weixin channel, which is created only on the first
			// registration, so a later id for either code is ignored.
			if (weixinShare == null) {
				weixinShare = new WeixinShare(context, id);
			}
			break;
		case 5:
			qqShare = new QQShare(context, id);
			break;
		case 6:
			qzoneShare = new QZoneShare(context, id);
			break;
		}
	}

}
