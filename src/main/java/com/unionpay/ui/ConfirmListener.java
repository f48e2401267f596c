package com.unionpay.ui;

/**
 * Told by UPScaleImageView when the image is tapped once.
 */
public interface ConfirmListener {
    void onConfirm();
}
