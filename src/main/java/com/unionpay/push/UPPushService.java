/*
 * Background service that gets a device push token from one of three push SDKs, chosen by device
 * type, and uploads it to the server. It turns incoming payloads into notifications, and for
 * pushes whose info title is "001" it fetches the related account record, which may trigger one
 * location fix to write back. Helper classes feed it through handlers: PushActionHandler routes
 * token and payload actions, TokenRetryRunnable retries failed uploads, and PushLocationListener
 * with LocationHandler carries a fix back. Requests use numeric ids (50 token upload, 66 account
 * detail, 115 account update), which handleResponse and onRequestError switch on.
 */
package com.unionpay.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.google.gson.JsonSyntaxException;
import com.huawei.android.pushagent.api.PushManager;
import com.unionpay.R;
import com.unionpay.base.UPServiceBase;
import com.unionpay.gson.GsonHolder;
import com.unionpay.network.model.UPAccountDetail;
import com.unionpay.network.model.UPID;
import com.unionpay.network.model.UPPushInfoContent;
import com.unionpay.network.model.UPPushMessage;
import com.unionpay.network.model.UPPushTextContent;
import com.unionpay.network.model.req.UPAccountDetailReqParam;
import com.unionpay.network.model.req.UPRequest;
import com.unionpay.network.model.req.UPUpdateAccountReqParam;
import com.unionpay.network.model.req.UPUploadDeviceTokenReqParam;
import com.unionpay.network.model.resp.UPAccountDetailRespParam;
import com.unionpay.network.model.resp.UPRespParam;
import com.unionpay.push.listener.PushEventListener;
import com.unionpay.utils.DeviceInfo;
import com.unionpay.utils.IJniInterface;
import com.unionpay.utils.UpPreferences;
import com.unionpay.utils.UPLog;
import com.xiaomi.mipush.sdk.b;

public class UPPushService extends UPServiceBase {

    private NotificationManager notificationManager;
    /**
     * Cycles through 0 to 999 and serves as both the notification id and the PendingIntent request
     * code. A new notification therefore replaces the one shown 1000 messages earlier.
     */
    private int notifyId = 0;

    /**
     * Last non-empty token received, read by PushActionHandler and TokenRetryRunnable.
     */
    String token;
    /**
     * Set in onStartCommand to 3, 4 or 1 for the chosen SDK. PushActionHandler accepts only
     * actions of this type, and the value is uploaded with the token.
     */
    int pushType = 0;
    private PushEventListener pushEventListener;
    /**
     * Delay before retrying a failed token upload: 7000 ms after the first failure, then 15
     * minutes from the second failure on.
     */
    private int retryDelay = 7000;
    /**
     * The no-argument Handler binds to the looper of the thread constructing the service.
     */
    private Handler delayHandler = new Handler();
    private int retryCount = 0;

    /**
     * Keeps the control receiver from being registered again on repeated start commands.
     */
    private boolean receiverRegistered = false;

    private Handler mainHandler = new PushActionHandler(this, Looper.getMainLooper());
    /**
     * Last vid that triggered setup; a start carrying the same vid again skips setup.
     */
    private String lastVid;

