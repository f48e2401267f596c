/*
 * Turns share outcomes into toasts. Success also leaves the share screen through finishShare,
 * while cancel reports share_failed and keeps the screen open. On failure, the platform number
 * picks a display name (0 weibo, 1 and 2 weixin, 3 sms), and the error code picks the message it
 * is formatted into.
 */
package com.unionpay.activity.mine;

import com.unionpay.share.ShareCallback;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPLog;

final class ShareResultCallback implements ShareCallback {
    final UPActivityShare activity;

    ShareResultCallback(UPActivityShare share) {
        this.activity = share;
    }

    @Override
    public final void onSuccess() {
        this.activity.showToastMessage(LocalStrings.getString("share_back"));
        this.activity.finishShare();
    }

    @Override
    public final void onCancel() {
        this.activity.showToastMessage(LocalStrings.getString("share_failed"));
    }

    @Override
    public final void onFailure(int platform, int errorCode, String errorMsg) {
        // Stays empty for any platform outside 0 to 3, so the formatted message then carries no
        // name.
        String text = "";
        switch (platform) {
            case 0:
                text = LocalStrings.getString("text_weibo");
                break;
            case 1:
            case 2:
                text = LocalStrings.getString("text_weixin");
                break;
            case 3:
                text = LocalStrings.getString("text_sms");
                break;
        }
        // Three codes get their own message, and only two of those name the platform. Any other
        // code is logged with its message and platform and shown as the generic share_failed text.
        if (10001 == errorCode) {
            this.activity.showToastMessage(String.format(LocalStrings.getString("error_share_not_installed"), new Object[]{text}));
        } else if (10002 == errorCode) {
            this.activity.showToastMessage(String.format(LocalStrings.getString("error_share_not_support"), new Object[]{text}));
        } else if (10000 == errorCode) {
            this.activity.showToastMessage(LocalStrings.getString("error_share_unknown"));
        } else {
            UPLog.d("share failed:errorCode=" + errorCode + ",errorMsg=" + errorMsg + ",platform=" + platform);
            this.activity.showToastMessage(LocalStrings.getString("share_failed"));
        }
    }
}
