package com.unionpay.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.unionpay.R;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.network.model.UPDownloadAppInfo;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.DownloadBase;
import com.unionpay.stub.backend.SysHandler;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.utils.AppConfig;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @Test
    public void versionCheckOffersUpdateThatDownloadsWithProgress() throws Exception {
        byte[] apk = new byte[200000];
        new Random(7).nextBytes(apk);
        Backend.group(DownloadBase.class).files.put("wallet-99.apk", apk);
        SysHandler sys = Backend.group(SysHandler.class);
        sys.latestVersion = "99999";
        sys.latestUrl = TestBackend.start() + "/download/wallet-99.apk";

        UPActivityWeb web = Robolectric.buildActivity(UPActivityWeb.class, new Intent()).setup().get();
        final List<PluginResult> results = new ArrayList<PluginResult>();
        CallbackContext callback = new CallbackContext("cb", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                results.add(result);
            }
        };
        CordovaWebView view = (CordovaWebView) web.findViewById(R.id.view_content_container);
        view.pluginManager.getPlugin("UPUpdatePlugin").execute("checkUpdate", new CordovaArgs(new JSONArray()), callback);
        TestBackend.await(() -> results.size() == 2);
        assertEquals(PluginResult.Status.OK.ordinal(), results.get(1).getStatus());

        Application app = RuntimeEnvironment.getApplication();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(sys.latestUrl, ((UPDownloadAppInfo) start.getSerializableExtra("info")).getDownloadUrl());
        final List<String> events = new ArrayList<String>();
        ServiceController<UPDownloadService> controller = Robolectric.buildService(UPDownloadService.class, start).create();
        ((DownloadControl) controller.get().onBind(start)).setProgressCallback(recorder(events));
        controller.startCommand(0, 1);
        TestBackend.await(() -> events.contains("finish") || events.contains("fail"));
        assertEquals("start", events.get(0));
        assertTrue(events.contains("progress"));
        assertEquals("finish", events.get(events.size() - 1));
        assertArrayEquals(apk, Files.readAllBytes(new File(AppConfig.downloadDir + "wallet-99.apk").toPath()));
        // the user is told, in a toast and in the finished notification
        String name = ((UPDownloadAppInfo) start.getSerializableExtra("info")).getName();
        assertEquals(name + " downloaded", ShadowToast.getTextOfLatestToast());
        android.app.Notification done = shadowOf((android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getNotification(1002);
        assertEquals("Download complete, tap to install", done.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        // the installer of Android 7 on takes the file as content that it is let read, as a file: link is refused
        Intent install = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream given = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, given.readAllBytes());
        }
    }

    /** The recommended-apps page leaves (and clears its listener) while progress is on its way to it. */
    @Test
    public void aListenerThatLeavesMidDownloadIsNoLongerCalled() throws Exception {
        Backend.group(DownloadBase.class).files.put("leave.apk", new byte[200000]);
        UPDownloadAppInfo app = new UPDownloadAppInfo();
        app.setName("Leave");
        app.setDownloadUrl(TestBackend.start() + "/download/leave.apk");
        UPDownloadService service = Robolectric.buildService(UPDownloadService.class).create().get();
        DownloadControl control = (DownloadControl) service.onBind(new Intent());
        final List<String> events = new ArrayList<String>();
        control.setProgressCallback(recorder(events));
        control.downloadApp(app);
        // progress steps are sent from the download's thread and wait for the main thread
        for (long end = System.currentTimeMillis() + 10000; app.getProgress() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(1);
        }
        control.setProgressCallback(null);
        TestBackend.await(() -> control.getDownloadAppInfo() == null);
        assertEquals("[start]", events.toString());
    }

    @Test
    public void aMissingFileFailsAndTakesTheProgressAway() {
        UPDownloadAppInfo app = new UPDownloadAppInfo();
        app.setName("Gone");
        app.setType(1);
        app.setDownloadUrl(TestBackend.start() + "/download/gone.apk");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UPDownloadService.class).putExtra("info", app);
        final List<String> events = new ArrayList<String>();
        ServiceController<UPDownloadService> controller = Robolectric.buildService(UPDownloadService.class, start).create();
        DownloadControl control = (DownloadControl) controller.get().onBind(start);
        control.setProgressCallback(recorder(events));
        controller.startCommand(0, 1);
        TestBackend.await(() -> events.contains("fail"));
        assertEquals("[start, fail]", events.toString());
        assertEquals(null, control.getDownloadAppInfo());
        android.app.NotificationManager nm = (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }

    /** A download listener that writes each callback it gets into events. */
    private static DownloadListener recorder(final List<String> events) {
        return new DownloadListener() {
            public void onStart() {
                events.add("start");
            }

            public void onProgress() {
                events.add("progress");
            }

            public void onFinish() {
                events.add("finish");
            }

            public void onFail() {
                events.add("fail");
            }
        };
    }
}
