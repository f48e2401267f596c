package com.unionpay.ui;

/** Action listener interface */
public interface AvatarActionListener {

    /** Callback when user taps the first button */
    void onOptionOne();

    /** Callback when user taps the second button */
    void onOptionTwo();

    /** Callback when user taps the cancel button */
    void onCancel2();

    /**
     * Callback when the user chooses to scan a photo.
     */
    void onScanPhoto();
}
