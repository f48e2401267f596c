/*
 * Stand-in for the card issuer (the bank host) behind the stand-in cards: its cardholder accounts and
 * the keys it shares with the cards it issues. The stand-in chips, the NFC card and the backend
 * stand-in's TSM and UPMP handlers all use this one registry, as a bank, its cards and its hosts
 * would share their keys.
 *
 * Keys: each card application has a DES3 key derived from its PAN (application cryptograms, the
 * issuer's answer ARPC, script MACs); each secure element's security applet has one derived from the
 * chip's serial number CSN (PIN blocks, field encryption, request MACs).
 */
package com.unionpay.stub.card;

import com.unionpay.stub.jni.StandInCrypto;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StandInBank {

    /** A bank account behind a card number. */
    public static final class Account {
        public final String pan;
        public final String pin;
        public final String holderName;
        public final String idNo;
        public final String msisdn;
        /** Money on the account, in cents (e-cash loads are taken from it). */
        public long balance;
        /** The account an e-cash card is loaded from, when it is not the card's own. */
        public Account fundedBy;

        Account(String pan, String pin, String holderName, String idNo, String msisdn, long balance) {
            this.pan = pan;
            this.pin = pin;
            this.holderName = holderName;
            this.idNo = idNo;
            this.msisdn = msisdn;
            this.balance = balance;
        }
    }

    private static final Map<String, Account> ACCOUNTS = new LinkedHashMap<>();

    private StandInBank() {
    }

    public static synchronized Account openAccount(String pan, String pin, String holderName, String idNo,
            String msisdn, long balance) {
        Account account = new Account(pan, pin, holderName, idNo, msisdn, balance);
        ACCOUNTS.put(pan, account);
        return account;
    }

    public static synchronized Account account(String pan) {
        return ACCOUNTS.get(pan);
    }

    /** The card application's key. */
    public static byte[] cardKey(String pan) {
        return desKey("issuer:" + pan);
    }

    /** The key of the security applet of the secure element with this serial number. */
    public static byte[] seKey(String csn) {
        return desKey("security-applet:" + csn.toUpperCase());
    }

    private static byte[] desKey(String name) {
        try {
            return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(name.getBytes("UTF-8")), 24);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** DES3 ECB of whole 8-byte blocks, hex in and out. */
    public static String encrypt(byte[] key, String hex) {
        return crypt(Cipher.ENCRYPT_MODE, key, hex);
    }

    public static String decrypt(byte[] key, String hex) {
        return crypt(Cipher.DECRYPT_MODE, key, hex);
    }

    private static String crypt(int mode, byte[] key, String hex) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "DESede"));
            return StandInCrypto.toHex(cipher.doFinal(StandInCrypto.fromHex(hex)));
        } catch (Exception e) {
            return null;
        }
    }

    /** DES3 CBC-MAC (zero IV) of the hex data padded with 80 00.., 8 bytes as hex. */
    public static String mac(byte[] key, String hex) {
        StringBuilder data = new StringBuilder(hex).append("80");
        while (data.length() % 16 != 0) {
            data.append("00");
        }
        try {
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
            byte[] out = cipher.doFinal(StandInCrypto.fromHex(data.toString()));
            return StandInCrypto.toHex(Arrays.copyOfRange(out, out.length - 8, out.length));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text that a field encrypted by a security applet held: hex of its bytes, zero padding dropped. */
    public static String decryptField(String csn, String encryptedHex) {
        String hex = decrypt(seKey(csn), encryptedHex);
        if (hex == null) {
            return null;
        }
        byte[] bytes = StandInCrypto.fromHex(hex);
        int n = bytes.length;
        while (n > 0 && bytes[n - 1] == 0) {
            n--;
        }
        return new String(bytes, 0, n);
    }
}
