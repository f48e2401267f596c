/*
 * Stand-in for the old Sina Weibo share SDK (obfuscated names as the code calls them; not served). It
 * records what the app hands it and talks to a Weibo client only when one is installed.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Context;

/** WeiboShareSDK.createWeiboAPI(context, appKey). */
public class o {
    public static i a(Context context, String appKey) {
        return new i(context, appKey);
    }
}