    /**
     * Does nothing when the remind preference (default true) is off or the message is null. An
     * info title of "001" requests account detail (id 66) by row key. Independently, a text part
     * posts a notification whose tap broadcasts the whole message to this package.
     */
    void showPushMessage(UPPushMessage upPushMessage) {
        boolean showRemind = UpPreferences.getBoolean4(this, "push_remind_day_state", true);
        if (showRemind && upPushMessage != null) {
            UPPushInfoContent info = upPushMessage.getInfo();
            if (info != null) {
                if ("001".equals(info.getTitle())) {
                    UPID upid = new UPID(66);
                    String rowKey = info.getRowKey();
                    String id = appData.getUserInfo().getChspUserID();
                    UPAccountDetailReqParam detailReq = new UPAccountDetailReqParam(rowKey,
                            id, 0);
                    UPRequest upRequest = new UPRequest("account.trans.detail.transAccount",
                            detailReq);
                    sendRequest(upid, upRequest);
                }
            }
            UPPushTextContent text = upPushMessage.getText();
            if (text != null) {
                // Example: after 999 the id becomes 1000 % 1000 = 0.
                notifyId++;
                notifyId = notifyId % 1000;
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                        .setAutoCancel(true)
                        .setSmallIcon(R.drawable.hwpush_status_icon)
                        .setTicker(text.getContent()).setWhen(System.currentTimeMillis())
                        .setContentTitle(text.getTitle()).setContentText(text.getContent());
                mBuilder.setDefaults(Notification.DEFAULT_ALL);
                mBuilder.setOnlyAlertOnce(true);
                Intent intent = new Intent();
                intent.putExtra("info", upPushMessage);
                intent.setAction("com.unionpay.push.receiver");
                intent.setPackage(getPackageName());
                // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the
                // same request code. FLAG_IMMUTABLE stops the sender from altering the intent.
                mBuilder.setContentIntent(PendingIntent.getBroadcast(this, notifyId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                notificationManager.notify(notifyId, mBuilder.getNotification());
            }
        }
    }

    // Stores the received location on the account record and uploads it
    void onLocationReceived(AMapLocation amapLocation) {
        double latitude = amapLocation.getLatitude();
        double lontitude = amapLocation.getLongitude();
        String address = amapLocation.getAddress();
        accountDetail.setCommAddr(address);
        accountDetail.setLatLon(Double.valueOf(latitude).toString(),
                Double.valueOf(lontitude).toString());
        // Relies on accountDetail being set by an earlier id-66 response. The address and
        // coordinates go both into the record and into separate request fields.
        UPUpdateAccountReqParam accountReq = new UPUpdateAccountReqParam(
                appData.getUserInfo().getChspUserID(), accountDetail.getRowKey(),
                accountDetail.getMchntCNAbbr(), address, latitude, lontitude,
                accountDetail.getComment(), accountDetail.getRemark(),
                accountDetail.getMccClass(), accountDetail);
        UPID upid = new UPID(115);
        UPRequest upRequest = new UPRequest(
                "account.trans.update.transAccount", accountReq);
        sendRequest(upid, upRequest);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the system restarts a sticky service, the intent can be null, and then no setup
        // runs.
        if (intent != null) {
            String vid = intent.getStringExtra("vid");
            // Setup runs only for a non-empty vid other than "0000" that differs from the last
            // one. For example, two starts with the same vid set up only once.
            if (!TextUtils.isEmpty(vid) && !"0000".equals(vid) && !vid.equals(lastVid)) {
                lastVid = vid;
                if (!receiverRegistered) {
                    receiverRegistered = true;
                    ControlerReceiver controlerReceiver = new ControlerReceiver(this);
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction("com.unionpay.permission.CONTROL_RECEIVE");
                    intentFilter.addAction("com.unionpay.permission.VID_CHANGED");
                    registerReceiver(controlerReceiver, intentFilter,
                            "com.unionpay.permission.CONTROL_RECEIVE", null);
                }
                notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                // Device type 3 uses the Huawei push API. Type 4 reads MIUI_ID and MIUI_KEY from
                // the manifest meta-data for the Xiaomi SDK. Any other type uses GeTui.
                if (DeviceInfo.getMobileType() == 3) {
                    pushType = 3;
                    PushManager.requestToken(getApplicationContext());
                } else if (DeviceInfo.getMobileType() == 4) {
                    pushType = 4;
                    try {
                        ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(
                                getPackageName(), PackageManager.GET_META_DATA);
                        String appid = applicationInfo.metaData.getString("MIUI_ID");
                        String ppkey = applicationInfo.metaData.getString("MIUI_KEY");
                        b.a(getApplicationContext(), appid, ppkey);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    pushType = 1;
                    // On a later vid, the existing listener only requests a token again. The first
                    // time, mobileType 1 is stored and the listener is created, and its
                    // constructor requests the token.
                    if (pushEventListener != null) {
                        pushEventListener.requestToken(getApplicationContext());
                    } else {
                        UpPreferences.putInt(getApplicationContext(), "mobileType", 1);
                        pushEventListener = new UPPushService$UPPushEventReceiverGeTui(this, getApplicationContext());
                    }
                }
            }
            UPLog.e("UPPushService", DeviceInfo.getDeviceId2());
            UPLog.d("UPPushService", "onStartCommand");
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    // 上传deviceToken接口
    final void uploadDeviceToken(String token) {
        // pushType is sent as text, for example "1" for GeTui, and the reply arrives under id 50.
        UPUploadDeviceTokenReqParam tokenData = new UPUploadDeviceTokenReqParam(pushType + "",
                token);
        UPRequest upRequest = new UPRequest("sys.deviceToken", tokenData);
        sendRequestById(50, upRequest);
    }

    public final Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public final void handleResponse(UPID upid, String result) {
        super.handleResponse(upid, result);
        switch (upid.getID()) {
            case 50:
                parseResponse(upid, result, UPRespParam.class);
                break;
            case 115:
                parseResponse(upid, result, UPRespParam.class);
                break;
            // The response replaces accountDetail. When its merchant-upload value is the string
            // "true", location updates start, and the first fix reaches onLocationReceived through
            // the listener and LocationHandler.
            case 66:
                UPAccountDetailRespParam accDetail = parseResponse(upid, result,
                        UPAccountDetailRespParam.class);
                if (accDetail != null) {
                    accountDetail = accDetail.geTransData();
                    String commAddr = accountDetail.getMchntUpload();
                    if ("true".equals(commAddr)) {
                        locationManager = LocationManagerProxy.getInstance(this);
                        // Uses the "lbs" provider, with at least 2000 ms and 10 m between updates.
                        locationManager.requestLocationUpdates("lbs",
                                2000, 10, locationListener);
                    }
                }
                break;
        }
    }

    @Override
    protected final void onRequestError(UPID upid, String result) {
        super.onRequestError(upid, result);
        // On the first failure the count becomes 1 and the delay stays 7000 ms. From the second
        // failure on, the count is pinned at 2 and the delay is 900000 ms. Each failure schedules
        // one retry that re-uploads the stored token.
        if (upid.getID() == 50) {
            retryCount++;
            if (retryCount >= 2) {
                retryCount = 2;
                retryDelay = 15 * 60 * 1000;
            }
            Runnable runnable = new TokenRetryRunnable(this);
            delayHandler.postDelayed(runnable, retryDelay);
        }
    }

    public final void onTokenReceived(String token) {
        UPLog.e("UPPushService", pushType + " = " + token);
        // Empty or null tokens are ignored, so the previous token is kept.
        if (!TextUtils.isEmpty(token)) {
            this.token = token;
            uploadDeviceToken(token);
        }
    }

    public final void onPushPayload(String message) {
        UPLog.e("UPPushService", "Got Payload:" + message);
        // Malformed JSON is logged and dropped; valid JSON is shown through showPushMessage.
        try {
            UPPushMessage pushMessage = GsonHolder.getGson().fromJson(message,
                    UPPushMessage.class);
            showPushMessage(pushMessage);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        Log.d("UPPushService", "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        UPLog.d("UPPushService", "onDestroy");
        // Only the GeTui branch creates pushEventListener, so this unregisters that receiver.
        if (pushEventListener != null) {
            pushEventListener.unRegister(getApplicationContext());
            pushEventListener = null;
        }
        notificationManager = null;
        super.onDestroy();
    }

    LocationManagerProxy locationManager = null;
    /**
     * Built from the GeTui app id returned by IJniInterface; the GeTui receiver registers for this
     * action.
     */
    final static String geTuiAction = "com.igexin.sdk.action."
            + IJniInterface.getGeTuiAppID();
    /**
     * No looper is given, so the handler uses the thread that constructs the service, and location
     * messages are handled there.
     */
    Handler locationHandler = new LocationHandler(this);
    UPAccountDetail accountDetail;

    // 位置回调接口
    AMapLocationListener locationListener = new PushLocationListener(this);

    // Replays a sample push message every 15 seconds once started
    Handler repeatHandler = new TestPushHandler(this);
}
