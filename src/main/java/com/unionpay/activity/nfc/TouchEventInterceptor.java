/*
 * Single-method callback that hands a MotionEvent to an implementer and gets back a boolean.
 */
package com.unionpay.activity.nfc;

import android.view.MotionEvent;

public interface TouchEventInterceptor {
    boolean onTouch(MotionEvent event);
}
