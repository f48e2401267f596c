/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk, obfuscated names as the code calls them; not
 * served). It records what the app hands it and talks to a WeChat client only when one is installed.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/** IWXAPI. The supported API level is the installed client's meta-data com.tencent.mm.BuildInfo.OPEN_SDK_VERSION. */
public class e {
    public static final String WECHAT = "com.tencent.mm";
    /** Every request the app sent, in order. */
    public static final List<j> sent = new ArrayList<j>();
    private final Context context;
    String appId;

    e(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    /** registerApp */
    public boolean a(String appId) {
        this.appId = appId;
        return a();
    }

    /** isWXAppInstalled */
    public boolean a() {
        return client() != null;
    }

    /** isWXAppSupportAPI */
    public boolean b() {
        return c() > 0;
    }

    /** getWXAppSupportAPI */
    public int c() {
        ApplicationInfo info = client();
        return info == null || info.metaData == null ? 0 : info.metaData.getInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION");
    }

    /** sendReq: hands the message to the WeChat client. */
    public boolean a(j req) {
        sent.add(req);
        if (!a()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WECHAT).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("_wxapi_sendmessagetowx_req_transaction", req.a).putExtra("_wxapi_sendmessagetowx_req_scene", req.c_3)
                .putExtra("_wxobject_title", req.b.title).putExtra("_wxobject_description", req.b.description)
                .putExtra("_wxapp_appid", appId).putExtra("_wxapp_package", context.getPackageName());
        context.startActivity(intent);
        return true;
    }

    /** handleIntent: reads WeChat's answer from the intent it started the app's entry activity with. */
    public boolean a(Intent intent, f handler) {
        if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
            return false;
        }
        b resp = new b();
        resp.a = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
        resp.b = intent.getStringExtra("_wxapi_baseresp_errstr");
        handler.a(resp);
        return true;
    }

    private ApplicationInfo client() {
        try {
            return context.getPackageManager().getApplicationInfo(WECHAT, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
    }
}
