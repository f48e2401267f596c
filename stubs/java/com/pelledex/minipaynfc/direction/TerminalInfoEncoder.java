/*
 * Stand-in for the NFC mini-pay SDK's terminal information encoder (not served): the terminal's TLV
 * data as Base64 text, the form the trade request's tinfo field carries.
 */
package com.pelledex.minipaynfc.direction;

import android.util.Base64;

final class TerminalInfoEncoder {

    private TerminalInfoEncoder() {
    }

    static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
