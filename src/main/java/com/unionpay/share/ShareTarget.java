/*
 * Contract for each sharing channel; type is the code the caller passed to ShareManager.
 */
package com.unionpay.share;

import android.content.Context;

public interface ShareTarget {

	public void shareContent(Context context, int type, ShareCallback listener,
			ShareContent body);

	public void shareText(Context context, int type, ShareCallback listener,
			String text);
}
