/*
 * Stand-in for the NFC mini-pay SDK's utilities (com.pelledex.util.nfccardmanager, not served): the
 * JSON result a trade step hands to the trade thread, the status of a card read, and the RSA and AES
 * encryption of the data sent to the mini-pay host.
 */
package com.pelledex.util.nfccardmanager;

import com.pelledex.util.jwbaseutil.HexUtil;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public final class NfcCardUtils {

    private NfcCardUtils() {
    }

    /** {"outJson":{"outCode":code,"outData":data}}: what the trade thread does next, with its data. */
    public static String buildResult(int code, String data) {
        try {
            return new JSONObject().put("outJson", new JSONObject().put("outCode", code).put("outData", data))
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The status word of a card read ({"nfcResultCode":..}), 0 when it is no such result. */
    public static int parseResultCode(String result) {
        try {
            return new JSONObject(result).getInt("nfcResultCode");
        } catch (JSONException e) {
            return 0;
        }
    }

    /** The hex data encrypted (RSA, PKCS#1) with the public key of this modulus and exponent (hex). */
    public static String rsaEncrypt(String hexData, String modulus, String exponent) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(
                    new RSAPublicKeySpec(new BigInteger(modulus, 16), new BigInteger(exponent, 16))));
            return HexUtil.bytesToHex(cipher.doFinal(HexUtil.hexToBytes(hexData)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] aesEncrypt(byte[] data, byte[] key) {
        return aes(Cipher.ENCRYPT_MODE, data, key);
    }

    /** null when the data does not decrypt with the key. */
    public static byte[] aesDecrypt(byte[] data, byte[] key) {
        return data == null ? null : aes(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] aes(int mode, byte[] data, byte[] key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }
}
