/*
 * Runs a long-lived service that pulls reminder messages from the server and posts each one as a
 * notification. onCreate sets up the notification manager and the message list, registers
 * pushReceiver for clock ticks, time and zone changes and two push actions, and initializes the
 * com.igexin PushManager. The static helpers take the service instance and share its notification
 * counter, remindDayCount and userId. checkRemind leads to requestMessages, whose reply under
 * request code 36 fills messages, stores the "continue" flag in push_msg_more and posts one
 * notification per message. sendClientId posts the client id under code 77.
 */
package com.unionpay.client3.pushservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.igexin.sdk.PushManager;
import com.unionpay.client3.UPActivityWelcome;
import com.unionpay.clientbase.UPServiceBase;
import com.unionpay.io.NetRequest;
import com.unionpay.utils.DeviceUtils;
import com.unionpay.utils.PrefUtils;
import com.unionpay.utils.ResourceUtils;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPMessageFactory;
import com.unionpay.utils.UrlConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UPPushService extends UPServiceBase {

    /**
     * Request code for each message notification's PendingIntent. It cycles from 1 to 999, so that
     * notifications still on screen get distinct codes.
     */
    private int requestCode = 1;

    /**
     * Scratch list for the latest pull. It is filled and emptied within one response, and becomes
     * null after onDestroy.
     */
    private ArrayList<PushMessage> messages = null;

    NotificationManager notificationManager = null;
    /**
     * Last notification id used. Both showNotification and the pull handler advance it modulo
     * 1000.
     */
    int notificationId = 0;
    int lastNotificationId = -1;

    /**
     * Both fields are public and set outside this class. A remindDayCount of 0 makes checkRemind
     * pull regardless of push_msg_more, and userId is sent as a string.
     */
    public int remindDayCount;
    public int userId;

    /**
     * Created with the field, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver pushReceiver = new PushActionReceiver(this);

    @Override
    public IBinder onBind(Intent arg0) {

        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        messages = new ArrayList<PushMessage>();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction("com.unionpay.client3.broadcast.action.UP_PUSH_ACTION");
        filter.addAction("com.igexin.sdk.action.GETUI_APP_ID");

        // Registered here and unregistered in onDestroy. The pair must stay matched, because
        // unregistering a receiver that was never registered throws.
        registerReceiver(pushReceiver, filter);

        UPLog.d("UPPushService", "PushManager.getInstance().initialize start");
        PushManager.getInstance().initialize(this.getApplicationContext());
        UPLog.d("UPPushService", "PushManager.getInstance().initialize end");
    }

    @Override
    public int onStartCommand(Intent arg0, int arg1, int arg2) {
        // START_STICKY asks the system to recreate the service after it is killed, so the receiver
        // is registered again. The start intent and its extras are ignored.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {

        if (pushReceiver != null) {
            unregisterReceiver(pushReceiver);
            // Nulling the field makes a second onDestroy skip the unregister call.
            pushReceiver = null;
        }

        messages = null;
        notificationManager = null;
        super.onDestroy();
    }

    final void requestMessages() {

        // No request is made when the device id is "0000". Request code 36 routes the reply to the
        // pull branch of onResponseMessage.
        if (!"0000"
                .equals(DeviceUtils.getDeviceId())) {
            postRequest(36,
                    UPMessageFactory.pullRemindRequest(userId + ""));
        }
    }

    static void showNotification(UPPushService service, PushMessage message) {
        Intent intent = new Intent(service, UPActivityWelcome.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and no flags, every such PendingIntent is the same one, and each
        // plain notification opens the welcome screen.
        PendingIntent activity = PendingIntent.getActivity(service, 0, intent, 0);
        Notification notify = new Notification(
                ResourceUtils.getResourceId("ic_launcher_small", "drawable"),
                message.text, System.currentTimeMillis());
        notify.setLatestEventInfo(service.getApplicationContext(), message.title,
                message.text, activity);
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        notify.defaults |= Notification.DEFAULT_SOUND;
        // Worked example: an id of 999 becomes 1000 and then 0. Ids therefore run 1 to 999 and
        // then 0, so the 1001st notification replaces one with the same id.
        service.notificationId++;
        service.notificationId %= 1000;
        service.notificationManager.notify(service.notificationId, notify);
    }

    static void sendClientId(UPPushService service, String clientId) {
        String packageName = service.getApplicationContext().getPackageName();
        try {
            // the looked-up application info is not used
            service.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String request = UPMessageFactory.clientIdRequest(clientId);
        // Request code 77 sends the reply to the second branch of onResponseMessage, which only
        // parses it.
        service.sendRequest(77, UrlConstants.SERVER_URL, "POST", "0", request);
    }

    static void checkRemind(UPPushService service) {
        // Defaults to true. A remindDayCount of 0 always pulls; otherwise a pull happens only
        // while push_msg_more is 1 (its default), a value the last pull response set from its
        // continue field.
        boolean remindEnabled = PrefUtils.getBoolean(service, "push_remind_day_state", true);
        UPLog.i("UPPushService",
                "push setting check state: " + (remindEnabled ? "true" : "false"));
        if (remindEnabled) {
            if (service.remindDayCount == 0) {
                UPLog.i("UPPushService", "push new day check state: true");
                service.requestMessages();
            } else if (1 == PrefUtils.getInt(service.getApplicationContext(), "push_msg_more", 1)) {
                UPLog.i("UPPushService", "push server check state: true");
                service.requestMessages();
            } else {
                UPLog.i("UPPushService", "push server check state: false");
            }
        }
    }

    @Override
    public final void onResponseMessage(NetRequest request, String result) {
        super.onResponseMessage(request, result);

        switch (request.getRequestCode()) {

            case 36:
                try {
                    // A null result means no usable response, so nothing is cleared or posted.
                    JSONObject jsObj = parseParams(request, result);

                    if (jsObj != null) {
                        // Cleared first so that messages left from an earlier run are not posted
                        // again.
                        messages.clear();

                        JSONArray array = jsObj.optJSONArray("messages");
                        int i = 0;
                        // A response without a "messages" array makes array null and adds no
                        // messages.
                        for (i = 0; array != null && i < array.length(); i++) {
                            messages.add(PushMessage.fromJson(array.getString(i)));
                        }

                        // A missing "continue" counts as 1. Any other value stores 0, so the next
                        // checkRemind with a non-zero remindDayCount skips the pull.
                        int more = jsObj.optInt("continue", 1);
                        if (more == 1) {
                            PrefUtils
                                    .putInt(getApplicationContext(),
                                            "push_msg_more",
                                            1);
                        } else {
                            PrefUtils
                                    .putInt(getApplicationContext(),
                                            "push_msg_more",
                                            0);
                        }

                        // push_msg_more has already been written at this point, even when the
                        // response carried no messages.
                        if (messages == null || messages.size() == 0) {
                            return;
                        }

                        for (i = 0; i < messages.size(); i++) {
                            PushMessage message = messages.get(i);
                            Notification notify = new Notification(
                                    ResourceUtils.getResourceId("ic_launcher_small",
                                            "drawable"),
                                    message.text, System.currentTimeMillis());

                            Context context = getApplicationContext();
                            CharSequence contentTitle = message.title;
                            CharSequence contentText = message.text;
                            // The extras match what UPPushReceiver.onReceive reads: push_type,
                            // app_id, and the payload under a key equal to the push type.
                            // setPackage limits the broadcast to this app.
                            Intent intent = new Intent();
                            intent.putExtra("app_id", message.appId);
                            intent.putExtra("push_type", message.pushType);
                            intent.putExtra(message.pushType,
                                    message.payload);
                            intent.setAction("com.unionpay.push.receiver");
                            intent.setPackage(getPackageName());
                            // Worked example: with the field at 999, the local code is 999 and the
                            // field becomes 1000; the next message resets it to 1. Distinct codes
                            // matter because PendingIntents that differ only in extras are treated
                            // as the same one, so FLAG_UPDATE_CURRENT would overwrite an earlier
                            // notification's payload.
                            if (requestCode == 1000) {
                                requestCode = 1;
                            }
                            int requestCode = this.requestCode++;
                            PendingIntent pintent = PendingIntent
                                    .getBroadcast(
                                            this,
                                            requestCode,
                                            intent,
                                            PendingIntent.FLAG_UPDATE_CURRENT);

                            notify.setLatestEventInfo(context, contentTitle,
                                    contentText, pintent);
                            notify.flags |= Notification.FLAG_AUTO_CANCEL;
                            notify.defaults |= Notification.DEFAULT_SOUND;

                            notificationId++;
                            notificationId %= 1000;
                            notificationManager.notify(notificationId, notify);
                        }

                        // Emptied once posting is done, so the list holds nothing between pulls.
                        messages.clear();
                    }
                    // Returning here keeps the normal path from falling into case 77.
                    return;

                } catch (JSONException e) {
                    e.printStackTrace();
                    failWithCode(request, "10003");
                }
                // after a parse failure the response is parsed once more below

            case 77:
                try {
                    parseParams(request, result);
                } catch (JSONException e) {
                    e.printStackTrace();
                    failWithCode(request, "10003");
                }
                break;

            default:
                break;
        }
    }
}
