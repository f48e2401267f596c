/*
 * Declares a callback reporting a boolean outcome together with two strings.
 */
package com.unionpay.widget;

public interface OnResultListener {
    void onResult(boolean paramBoolean, String paramString1, String paramString2);
}
