package com.unionpay.clientbase;

import com.unionpay.io.NetRequest;
import com.unionpay.io.ResponseListener;

/** Hands a page's replies to onRequestSuccess, and its local errors, by code, to the page's error handling. */
final class NetResponseHandler implements ResponseListener {
    private final UPActivityBase activity;

    NetResponseHandler(UPActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(NetRequest request, String result) {
        // Replies that arrive after the page has begun finishing are dropped.
        if (!activity.isFinishing()) {
            activity.onRequestSuccess(request, result);
        }
    }

    @Override
    public void onError(NetRequest request, String code, String msg) {
        if (activity.isFinishing()) {
            return;
        }
        // With no message, the code alone identifies the error and the request is handed on with
        // it as key; with a message, the page handles both the code and the text.
        if (msg == null) {
            activity.requestWithKey(request, code);
        } else {
            activity.handleResponseCode(request, code, msg);
        }
    }
}
