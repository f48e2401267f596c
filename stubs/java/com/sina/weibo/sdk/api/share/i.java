/*
 * Stand-in for the old Sina Weibo share SDK (obfuscated names as the code calls them; not served). It
 * records what the app hands it and talks to a Weibo client only when one is installed.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.exception.a;

import java.util.ArrayList;
import java.util.List;

/** IWeiboShareAPI. */
public class i {
    public static final String WEIBO = "com.sina.weibo";
    /** Every request the app sent, in order. */
    public static final List<j> sent = new ArrayList<j>();
    private final Context context;
    private final String appKey;

    i(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    /** registerApp */
    public boolean c() throws a {
        if (appKey == null || appKey.length() == 0) {
            throw new a("app key is empty");
        }
        return true;
    }

    /** isWeiboAppInstalled */
    public boolean a() {
        return client() != null;
    }

    /** checkEnvironment */
    public boolean a(boolean showDownloadDialog) {
        return a();
    }

    /** isWeiboAppSupportAPI */
    public boolean b() {
        PackageInfo info = client();
        return info != null && info.versionCode > 0;
    }

    /** sendRequest: hands the message to the Weibo client. */
    public boolean a(j request) {
        sent.add(request);
        if (!a()) {
            return false;
        }
        context.startActivity(new Intent("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY").setPackage(WEIBO)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("_weibo_transaction", request.a)
                .putExtra("_weibo_appKey", appKey).putExtra("_weibo_appPackage", context.getPackageName()));
        return true;
    }

    /** handleWeiboResponse: reads Weibo's answer from the intent it started the app's activity with. */
    public boolean a(Intent intent, h handler) {
        if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
            return false;
        }
        e resp = new e();
        resp.b = intent.getIntExtra("_weibo_resp_errcode", 0);
        resp.c = intent.getStringExtra("_weibo_resp_errstr");
        handler.a(resp);
        return true;
    }

    private PackageInfo client() {
        try {
            return context.getPackageManager().getPackageInfo(WEIBO, 0);
        } catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
    }
}
