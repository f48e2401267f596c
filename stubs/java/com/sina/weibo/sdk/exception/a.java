/*
 * Stand-in for the old Sina Weibo share SDK (obfuscated names as the code calls them; not served). It
 * records what the app hands it and talks to a Weibo client only when one is installed.
 */
package com.sina.weibo.sdk.exception;

/** WeiboShareException. */
public class a extends Exception {
    public a(String message) {
        super(message);
    }
}
