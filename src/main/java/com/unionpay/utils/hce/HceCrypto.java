package com.unionpay.utils.hce;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import java.security.SecureRandom;

/**
 * What the HCE bank service and the payment plug-in exchange is encrypted with their session key
 * (hex): AES/CBC with a random IV in front, in Base64.
 */
public final class HceCrypto {

	private static final SecureRandom RANDOM = new SecureRandom();

	private HceCrypto() {
	}

	public static String encrypt(String text, String key) {
		try {
			// The IV is 16 bytes, one AES block, and new on each call, so equal texts encrypt
			// differently.
			byte[] iv = new byte[16];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// The hex key length picks the AES size: 32 hex characters make a 16-byte key.
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(HexUtils.hexToBytes(key), "AES"), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
			// The output is the IV followed by the ciphertext. decrypt reads the IV back from the
			// first 16 bytes.
			byte[] all = new byte[iv.length + body.length];
			System.arraycopy(iv, 0, all, 0, iv.length);
			System.arraycopy(body, 0, all, iv.length, body.length);
			return Base64.encodeToString(all, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Null when the text was not encrypted with this key.
	 */
	public static String decrypt(String text, String key) {
		try {
			byte[] all = Base64.decode(text, Base64.DEFAULT);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(HexUtils.hexToBytes(key), "AES"),
					new IvParameterSpec(all, 0, 16));
			// Input shorter than 16 bytes, or a wrong key, usually ends in an exception and so
			// returns null.
			return new String(cipher.doFinal(all, 16, all.length - 16), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
