/*
 * Builds share requests for a webpage or a text message and hands them to the api object created
 * in the constructor. Each share method first stores the caller's callback in listener, which
 * UPWeixinActivity later reads to report the outcome, so only the latest caller is notified.
 * checkSupported runs before any request is built and reports its own failure codes. Any exception
 * while building or sending the request is caught and reported as code 10000. The entity value
 * sets the request's c_3 field: 1 gives 0, and any other value gives 1.
 */
package com.unionpay.share.weixin;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.j;
import com.tencent.mm.sdk.openapi.n;
import com.tencent.mm.sdk.platformtools.o;
import com.unionpay.share.ShareCallback;
import com.unionpay.share.ShareContent;
import com.unionpay.share.ShareTarget;

public final class WeixinShare implements ShareTarget {
    e api;
    ShareCallback listener;

    public WeixinShare(Context context, String appId) {
        api = n.a(context, appId, true);
        api.a(appId);
    }

    /**
     * Appends the current time in milliseconds to the prefix, so "text" at 1234 ms gives
     * "text1234". A null prefix yields the time alone.
     */
    private static String buildTransactionId(String prefix) {
        return (prefix == null) ? String.valueOf(System.currentTimeMillis()) : prefix
                + System.currentTimeMillis();
    }

    /**
     * The checks run in order and stop at the first one that fails. That check calls onFailure
     * with 10001 or 10002 and returns false, so only one failure is reported.
     */
    private boolean checkSupported(int entity) {
        if (!api.a()) {
            if (listener != null)
                listener.onFailure(entity, 10001, "");
            return false;
        }

        if (!api.b()) {
            if (listener != null)
                listener.onFailure(entity, 10002, "");
            return false;
        }

        // entities other than 1 need a newer WeChat API level
        if (entity != 1) {
            // Failing this extra check uses the same 10002 code as the check above, so callers
            // cannot tell the two apart.
            if (api.c() < 0x21020001) {
                if (listener != null)
                    listener.onFailure(entity, 10002, "");
                return false;
            }
        }

        return true;
    }

    @Override
    public void shareContent(Context context, int entity, ShareCallback listener,
            ShareContent shareContent) {
        // Stored before the checks so that both checkSupported and the activity reach this
        // caller's callback.
        this.listener = listener;
        try {
            if (checkSupported(entity)){
                WXMediaMessage mediaMessage = new WXMediaMessage();
                WXWebpageObject mediaObject = new WXWebpageObject();
                mediaMessage.title = shareContent.title;
                mediaMessage.description = shareContent.summary;
                Bitmap thumbnail = shareContent.thumbnail;
                if (thumbnail != null) {
                    mediaMessage.thumbData = o.a(thumbnail);
                }
                mediaObject.webpageUrl = shareContent.targetUrl;
                mediaMessage.mediaObject = mediaObject;
                j request = new j();
                request.a = buildTransactionId("webpage");
                request.b = mediaMessage;
                request.c_3 = (entity == 1) ? 0 : 1;
                api.a(request);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null){
                listener.onFailure(entity, 10000, "");
            }
        }
    }

    @Override
    public void shareText(Context context, int entity, ShareCallback listener, String msg) {
        this.listener = listener;
        try {
            if (checkSupported(entity)){
                WXMediaMessage message = new WXMediaMessage();
                WXTextObject textObject = new WXTextObject();
                textObject.text = msg;
                // The text is set both on the text object and as the message description.
                message.description = msg;
                message.mediaObject = textObject;
                j request = new j();
                request.a = buildTransactionId("text");
                request.b = message;
                request.c_3 = (entity == 1) ? 0 : 1;
                api.a(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onFailure(entity, 10000, "");
        }
    }
}
