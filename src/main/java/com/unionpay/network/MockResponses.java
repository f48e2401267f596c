package com.unionpay.network;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;

/**
 * Debug-mode replies for the requests RequestInterceptingNetwork keeps off the network: each gets
 * an empty success a moment later on the main thread, as a real reply would arrive.
 */
final class MockResponses
{
    private static final long DELAY_MS = 500;

    static Request<?> deliverDelayed(UPNetworkRequest request)
    {
        // Posting to the main looper delivers on the UI thread, where replies are expected, after
        // 500 ms.
        new Handler(Looper.getMainLooper()).postDelayed(new DelayedDelivery(request), DELAY_MS);
        // The same request is returned, so callers treat it as if it had been queued.
        return request;
    }

    static String generateSuccessResponse(UPNetworkRequest request)
    {
        // Every request gets the same reply: resp "00", an empty msg and empty params.
        return "{\"resp\":\"00\",\"msg\":\"\",\"params\":{}}";
    }
}
