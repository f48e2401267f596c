package com.unionpay.push.listener;

import android.content.Context;

/**
 * A push channel as the push service drives it.
 */
public interface PushEventListener {
    void requestToken(Context context);

    void unRegister(Context context);
}
