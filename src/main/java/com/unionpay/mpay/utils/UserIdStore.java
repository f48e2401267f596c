/*
 * Reads the saved uid from the private UnionPayPluginEx.pref preferences, gives an empty string
 * when none is stored, and logs it at debug level.
 */
package com.unionpay.mpay.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @ClassName UserIdStore
 * @Description 用户ID的提取工具类.
 * 
 */
public final class UserIdStore {
    public static String getUid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("UnionPayPluginEx.pref", Context.MODE_PRIVATE);
        String uid = sp.getString("uid", "");

        Logger.debug("uppay", "uid = " + uid);

        return uid;
    }
}
