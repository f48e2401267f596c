/*
 * Stand-in crypto shared by the native stand-in (WalletNative) and the backend stand-in: AES/CBC with
 * a random IV in front, Base64 text; the transport key that wraps the client's session key; PIN blocks.
 */
package com.unionpay.stub.jni;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StandInCrypto {

    /** The key that the client wraps its session key with and the server unwraps it with. */
    public static final byte[] TRANSPORT_KEY = keyFor("wallet-stand-in-transport");

    private static final SecureRandom RANDOM = new SecureRandom();

    private StandInCrypto() {
    }

    public static byte[] keyFor(String name) {
        try {
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(name.getBytes("UTF-8")), 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Encrypts the text; null in, null out. */
    public static String encrypt(byte[] key, String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] iv = new byte[16];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
            byte[] all = Arrays.copyOf(iv, iv.length + body.length);
            System.arraycopy(body, 0, all, iv.length, body.length);
            return Base64.getEncoder().encodeToString(all);
        } catch (Exception e) {
            return null;
        }
    }

    /** Decrypts the text; null when it is not text encrypted with this key. */
    public static String decrypt(byte[] key, String text) {
        if (text == null) {
            return null;
        }
        try {
            byte[] all = Base64.getDecoder().decode(text.trim());
            if (all.length < 32) {
                return null;
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, 0, 16));
            return new String(cipher.doFinal(all, 16, all.length - 16), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /** ISO 9564 format 0: the PIN field XOR the 12 card digits before the check digit, as hex. */
    public static String pinBlock(String pin, String pan) {
        StringBuilder field = new StringBuilder("0").append(Integer.toHexString(pin.length())).append(pin);
        while (field.length() < 16) {
            field.append('F');
        }
        String digits = pan == null ? "" : pan.replaceAll("\\D", "");
        String account = digits.length() > 12 ? digits.substring(digits.length() - 13, digits.length() - 1) : digits;
        StringBuilder panField = new StringBuilder("0000").append(account);
        while (panField.length() < 16) {
            panField.insert(4, '0');
        }
        byte[] a = fromHex(field.toString());
        byte[] b = fromHex(panField.toString());
        for (int i = 0; i < a.length; i++) {
            a[i] ^= b[i];
        }
        return toHex(a);
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    public static byte[] fromHex(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
