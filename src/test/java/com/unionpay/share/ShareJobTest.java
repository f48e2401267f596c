package com.unionpay.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;

import com.sina.weibo.sdk.api.share.i;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.tauth.Tencent;
import com.unionpay.share.weixin.UPWeixinActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    private final List<String> outcomes = new ArrayList<String>();
    private final ShareCallback callback = new ShareCallback() {
        public void onSuccess() {
            outcomes.add("ok");
        }

        public void onFailure(int type, int errCode, String message) {
            outcomes.add(type + ":" + errCode);
        }

        public void onCancel() {
            outcomes.add("cancel");
        }
    };

    private static void install(Activity activity, String pkg, int sdkVersion) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", sdkVersion);
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void sharesTextAndLinkToEachTarget() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        ShareManager manager = ShareManager.getInstance(activity);
        manager.registerTarget(0, "weibo-key");
        manager.registerTarget(1, "wx-id");
        manager.registerTarget(5, "qq-id");

        manager.share(3, callback, "hello sms");
        Intent sms = shadow.getNextStartedActivity();
        assertEquals("smsto:", sms.getDataString());
        assertEquals("hello sms", sms.getStringExtra("sms_body"));
        manager.share(4, callback, "hello mail");
        assertEquals("hello mail", shadow.getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        ShareContent link = new ShareContent();
        link.title = "t";
        link.summary = "s & more";
        link.targetUrl = "http://example.org/a?b=c";
        // Without clients: WeChat reports "not installed", Weibo falls back to its web page.
        manager.share(1, callback, link);
        manager.share(0, callback, link);
        assertTrue(shadow.getNextStartedActivity().getDataString().contains("url=http%3A%2F%2Fexample.org%2Fa%3Fb%3Dc"));
        manager.share(5, callback, link);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[ok, ok, 1:10001, 5:-6]", outcomes.toString());
        assertEquals("http://example.org/a?b=c", Tencent.shared.get(0).getString("targetUrl"));

        // With WeChat and Weibo installed the SDKs get the message, and WeChat's answer reaches the callback.
        install(activity, e.WECHAT, 0x21020001);
        install(activity, i.WEIBO, 0);
        outcomes.clear();
        manager.share(2, callback, link);
        assertEquals("http://example.org/a?b=c", ((WXWebpageObject) e.sent.get(e.sent.size() - 1).b.mediaObject).webpageUrl);
        assertEquals(1, e.sent.get(e.sent.size() - 1).c_3);
        manager.share(0, callback, "hello weibo");
        assertEquals(1, i.sent.size());
        Robolectric.buildActivity(UPWeixinActivity.class,
                new Intent().putExtra("_wxapi_baseresp_errcode", 0)).create();
        assertEquals("[ok]", outcomes.toString());
    }
}
