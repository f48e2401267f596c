/*
 * Runs a single app download and reports progress in a status-bar notification and to an optional
 * listener. onStartCommand passes the "info" extra to downloadApp, which takes the one download
 * slot held in downloadAppInfo, posts notification 1002 and starts network request 10002. The
 * network layer then calls onProgress, handleResponse or onRequestError for that request. Progress
 * updates the notification and posts a message so that handleMessage calls the listener. Success
 * turns the notification into an install link and failure removes it, and both outcomes free the
 * slot.
 */
package com.unionpay.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.app.Notification;

import com.unionpay.base.UPFileProvider;
import com.unionpay.base.UPServiceBase;
import com.unionpay.data.SyncedList;
import com.unionpay.data.UPDataEngine$LocalDataType;
import com.unionpay.network.model.UPDownloadAppInfo;
import com.unionpay.network.model.UPID;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.LocalStrings;
import com.unionpay.utils.UPLog;

import java.io.File;
import java.io.IOException;

/**
 * Bound service that downloads one app at a time; it is its own
 * Handler callback so progress reaches the listener on the service's thread.
 */
public class UPDownloadService extends UPServiceBase implements
        Handler.Callback {
    /**
     * The single binder returned to every client from onBind.
     */
    private DownloadBinder binder = new DownloadBinder(
            this);
    /**
     * A Handler built without a Looper uses the looper of the thread that constructs the service.
     * With this service as its callback, every message lands in handleMessage.
     */
    private Handler handler = new Handler(this);
    /**
     * Package-visible and never assigned in this class; every use first checks it for null.
     */
    DownloadListener downloadProgressCallback;
    private NotificationManager notificationManager;
    /**
     * Non-null while a download is running, and acts as the one-download-at-a-time slot.
     */
    UPDownloadAppInfo downloadAppInfo;
    private Notification.Builder notificationBuilder;
    /**
     * Loaded in onCreate and formatted with a whole percentage from 0 to 100.
     */
    private String percentFormat;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        percentFormat = LocalStrings.getString("text_percent_format");
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        UPDownloadAppInfo info = (UPDownloadAppInfo) intent.getSerializableExtra("info");
        if (info != null){
            downloadApp(info);
        }
        // START_NOT_STICKY means the system does not recreate the service after killing it, so an
        // interrupted download is not resumed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Clearing downloadAppInfo here lets a later instance accept a new download even if this one ended
        // mid-transfer.
        notificationBuilder = null;
        notificationManager = null;
        downloadAppInfo = null;
        super.onDestroy();
    }

    /**
     * Canonicalizes the download directory and the directory joined with fileName, and accepts the
     * file only if the target path begins with the directory plus a separator. "app.apk" passes. A
     * name like "../x.apk" resolves outside the directory and fails. An empty name resolves to the
     * directory itself, which lacks the trailing separator, and also fails. An IOException is
     * logged and rejects the name.
     */
    private static boolean isInDownloadDir(String fileName) {
        try {
            File base = new File(AppConfig.downloadDir).getCanonicalFile();
            File target = new File(AppConfig.downloadDir + fileName).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            UPLog.e("download file path invalid", e);
            return false;
        }
    }

    final void downloadApp(UPDownloadAppInfo info) {
        // Only one download runs at a time: a second request while downloadAppInfo is set is dropped
        // without notice, as is any name that escapes the download directory.
        if (downloadAppInfo == null && isInDownloadDir(info.getFileName())) {
            // The slot is taken before anything else, so the progress and result callbacks always
            // find the app info set.
            downloadAppInfo = info;
            downloadAppInfo.setProgress(0);
            int icon;
            // The small icon depends only on whether the app is a recommended one.
            if (downloadAppInfo.isRecommend()) {
                icon = 2130837700;
            } else {
                icon = 2130837755;
            }

            notificationBuilder = new Notification.Builder(this).setSmallIcon(icon)
                    .setContentTitle(downloadAppInfo.getName())
                    .setContentText(String.format(percentFormat, 0))
                    .setWhen(System.currentTimeMillis()).setProgress(100, 0, false)
                    .setTicker(String.format(LocalStrings.getString("notification_download_app"), downloadAppInfo.getName()))
                    .setAutoCancel(false);
            Intent intent = new Intent(UPDownloadService.this, UPDownloadService.class);
            // The in-progress notification gets an immutable PendingIntent; newer Android releases
            // require the mutability flag to be stated.
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            notificationBuilder.setContentIntent(contentIntent);
            // Every update reuses id 1002, so progress replaces the same notification entry, and
            // onRequestError cancels it by that id.
            notificationManager.notify(1002, notificationBuilder.getNotification());
            // 10002 is the request id that onProgress, handleResponse and onRequestError switch
            // on. The file is written to the same path that isInDownloadDir checked.
            networkManager.downloadFiles(new UPID(10002), false, info.getDownloadUrl(), AppConfig.downloadDir + info.getFileName());
            if (downloadProgressCallback != null) {
                downloadProgressCallback.onStart();
            }
            showToast(LocalStrings.getString("toast_download_start"));
        }
    }

    /**
     * Progress of request 10002 as a percentage (0 to 100), reported from the download thread.
     */
    @Override
    public final void onProgress(UPID request, int progress) {
        switch (request.getID()) {
            case 10002:
                // Example: a progress of 40 fills 40 of 100 steps on the bar and puts 40 into the
                // percent text.
                notificationBuilder.setProgress(100, progress, false).setContentText(
                        String.format(percentFormat, progress));
                downloadAppInfo.setProgress(progress);
                notificationManager.notify(1002, notificationBuilder.getNotification());
                if (downloadProgressCallback != null) {
                    // The percentage travels as the message's what value, but handleMessage does
                    // not read it; the current value is kept in downloadAppInfo.
                    handler.sendEmptyMessage(progress);
                }
                return;
        }
    }

    @Override
    public final void handleResponse(UPID request, String response) {
        super.handleResponse(request, response);
        switch (request.getID()) {
            case 10002:
                // Relies on downloadAppInfo still being set; it is cleared below, after the install
                // notification is built.
                showToast(String.format(LocalStrings.getString("toast_download_success"), downloadAppInfo.getName()));
                if (downloadAppInfo.isRecommend()) {
                    // For recommended apps, the saved list of downloaded apps is loaded. The app
                    // is added if it is not already there, its download count is incremented, and
                    // the whole list is saved back.
                    SyncedList<UPDownloadAppInfo> appInfoCache = appData.getLocalData(UPDataEngine$LocalDataType.DOWNLOAD_APP);
                    UPDownloadAppInfo cache = appInfoCache.getById(downloadAppInfo.getID());
                    if (cache == null) {
                        appInfoCache.add2(downloadAppInfo);
                        cache = downloadAppInfo;
                    }
                    cache.addDownloadTimes();
                    appData.saveData(UPDataEngine$LocalDataType.DOWNLOAD_APP, appInfoCache);
                }
                notificationBuilder.setProgress(100, 100, false)
                        .setContentText(LocalStrings.getString("tip_download_install"))
                        .setAutoCancel(true);
                // Tapping the finished notification opens the downloaded file with the package
                // installer MIME type. From API 24 the installer refuses a file: link; it is let
                // read the file as content.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? UPFileProvider.getDownloadUri(this, downloadAppInfo.getFileName())
                        : Uri.fromFile(new File(AppConfig.downloadDir + downloadAppInfo.getFileName())), "application/vnd.android.package-archive");
                // Lets the installer read the file through the content URI given on newer
                // releases.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this intent's
                // data and flags.
                notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                notificationManager.notify(1002, notificationBuilder.getNotification());
                // Freed only after the notification is built from it, so the next downloadApp call
                // is accepted.
                downloadAppInfo = null;
                if (downloadProgressCallback != null) {
                    downloadProgressCallback.onFinish();
                }
                break;
        }
    }

    @Override
    protected final void onRequestError(UPID request, String message) {
        super.onRequestError(request, message);
        switch (request.getID()) {
            case 10002:
                showToast(message);
                // Removes the progress notification and frees the slot so that a new download can
                // start.
                notificationManager.cancel(1002);
                downloadAppInfo = null;
                if (downloadProgressCallback != null) {
                    downloadProgressCallback.onFail();
                }
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A listener cleared since the message was sent is not called.
        if (downloadProgressCallback != null) {
            downloadProgressCallback.onProgress();
        }
        // Returning true marks the message as handled.
        return true;
    }
}
