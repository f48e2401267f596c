/*
 * Stand-in for the Huawei push agent's PushManager (not served). requestToken() hands the app a device
 * token (kept per app) in the broadcast com.huawei.android.push.intent.REGISTRATION, extra
 * "device_token" as bytes, as the push agent does; deliver() is the server side, broadcasting
 * com.huawei.android.push.intent.RECEIVE with the message bytes in "msg".
 */
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {

    public static void requestToken(Context context) {
        String token = context.getSharedPreferences("hwpush_standin", 0).getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            context.getSharedPreferences("hwpush_standin", 0).edit().putString("token", token).apply();
        }
        context.sendBroadcast(new Intent("com.huawei.android.push.intent.REGISTRATION")
                .setPackage(context.getPackageName()).putExtra("device_token", token.getBytes()));
    }

    public static void deliver(Context context, byte[] message) {
        context.sendBroadcast(new Intent("com.huawei.android.push.intent.RECEIVE")
                .setPackage(context.getPackageName()).putExtra("msg", message));
    }
}
