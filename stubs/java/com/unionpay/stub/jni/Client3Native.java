/*
 * Stand-in for the work of the native library "upclient3" behind com.unionpay.utils.UPMessageFactory
 * (the older version's message factory), whose real library is not in the project.
 * stubs/jni/upclient3.c forwards each native call here. Same scheme as WalletNative, with its own state:
 * - makeSessionKey makes a random 16-byte key (hex); encryptSessionKey wraps it with the transport key;
 *   the server answers "sys.getkey" with the message key wrapped by that key, which refreshSessionKey unwraps.
 * - encryptMsg/decryptMsg: AES/CBC with the message key (StandInCrypto).
 * - The PIN buffer, its PIN block (encryptPwd) and one-digit tokens (encryptPwdOnce/decryptPwd).
 * - The server address: the backend stand-in's base "client3" (system property unionpay.backend, loopback
 *   by default).
 */
package com.unionpay.stub.jni;

import android.content.Context;

import java.security.SecureRandom;
import java.util.ArrayList;

public final class Client3Native {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] PIN_TOKEN_KEY = new byte[16];
    private static final StringBuilder pin = new StringBuilder();
    private static byte[] sessionKey;
    private static byte[] messageKey;

    static {
        RANDOM.nextBytes(PIN_TOKEN_KEY);
    }

    private Client3Native() {
    }

    public static boolean initJNIEnv(Context context) {
        return context != null;
    }

    public static synchronized void appendPwd(String digit) {
        pin.append(digit);
    }

    public static synchronized void clearPwd() {
        pin.setLength(0);
    }

    public static synchronized void deleteOnePwd() {
        if (pin.length() > 0) {
            pin.setLength(pin.length() - 1);
        }
    }

    public static synchronized String getPin() {
        return pin.toString();
    }

    /** The PIN buffer as an ISO 9564 format 0 block for the card number, wrapped with the transport key. */
    public static synchronized String encryptPwd(String pan) {
        return StandInCrypto.encrypt(StandInCrypto.TRANSPORT_KEY, StandInCrypto.pinBlock(pin.toString(), pan));
    }

    public static String encryptPwdOnce(String digit) {
        return StandInCrypto.encrypt(PIN_TOKEN_KEY, digit);
    }

    public static String decryptPwd(ArrayList<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            String digit = StandInCrypto.decrypt(PIN_TOKEN_KEY, part);
            if (digit == null) {
                return null;
            }
            sb.append(digit);
        }
        return sb.toString();
    }

    public static String getServerURL() {
        return System.getProperty(WalletNative.BACKEND_PROPERTY, WalletNative.DEFAULT_BACKEND) + "/client3";
    }

    public static String getJSMode() {
        return "0";
    }

    public static synchronized String makeSessionKey() {
        sessionKey = new byte[16];
        RANDOM.nextBytes(sessionKey);
        return StandInCrypto.toHex(sessionKey);
    }

    public static synchronized String encryptSessionKey(String key) {
        return StandInCrypto.encrypt(StandInCrypto.TRANSPORT_KEY, key);
    }

    public static synchronized void refreshSessionKey(String secret) {
        String key = sessionKey == null ? null : StandInCrypto.decrypt(sessionKey, secret);
        if (key != null) {
            messageKey = StandInCrypto.fromHex(key);
        }
    }

    public static synchronized String encryptMsg(String msg) {
        return messageKey == null ? null : StandInCrypto.encrypt(messageKey, msg);
    }

    public static synchronized String decryptMsg(String msg) {
        return messageKey == null ? null : StandInCrypto.decrypt(messageKey, msg);
    }
}
