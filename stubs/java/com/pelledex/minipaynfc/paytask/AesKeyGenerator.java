/*
 * Stand-in for the NFC mini-pay SDK's AES key generator (not served): a fresh 128-bit key, as hex.
 */
package com.pelledex.minipaynfc.paytask;

import com.pelledex.util.jwbaseutil.HexUtil;

import java.security.SecureRandom;

final class AesKeyGenerator {

    private AesKeyGenerator() {
    }

    static String generateKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return HexUtil.bytesToHex(key);
    }
}
