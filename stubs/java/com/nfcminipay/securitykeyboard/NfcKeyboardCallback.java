/*
 * Stand-in for the NFC mini-pay security keyboard's callback (not served): the keyboard's command
 * (the encrypted PIN block on confirm) and the values it may ask the screen for; a screen answers
 * those it knows.
 */
package com.nfcminipay.securitykeyboard;

public interface NfcKeyboardCallback {

    default String sendCommand(String command) {
        return null;
    }

    default String getSecureValue(String secureId) {
        return null;
    }
}
