package com.unionpay.clientbase;

import com.unionpay.io.NetRequest;
import com.unionpay.io.StreamListener;

/** Shows a page's file download progress in its loading tip. */
final class StreamResponseHandler implements StreamListener {
    private final UPActivityBase activity;

    StreamResponseHandler(UPActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(NetRequest request, int percent) {
        // Each call replaces the tip text; for example, 42 shows "42%".
        activity.showLoadingWithText(percent + "%");
    }
}
