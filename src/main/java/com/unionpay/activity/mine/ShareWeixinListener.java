/*
 * On tap, fills a ShareContent with title, summary, target URL and thumbnail and sends it with
 * platform number 1 through the activity's shareHelper. Results go to shareListener. Each null or
 * empty value is swapped for a default, so a screen opened without extras still shares a complete
 * card.
 */
package com.unionpay.activity.mine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.unionpay.R;
import com.unionpay.share.ShareContent;
import com.unionpay.utils.LocalStrings;

final class ShareWeixinListener implements View.OnClickListener {
    final UPActivityShare activity;
    final String content;
    final String url;
    final Bitmap image;

    ShareWeixinListener(UPActivityShare share, String content, String url, Bitmap image) {
        this.activity = share;
        this.content = content;
        this.url = url;
        this.image = image;
    }

    @Override
    public final void onClick(View v) {
        ShareContent data = new ShareContent();
        // The title is always the fixed share_url_title string; only summary, URL and thumbnail
        // follow the extras.
        data.title = LocalStrings.getString("share_url_title");
        if (TextUtils.isEmpty(this.content)) {
            data.summary = LocalStrings.getString("share_url_desc");
        } else {
            data.summary = this.content;
        }
        // A null or empty url falls back to the engine's share_new_url1 address.
        if (TextUtils.isEmpty(this.url)) {
            data.targetUrl = this.activity.dataEngine.getUrl("share_new_url1", false);
        } else {
            data.targetUrl = this.url;
        }
        if (this.image == null) {
            data.thumbnail = BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.ic_logo_share);
        } else {
            // A new immutable ARGB_8888 copy is made on every tap, so repeated taps each hand over
            // their own bitmap.
            data.thumbnail = this.image.copy(Bitmap.Config.ARGB_8888, false);
        }
        this.activity.shareHelper.share(1, this.activity.shareListener, data);
    }
}
