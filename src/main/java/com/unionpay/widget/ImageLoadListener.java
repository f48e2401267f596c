package com.unionpay.widget;

/**
 * Told by UPUrlImageView when an image could not be loaded.
 */
public interface ImageLoadListener {
    /**
     * Carries no cause, so every failure is handled the same way.
     */
    void onLoadFailed();
}
