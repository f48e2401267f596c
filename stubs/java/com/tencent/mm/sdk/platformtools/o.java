/*
 * Stand-in for the old WeChat open SDK (com.tencent.mm.sdk, obfuscated names as the code calls them; not
 * served). It records what the app hands it and talks to a WeChat client only when one is installed.
 */
package com.tencent.mm.sdk.platformtools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/** Util.bmpToByteArray: the bitmap as PNG bytes. */
public class o {
    public static byte[] a(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
