/*
 * Stand-in for the NFC mini-pay security keyboard's listener (not served): the screen that gets the
 * encrypted PIN block when the user confirms the PIN.
 */
package com.nfcminipay.securitykeyboard;

public interface SecurityKeyboardListener {

    String onPinSubmitted(String pinBlock);
}
