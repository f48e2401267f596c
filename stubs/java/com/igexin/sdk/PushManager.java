/*
 * Stand-in for the GeTui push SDK's PushManager (not served). initialize() registers the app with the
 * stand-in push channel: it hands out a client id (kept per app) in the broadcast
 * "com.igexin.sdk.action.<app id>" with action 10002, as the SDK does. deliver() is the channel's
 * server side: it hands a payload to the app as action 10001. Feedback messages are kept in feedback.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.unionpay.utils.IJniInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    /** taskid/messageid/actionid of each feedback the app sent. */
    public static final List<String> feedback = new ArrayList<String>();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("getui_standin", 0);
        String clientId = prefs.getString("clientid", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", clientId).apply();
        }
        Intent intent = action(context).putExtra("action", 10002).putExtra("clientid", clientId);
        context.sendBroadcast(intent);
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        feedback.add(taskId + "/" + messageId + "/" + actionId);
        return true;
    }

    /** The push server's side: delivers a transparent message to the app. */
    public static void deliver(Context context, String taskId, String messageId, byte[] payload) {
        context.sendBroadcast(action(context).putExtra("action", 10001).putExtra("taskid", taskId)
                .putExtra("messageid", messageId).putExtra("payload", payload));
    }

    private static Intent action(Context context) {
        return new Intent("com.igexin.sdk.action." + IJniInterface.getGeTuiAppID()).setPackage(context.getPackageName());
    }
}
