/*
 * Stand-in for the old Sina Weibo share SDK (obfuscated names as the code calls them; not served). It
 * records what the app hands it and talks to a Weibo client only when one is installed.
 */
package com.sina.weibo.sdk.api.share;

/** BaseResponse: b errCode (0 ok, 1 cancel, 2 fail), c errMsg. */
public class e {
    public int b;
    public String c;
}
