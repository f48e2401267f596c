/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk, obfuscated names as the code calls them; not
 * served). It records what the app hands it and talks to a WeChat client only when one is installed.
 */
package com.tencent.mm.sdk.openapi;

/** SendMessageToWX.Req: a transaction, b message, c_3 scene (0 session, 1 timeline). */
public class j {
    public String a;
    public WXMediaMessage b;
    public int c_3;
}
