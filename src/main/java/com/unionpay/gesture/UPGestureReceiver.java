/*
 * Logs every broadcast it receives. Only for "action_gesture_timeout" does it pass the
 * "gesture_timeout" extra, false if absent, to the GestureManager singleton; other actions are
 * just logged.
 */
package com.unionpay.gesture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unionpay.utils.UPLog;

public class UPGestureReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean timeout = intent.getBooleanExtra("gesture_timeout", false);
        UPLog.i("UPGestureReceiver", "onReceive:"+action+"| timeout:"+timeout);
        if ("action_gesture_timeout".equals(action)) {
            GestureManager.getInstance(context).setGestureTimeout(timeout);
        }
    }

}
