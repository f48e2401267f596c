/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk, obfuscated names as the code calls them; not
 * served). It records what the app hands it and talks to a WeChat client only when one is installed.
 */
package com.tencent.mm.sdk.openapi;

/** IWXAPIEventHandler: a(resp) is onResp. */
public interface f {
    void a(b resp);
}
