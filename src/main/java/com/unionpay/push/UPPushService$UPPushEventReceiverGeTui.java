/*
 * Bridges the GeTui push SDK to the service. The constructor registers for the SDK's broadcast
 * action and initializes the SDK. onReceive turns payload and client-id broadcasts into PushAction
 * objects of type 1 and rebroadcasts them to this app's own package under the control action, for
 * whichever receiver is registered on it. Type 1 matches the pushType the service sets before
 * creating this listener.
 */
package com.unionpay.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.unionpay.push.listener.PushEventListener;
import com.unionpay.push.model.PushAction;
import com.unionpay.utils.UPLog;

public class UPPushService$UPPushEventReceiverGeTui extends BroadcastReceiver implements PushEventListener {
    final UPPushService service;

    /**
     * Wraps the message and key in a PushAction, and setPackage limits delivery to this app's
     * package.
     */
    private static void sendPushAction(Context context, String message, String key) {
        PushAction action = new PushAction(1, message, key);
        Intent intent = new Intent("com.unionpay.permission.CONTROL_RECEIVE");
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", action);
        context.sendBroadcast(intent);
    }

    public UPPushService$UPPushEventReceiverGeTui(UPPushService service, Context context) {
        this.service = service;
        // A null context skips registration, but the token request below still runs because it
        // uses the service's application context.
        if (context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(UPPushService.geTuiAction);
            // The permission argument means only senders holding that permission can deliver
            // broadcasts to this receiver.
            context.registerReceiver(this, filter,
                    "com.unionpay.permission.CONTROL_RECEIVE", null);
        }
        requestToken(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(UPPushService.geTuiAction)) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            try {
                // Code 10001 carries a message payload and 10002 carries the client id; any other
                // code is ignored. The catch logs every exception, so a malformed bundle does not
                // escape onReceive.
                switch (bundle.getInt("action")) {
                    case 10001:
                        byte[] payload = bundle.getByteArray("payload");
                        String taskid = bundle.getString("taskid");
                        String messageid = bundle.getString("messageid");
                        // Feedback is sent before the payload null check, so it is reported even
                        // when the broadcast has no payload.
                        PushManager.getInstance().sendFeedbackMessage(context, taskid,
                                messageid, 90001);
                        if (payload != null) {
                            // The payload bytes are decoded with the platform default charset.
                            String message = new String(payload);
                            UPLog.i("UPPushService", message);
                            sendPushAction(context, message, "push");
                        }
                        break;
                    case 10002:
                        String clientid = bundle.getString("clientid");
                        UPLog.i("UPPushService", "clientid = " + clientid);
                        if (clientid != null) {
                            sendPushAction(context, clientid, "token");
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void requestToken(Context context) {
        PushManager.getInstance().initialize(service.getApplicationContext());
    }

    @Override
    public void unRegister(Context context) {
        // Called from the service's onDestroy with the application context.
        context.unregisterReceiver(this);
    }

}
