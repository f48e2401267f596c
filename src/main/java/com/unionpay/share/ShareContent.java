/*
 * Mutable holder for a share's fields, read directly by each channel's shareContent.
 */
package com.unionpay.share;

import android.graphics.Bitmap;

public final class ShareContent {
	public String defaultText;
	public String title;
	public String summary;
	public String imageUrl;
	public String targetUrl;
	public Bitmap thumbnail;
}
