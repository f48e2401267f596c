/*
 * Stand-in for the work of libTORQUE_OPENAPI_NDK.so (Bing Torque open-API SDK, not in the project);
 * stubs/jni/TORQUE_OPENAPI_NDK.c forwards each native call of TorqueApiImpl here. Messages between
 * Torque/Cortana and the app are AES/CBC with a key both sides hold, a random IV in front.
 */
package com.microsoft.bing.torque.stub;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class TorqueNative {

    private TorqueNative() {
    }

    /** Opens a message that Torque sent to the app; null when it does not open. */
    public static byte[] thirdPartyReceiveDecrypt(byte[] data) {
        if (data == null || data.length <= 16) {
            return null;
        }
        try {
            return cipher(Cipher.DECRYPT_MODE, Arrays.copyOf(data, 16)).doFinal(data, 16, data.length - 16);
        } catch (Exception e) {
            return null;
        }
    }

    /** Seals a message the app sends to Torque; the same sealing is what Torque does towards the app. */
    public static byte[] thirdPartySendEncrypt(byte[] data) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            byte[] body = cipher(Cipher.ENCRYPT_MODE, iv).doFinal(data);
            byte[] out = Arrays.copyOf(iv, 16 + body.length);
            System.arraycopy(body, 0, out, 16, body.length);
            return out;
        } catch (Exception e) {
            return new byte[0];
        }
    }

    private static Cipher cipher(int mode, byte[] iv) throws Exception {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest("torque-openapi".getBytes("UTF-8")), 16);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c;
    }
}
