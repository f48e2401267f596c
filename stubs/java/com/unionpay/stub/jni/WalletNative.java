/*
 * Stand-in for the work of the native library behind com.unionpay.utils.IJniInterface, whose real
 * library is not in the project. stubs/jni/upwallet.c forwards each native call here.
 *
 * Scheme (the backend stand-in shares it through StandInCrypto):
 * - makeSessionKey makes a random 16-byte key (hex); encryptSessionKey wraps it with the transport key;
 *   the server answers with the message key wrapped by that session key, which refreshSessionKey unwraps.
 * - encryptMsg/decryptMsg: AES/CBC with the message key, a random IV in front, Base64.
 * - encryptDataWithKey/decryptDataWithKey: AES keyed by the data type name, for the app's local files.
 * - Two PIN buffers (plain and "new"), a PIN block for encryptPwd, and one-digit tokens for encryptPwdOnce.
 * - Server addresses come from the system property unionpay.backend (loopback by default).
 */
package com.unionpay.stub.jni;

import android.content.Context;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;

public final class WalletNative {

    /** Base address of the backend stand-in. */
    public static final String BACKEND_PROPERTY = "unionpay.backend";
    public static final String DEFAULT_BACKEND = "http://127.0.0.1:18089";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] PIN_TOKEN_KEY = randomKey();
    private static final byte[] HCE_KEY = randomKey();

    private static byte[] transportKey;
    private static byte[] messageKey;
    private static final StringBuilder pin = new StringBuilder();
    private static final StringBuilder newPin = new StringBuilder();

    private WalletNative() {
    }

    private static byte[] randomKey() {
        byte[] key = new byte[16];
        RANDOM.nextBytes(key);
        return key;
    }

    private static String backend() {
        return System.getProperty(BACKEND_PROPERTY, DEFAULT_BACKEND);
    }

    public static boolean initJNIEnv(Context context) {
        return true;
    }

    public static String getServerURL() {
        return backend() + "/server";
    }

    public static String getWalletServerURL() {
        return backend() + "/wallet";
    }

    public static String getWalletRequestURL() {
        return backend() + "/walletreq";
    }

    public static String getTCAppID() {
        return System.getProperty("unionpay.tc.appid", "TC-STANDIN");
    }

    public static String getScanAppID() {
        return System.getProperty("unionpay.scan.appid", "SCAN-STANDIN");
    }

    public static String getGeTuiAppID() {
        return System.getProperty("unionpay.getui.appid", "GETUI-STANDIN");
    }

    public static String getJSMode() {
        return "0";
    }

    /** "01": the pay plug-in's test mode. */
    public static String getPayPluginMode() {
        return "01";
    }

    public static String getModules() {
        return "";
    }

    public static boolean isDebugMode() {
        return Boolean.getBoolean("unionpay.debug");
    }

    public static boolean logToFile() {
        return false;
    }

    public static boolean crashLogToFile() {
        return false;
    }

    /** The stand-in backend is plain http on loopback, so any certificate name passes the pinning regexes. */
    public static String getIssuer() {
        return ".*";
    }

    public static String getSubject() {
        return ".*";
    }

    // ---- session key and messages

    public static synchronized String makeSessionKey() {
        transportKey = randomKey();
        return StandInCrypto.toHex(transportKey);
    }

    public static synchronized String encryptSessionKey(String sessionKey) {
        return StandInCrypto.encrypt(StandInCrypto.TRANSPORT_KEY, sessionKey);
    }

    public static synchronized void refreshSessionKey(String encryptedCk) {
        if (transportKey == null) {
            return;
        }
        String ck = StandInCrypto.decrypt(transportKey, encryptedCk);
        if (ck != null) {
            messageKey = StandInCrypto.fromHex(ck);
        }
    }

    public static synchronized String encryptMsg(String msg) {
        return messageKey == null ? null : StandInCrypto.encrypt(messageKey, msg);
    }

    public static synchronized String decryptMsg(String msg) {
        return messageKey == null ? null : StandInCrypto.decrypt(messageKey, msg);
    }

    /** Every caller passes the text first and the key name (data type, "" or null) second. */
    public static synchronized String encryptDataWithKey(String data, String keyName) {
        return StandInCrypto.encrypt(StandInCrypto.keyFor("local:" + keyName), data);
    }

    public static synchronized String decryptDataWithKey(String data, String keyName) {
        return StandInCrypto.decrypt(StandInCrypto.keyFor("local:" + keyName), data);
    }

    public static String getHceSessionKey() {
        return StandInCrypto.toHex(HCE_KEY);
    }

    public static String encryptHceMsg(String msg) {
        return StandInCrypto.encrypt(HCE_KEY, msg);
    }

    // ---- PIN buffers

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

    public static synchronized void newappendPwd(String digit) {
        newPin.append(digit);
    }

    public static synchronized void newclearPwd() {
        newPin.setLength(0);
    }

    public static synchronized void newdeleteOnePwd() {
        if (newPin.length() > 0) {
            newPin.setLength(newPin.length() - 1);
        }
    }

    public static synchronized String getnewPin() {
        return newPin.toString();
    }

    /** SHA-1 (hex) of the "new" PIN buffer, so two entries can be compared without reading them. */
    public static synchronized String getSha1Str() {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            return StandInCrypto.toHex(sha1.digest(newPin.toString().getBytes("UTF-8")));
        } catch (Exception e) {
            return null;
        }
    }

    /** The plain PIN buffer as an ISO 9564 format 0 block for the card number, wrapped with the transport key. */
    public static synchronized String encryptPwd(String pan) {
        return StandInCrypto.encrypt(StandInCrypto.TRANSPORT_KEY, StandInCrypto.pinBlock(pin.toString(), pan));
    }

    /** One entered digit as an opaque token; decryptPwd joins the tokens back into the password. */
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
}
