/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk, obfuscated names as the code calls them; not
 * served). It records what the app hands it and talks to a WeChat client only when one is installed.
 */
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {
    public String webpageUrl;
}
