/*
 * Stand-in for the Tencent QQ connect SDK (com.tencent.tauth; not served). It records each share it is
 * given and hands it to a QQ client when one is installed; without one it reports an error.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Tencent {
    public static final String QQ = "com.tencent.mobileqq";
    /** Every share the app asked for, in order; "target" is "qq" or "qzone". */
    public static final List<Bundle> shared = new ArrayList<Bundle>();
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "qzone", params, listener);
    }

    private void share(Activity activity, String target, Bundle params, IUiListener listener) {
        Bundle record = new Bundle(params);
        record.putString("target", target);
        record.putString("appId", appId);
        shared.add(record);
        try {
            activity.getPackageManager().getPackageInfo(QQ, 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onError(new UiError(-6, "QQ is not installed", null));
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(QQ).putExtras(record));
    }
}
