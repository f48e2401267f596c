package com.unionpay.activity.paypassword.verify;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Seals pay-password payloads (pin|user|app|secure number...) for the wallet server: RSA with the
 * server's public key, Base64 text. Only the server can open them.
 */
public class PinEncryptor {
    /**
     * The server's RSA public key as Base64 X.509 SubjectPublicKeyInfo, which X509EncodedKeySpec
     * expects.
     */
    private static final String SERVER_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArkKczuV4RhdBWGq/le+KO6DHXk/6f3mmfaWVDZIdwrKPKJMuNSvhPOCzseKHmDuPpHCL1R4T1OHy1I3RoA/cW4xJ30ZulhJT4HH/oIeufNf1HzOrvGwL/sMKtJNBwbD9VjFzDBbHxmCx9vuXR7w1QOEtjpZH2x064nkLtuosfedou+NnWXjFotTdWPQMETZO+aW4RFi2DAhMoelicyJIdlWXe6Db+N5u32gooBbCpIyms6FTUVpPN2db+TJAemh/9DKsC1dmwrCSh3PCMpl9AOXvns1buJyU3uWjgI4bbsM2G4wG7DsYw3zSb2p6jeXcUbZbB72GiwDoq5EYOijvMQIDAQAB";

    /** Returns null when the payload cannot be sealed. */
    public static String encrypt(String payload) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(SERVER_KEY, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 v1.5 padding allows at most the key size in bytes minus 11 (245 bytes for a
            // 2048-bit key). A longer UTF-8 payload makes doFinal throw.
            return Base64.encodeToString(cipher.doFinal(payload.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure, an oversized payload included, comes back as null, so callers must
            // check for it.
            return null;
        }
    }

    /** A payment confirmation travels sealed the same way, so that only the server can check it. */
    public static String sign(String payload) {
        return encrypt(payload);
    }
}
