/*
 * Hands plain text to an SMS app through an smsto: send intent, with the text in the sms_body
 * extra, and rejects structured content by throwing.
 */
package com.unionpay.share.sms;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.unionpay.share.ShareCallback;
import com.unionpay.share.ShareContent;
import com.unionpay.share.ShareTarget;

public final class SmsShare implements ShareTarget {

	public final void shareContent(Context context, int type,
			ShareCallback listener, ShareContent body) {
		throw new UnsupportedOperationException();
	}

	public final void shareText(Context context, int type,
			ShareCallback listener, String text) {
		Uri smsUri = Uri.parse("smsto:");
		Intent e = new Intent(Intent.ACTION_SENDTO, smsUri);
		e.putExtra("sms_body", text);
		// onSuccess fires once the activity starts, and a missing SMS app yields onFailure with
		// the caller's type and code 10002.
		try {
			context.startActivity(e);
			if (listener != null)
				listener.onSuccess();
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
			if (listener != null)
				listener.onFailure(type, 10002, "");
		}
	}

}
