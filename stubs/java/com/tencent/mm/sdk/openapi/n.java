/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk, obfuscated names as the code calls them; not
 * served). It records what the app hands it and talks to a WeChat client only when one is installed.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/** WXAPIFactory: createWXAPI(context, appId, checkSignature). */
public class n {
    public static e a(Context context, String appId, boolean checkSignature) {
        // The checkSignature flag is ignored here; the real factory, given true, checks the
        // installed WeChat client's signature.
        return new e(context, appId);
    }
}
