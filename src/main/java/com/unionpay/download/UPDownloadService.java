package com.unionpay.client3.downloadservice;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.unionpay.clientbase.UPServiceBase;
import com.unionpay.data.BillStore;
import com.unionpay.data.StartPicInfo;
import com.unionpay.data.UPDownloadAppInfo;
import com.unionpay.db.StartPicDatabase;
import com.unionpay.io.HttpClient;
import com.unionpay.io.NetRequest;
import com.unionpay.utils.ServerUrls;
import com.unionpay.utils.StringResources;
import com.unionpay.utils.UPLog;
import com.unionpay.utils.UPUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bound service that downloads one app at a time and also fetches start pictures; it is its own
 * Handler callback so progress reaches the listener on the service's thread.
 */
public class UPDownloadService extends UPServiceBase implements
        Handler.Callback {
    private DownloadBinder binder = new DownloadBinder(
            this);
    /**
     * Progress messages carry the percentage as the message code; handleMessage ignores it and
     * only tells the listener to refresh.
     */
    private Handler handler = new Handler(this);
    DownloadListener downloadListener;
    private NotificationManager notificationManager;
    UPDownloadAppInfo appInfo;
    private BillStore<UPDownloadAppInfo> appInfoCache;
    private NotificationCompat.Builder notificationBuilder;
    private String percentFormat;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appInfoCache = DownloadStore
                .load("download_app");
        percentFormat = StringResources
                .getString("text_percent_format");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UPDownloadAppInfo info = (UPDownloadAppInfo) intent.getSerializableExtra("info");
        if (info != null){
            startDownload(info);
        }
        // Not sticky: the service is not restarted with a null intent, and an interrupted download
        // is not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Clearing appInfo here lets a later instance accept a new download even if this one ended
        // mid-transfer.
        notificationBuilder = null;
        notificationManager = null;
        appInfo = null;
        super.onDestroy();
    }

    /**
     * Drops expired rows first, then starts one StartPicTask per remaining row, so pictures
     * already stored are fetched again on each refresh.
     */
    private void startPendingDownloads() {
        StartPicDatabase.deleteExpired(this);
        ContentValues[] values = StartPicDatabase
                .queryAll(this);
        for (int i = 0; i < values.length; i++) {
            final StartPicInfo ad = StartPicInfo
                    .fromContentValues(values[i]);
            try {
                HttpClient.execute(new StartPicTask(
                        this, ad));
            } catch (IOException e) {
                // A failed task is only logged; the loop goes on with the other pictures.
                UPLog.e("task download sales excute failed", e);
            }
        }
    }

    /**
     * Resolves both paths canonically so a file name such as "../x" cannot land outside the
     * download directory; the trailing separator keeps a sibling like "downloadX" from matching,
     * and the base directory itself is rejected.
     */
    private static boolean isInDownloadDir(String fileName) {
        try {
            File base = new File(ServerUrls.DOWNLOAD_DIR).getCanonicalFile();
            File target = new File(ServerUrls.DOWNLOAD_DIR + fileName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            UPLog.e("download file path invalid", e);
            return false;
        }
    }

    private void startDownload(UPDownloadAppInfo info) {
        // Only one download runs at a time: a second request while appInfo is set is dropped
        // without notice, as is any name that escapes the download directory.
        if (appInfo == null && isInDownloadDir(info.getFileName())) {
            appInfo = info;
            appInfo.setProgress(0);
            int icon;
            if (appInfo.isRecommend()) {
                icon = 2130837700;
            } else {
                icon = 2130837755;
            }

            notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(icon)
                    .setContentTitle(appInfo.getName())
                    .setContentText(String.format(percentFormat, 0))
                    .setWhen(System.currentTimeMillis()).setProgress(100, 0, false)
                    .setTicker(String.format(StringResources.getString("notification_download_app"), appInfo.getName()))
                    .setAutoCancel(false);
            Intent intent = new Intent(UPDownloadService.this, UPDownloadService.class);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, 0);
            notificationBuilder.setContentIntent(contentIntent);
            // Notification id 1002 is shared by progress, completion and failure so each update
            // replaces the previous one.
            notificationManager.notify(1002, notificationBuilder.build());
            this.sendRequestWithCallback(info.getDownloadUrl(), ServerUrls.DOWNLOAD_DIR + info.getFileName());
            if (downloadListener != null) {
                downloadListener.onDownloadStart();
            }
            showToast(StringResources.getString("toast_download_start"));
        }
    }

    /**
     * For task 10002 the error code is used as the progress percentage (0 to 100), not as a
     * failure.
     */
    @Override
    public final void onErrorCode(NetRequest request, int errorCode) {
        int taskID = request.getTaskId();
        switch (taskID) {
            case 10002:
                notificationBuilder.setProgress(100, errorCode, false).setContentText(
                        String.format(percentFormat, errorCode));
                appInfo.setProgress(errorCode);
                notificationManager.notify(1002, notificationBuilder.build());
                if (downloadListener != null) {
                    // Posted through the handler rather than called directly, so the listener is
                    // invoked on the handler's thread.
                    handler.sendEmptyMessage(errorCode);
                }
                return;
        }
    }

    @Override
    public final void onResponseMessage(NetRequest request, String response) {
        super.onResponseMessage(request, response);

        int taskID = request.getTaskId();
        JSONObject result = null;
        try {
            switch (taskID) {
                case 68:
                    result = parseParams(request, response);
                    if (result != null) {
                        saveStartPics(result);
                    }
                    break;
                case 10002:
                    // Relies on appInfo still being set; it is cleared below, after the install
                    // notification is built.
                    showToast(String.format(StringResources.getString("toast_download_success"), appInfo.getName()));
                    if (appInfo.isRecommend()) {
                        // Recommended apps are counted: an existing cache entry is bumped,
                        // otherwise the current info is added and bumped, and the whole cache is
                        // saved.
                        UPDownloadAppInfo cache = (UPDownloadAppInfo) appInfoCache
                                .find(appInfo.getID(), false);
                        if (cache == null) {
                            appInfoCache.add(appInfo);
                            cache = appInfo;
                        }
                        cache.addDownloadTimes();
                        DownloadStore
                                .save("download_app",
                                        appInfoCache);
                    }
                    notificationBuilder.setProgress(100, 100, false)
                            .setContentText(StringResources.getString("tip_download_install"))
                            .setAutoCancel(true);
                    // Tapping the finished notification opens the downloaded file with the package
                    // installer MIME type.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(new File(ServerUrls.DOWNLOAD_DIR + appInfo.getFileName())), "application/vnd.android.package-archive");
                    notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    notificationManager.notify(1002, notificationBuilder.build());
                    // Cleared before notifying the listener so the listener may start the next
                    // download straight away.
                    appInfo = null;
                    if (downloadListener != null) {
                        downloadListener.onDownloadComplete();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed response is turned into a 10003 failure.
            failWithCode(request, "10003");
        }
    }

    @Override
    public final void onResponseError(NetRequest request, String key, String message) {
        super.onResponseError(request, key, message);
        switch (request.getTaskId()) {
            case 10002:
                showToast(message);
                // On failure the progress notification is removed rather than updated.
                notificationManager.cancel(1002);
                appInfo = null;
                if (downloadListener != null) {
                    downloadListener.onDownloadFailed();
                }
                break;
        }
    }

    /**
     * Every entry must have id, url and end_time in "yyyy-MM-dd HH:mm:ss"; one missing key throws
     * and nothing is inserted.
     */
    private void saveStartPics(JSONObject response) throws JSONException {
        JSONArray array = response.getJSONArray("start_pics");
        ContentValues[] pendingTasks = new ContentValues[array.length()];
        for (int i = 0; i < array.length(); i++) {
            String picJson = array.getString(i);
            ContentValues picValues = new ContentValues();
            JSONObject json = new JSONObject(picJson);
            picValues.put("img_id", json.getString("id"));
            picValues.put("img_url", json.getString("url"));
            picValues.put("end_date",
                    UPUtils.getTime(json.getString("end_time"),
                            "yyyy-MM-dd HH:mm:ss"));
            pendingTasks[i] = picValues;
        }
        StartPicDatabase.insertAll(this, pendingTasks);
        // Downloads start only after the whole batch is stored, and then cover all stored rows,
        // not just the new ones.
        this.startPendingDownloads();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only reached when a listener was set at send time; a listener cleared in between would
        // fail here.
        downloadListener.onProgressChanged();
        return true;
    }
}
