/*
 * Sends plain text with platform number 0: the content extra if not empty, otherwise
 * share_new_msg2 formatted with share_new_params1. The outcome goes to shareListener.
 */
package com.unionpay.activity.mine;

import android.text.TextUtils;
import android.view.View;

import com.unionpay.utils.LocalStrings;

final class ShareWeiboListener implements View.OnClickListener {
    final UPActivityShare activity;
    final String content;

    ShareWeiboListener(UPActivityShare share, String content) {
        this.activity = share;
        this.content = content;
    }

    @Override
    public final void onClick(View v) {
        String shareContent = TextUtils.isEmpty(this.content) ? String.format(LocalStrings.getString("share_new_msg2"), new Object[]{LocalStrings.getString("share_new_params1")}) : this.content;
        this.activity.shareHelper.share(0, this.activity.shareListener, shareContent);
    }
}
