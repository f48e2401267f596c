package com.unionpay.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unionpay.push.model.PushAction;

/**
 * Huawei (type 3) and Xiaomi (type 4) channels. Like the GeTui receiver, it turns the SDK broadcasts
 * into CONTROL_RECEIVE broadcasts carrying a PushAction, keyed "token" or "push".
 */
public class UPPushVendorReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        PushAction pushAction = null;
        if ("com.huawei.android.push.intent.REGISTRATION".equals(action)) {
            byte[] token = intent.getByteArrayExtra("device_token");
            if (token != null) {
                pushAction = new PushAction(3, new String(token), "token");
            }
        } else if ("com.huawei.android.push.intent.RECEIVE".equals(action)) {
            byte[] msg = intent.getByteArrayExtra("msg");
            if (msg != null) {
                pushAction = new PushAction(3, new String(msg), "push");
            }
        } else if ("com.xiaomi.mipush.RECEIVE_MESSAGE".equals(action)) {
            String content = intent.getStringExtra("content");
            String command = intent.getStringExtra("command");
            if (content != null) {
                pushAction = new PushAction(4, content, "register".equals(command) ? "token" : "push");
            }
        }
        if (pushAction != null) {
            Intent control = new Intent("com.unionpay.permission.CONTROL_RECEIVE");
            control.setPackage(context.getPackageName());
            control.putExtra("action", pushAction);
            context.sendBroadcast(control);
        }
    }
}
