package com.unionpay.widget;

import android.graphics.Bitmap;

import com.intsig.ccrengine.CCREngine.ResultData;

/**
 * Receives a card recognition result together with its bitmap.
 */
public interface ScanResultListener {
    public void onResult(ResultData res, Bitmap bmp);
}
