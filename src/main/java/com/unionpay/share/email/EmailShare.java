/*
 * Hands plain text to whatever app handles a mailto: send intent, and rejects structured content
 * by throwing.
 */
package com.unionpay.share.email;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.unionpay.share.ShareCallback;
import com.unionpay.share.ShareContent;
import com.unionpay.share.ShareTarget;

public final class EmailShare implements ShareTarget {

	public final void shareContent(Context context, int type,
			ShareCallback listener, ShareContent body) {
		throw new UnsupportedOperationException();
	}

	public final void shareText(Context context, int type,
			ShareCallback listener, String text) {
		Uri mailto = Uri.parse("mailto:");
		Intent i = new Intent(Intent.ACTION_SENDTO, mailto);
		i.putExtra(Intent.EXTRA_TEXT, text);
		// Success is reported as soon as the composer activity starts, not when the mail is sent.
		// If no app handles the intent, the failure carries code 10002.
		try {
			context.startActivity(i);
			if (listener != null)
				listener.onSuccess();
		} catch (ActivityNotFoundException ex) {
			ex.printStackTrace();
			if (listener != null)
				listener.onFailure(type, 10002, "");
		}
	}

}
