/*
 * Callback that receives each request's result text, or its error code and message.
 */
package com.unionpay.network;

import com.unionpay.network.model.UPID;

public interface NetworkCallback
{
    void onResult(UPID upid, String response);
    void onError(UPID upid, String errCode, String errMsg);
}
