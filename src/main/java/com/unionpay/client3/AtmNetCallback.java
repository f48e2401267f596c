package com.unionpay.client3;

import com.unionpay.io.NetCallback;
import com.unionpay.io.NetRequest;

/** The ATM search's replies go to the page; a failed request shows the error for its code. */
final class AtmNetCallback implements NetCallback {
    private final UPActivityATM activity;

    AtmNetCallback(UPActivityATM activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(NetRequest request, String result) {
        // Every reply, whatever its request, goes to the page's handleResponse to sort out.
        activity.handleResponse(request, result);
    }

    @Override
    public void onError(NetRequest request, String code, String msg) {
        // The error shown is picked by its code alone.
        activity.showError(code);
    }
}
