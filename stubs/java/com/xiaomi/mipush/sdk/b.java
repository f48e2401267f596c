/*
 * Stand-in for the Xiaomi push SDK's registration entry (obfuscated name b.a(Context, appId, appKey) as
 * the code calls it; not served). a() registers the app and hands it a reg id in the broadcast
 * com.xiaomi.mipush.RECEIVE_MESSAGE with extras "command"="register" and "content"; deliver() is the
 * server side, the same broadcast with "command"="message".
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

public class b {

    public static void a(Context context, String appId, String appKey) {
        if (appId == null || appKey == null) {
            return;
        }
        String regId = Integer.toHexString((context.getPackageName() + appId + appKey).hashCode());
        context.sendBroadcast(message(context, "register", regId));
    }

    public static void deliver(Context context, String content) {
        context.sendBroadcast(message(context, "message", content));
    }

    private static Intent message(Context context, String command, String content) {
        return new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(context.getPackageName())
                .putExtra("command", command).putExtra("content", content);
    }
}
