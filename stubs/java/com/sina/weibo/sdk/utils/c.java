/*
 * Stand-in for the old Sina Weibo share SDK (obfuscated names as the code calls them; not served). It
 * records what the app hands it and talks to a Weibo client only when one is installed.
 */
package com.sina.weibo.sdk.utils;

import java.util.UUID;

/** Utility.generateGUID */
public class c {
    public static String a() {
        return UUID.randomUUID().toString();
    }
}
