package com.unionpay.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import com.igexin.sdk.PushManager;
import com.unionpay.stub.backend.Backend;
import com.unionpay.stub.backend.SysHandler;
import com.unionpay.stub.backend.TestBackend;
import com.unionpay.cordova.UPActivityWeb;
import com.unionpay.utils.AppConfig;
import com.unionpay.utils.UpPreferences;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {

    @BeforeClass
    public static void startBackend() {
        TestBackend.start();
    }

    @Test
    public void tokenRegistersAndPayloadBecomesNotification() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        final UPPushService service = Robolectric.buildService(UPPushService.class,
                new Intent().putExtra("vid", "00000001")).create().startCommand(0, 1).get();
        // Idling runs the work the service posted, which sets the token.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(service.token);
        // Registering the token with the server happens on network threads, so the test waits for
        // it.
        TestBackend.await(() -> Backend.group(SysHandler.class).deviceTokens().containsValue(service.token));

        PushManager.deliver(app, "task1", "msg1",
                "{\"body\":{\"title\":\"Bill\",\"alert\":\"Your bill is due\"}}".getBytes());
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Your bill is due", shadowOf(n).getContentText().toString());
        // One feedback entry is written per delivered message, holding its task, message id and
        // 90001.
        assertEquals("task1/msg1/90001", PushManager.feedback.get(0));

        // with the app in front, a tap opens the message's page, if it is on the app's own server
        UpPreferences.putBoolean(app, "is_foreground", true, 1);
        // The first URL is not on the app's server, so tapping its notification opens nothing.
        // Only the second opens UPActivityWeb, which is why the last check expects no further
        // start.
        for (String url : new String[] { "http://example.org/x.html", AppConfig.serverUrl + "/notice.html" }) {
            PushManager.deliver(app, "task2", "msg2", ("{\"body\":{\"title\":\"Notice\",\"alert\":\"Read me\"},"
                    + "\"m\":{\"title\":\"Notice\",\"url\":\"" + url + "\"}}").getBytes());
            shadowOf(Looper.getMainLooper()).idle();
            List<Notification> shown = shadowOf(nm).getAllNotifications();
            // The notification just posted is the last one in the list.
            shown.get(shown.size() - 1).contentIntent.send();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent opened = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(UPActivityWeb.class.getName(), opened.getComponent().getClassName());
        assertEquals(AppConfig.serverUrl + "/notice.html", opened.getStringExtra("url"));
        assertNull(shadowOf((android.app.Application) app).getNextStartedActivity());
    }

    @Test
    public void huaweiDeviceUsesTheHuaweiChannelOnly() {
        Context app = RuntimeEnvironment.getApplication();
        // mobileType 3 must make the service choose push type 3, the Huawei channel.
        UpPreferences.putInt(app, "mobileType", 3);
        final UPPushService service = Robolectric.buildService(UPPushService.class,
                new Intent().putExtra("vid", "00000002")).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, service.pushType);
        // On this channel the token may be set later, so the wait checks it is not null before
        // looking it up.
        TestBackend.await(() -> service.token != null
                && Backend.group(SysHandler.class).deviceTokens().containsValue(service.token));

        // a GeTui message is not this device's channel; the Huawei one is shown
        PushManager.deliver(app, "task2", "msg2", "{\"body\":{\"title\":\"A\",\"alert\":\"getui\"}}".getBytes());
        com.huawei.android.pushagent.api.PushManager.deliver(app, "{\"body\":{\"title\":\"B\",\"alert\":\"huawei\"}}".getBytes());
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The GeTui message is ignored on this device, so only one notification exists.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals("huawei", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
    }
}
