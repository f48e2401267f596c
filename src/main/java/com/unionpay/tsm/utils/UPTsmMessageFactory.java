package com.unionpay.tsm.utils;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.unionpay.tsm.se.SeUtils;
import com.unionpay.utils.IJniInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the TSM requests ({"head":{...},"body":{...}}, the head named by the endpoint) and the
 * UPMP key exchange, and encrypts both channels. Each channel has its own AES key: the TSM key is
 * made here and sent wrapped by the native transport key in the keyexchange request; the UPMP
 * key starts as an initial key sent the same way in the "secret" header, and is then replaced by
 * the one the server returns. Bodies are AES/CBC with a random IV in front, in Base64.
 */
public final class UPTsmMessageFactory {

	/**
	 * One generator serves both the session keys and the IVs.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	private static byte[] tsmKey;
	private static byte[] upmpKey;
	/**
	 * Counts every request built since class load and only changes under the class lock in build.
	 */
	private static int transNo;

	private UPTsmMessageFactory() {
	}

	public static boolean initJNIEnv(Context context) {
		return IJniInterface.initJNIEnv(context);
	}

	public static String getUPMPUrl() {
		// Read on each call, so a later change to unionpay.backend takes effect here.
		return System.getProperty("unionpay.backend", "http://127.0.0.1:18089") + "/upmp/gateway";
	}

	public static synchronized void makeSessionKey() {
		// encryptRequest uses the new key at once, even before buildKeyExchange has sent it.
		tsmKey = newKey();
	}

	public static synchronized boolean isSessionKeyInit() {
		return tsmKey != null;
	}

	/**
	 * Makes a new initial UPMP key and gives it back wrapped for the server.
	 */
	public static synchronized String retrieveInitializeKey() {
		// Overwrites the UPMP key, so responses made with the previous key no longer decrypt.
		upmpKey = newKey();
		return IJniInterface.encryptSessionKey(SeUtils.bytesToHex(upmpKey));
	}

	/**
	 * The secret the server sent is the new UPMP key, encrypted with the current one.
	 */
	public static synchronized void refreshSessionKeyUPMP(String secret) {
		String key = decrypt(upmpKey, secret);
		// A secret that fails to decrypt keeps the current key.
		if (key != null) {
			upmpKey = SeUtils.hexToBytes(key);
		}
	}

	public static synchronized String encryptRequest(String msg, boolean upmp) {
		// Null when that channel's key has not been made yet or msg is null.
		return encrypt(upmp ? upmpKey : tsmKey, msg);
	}

	public static synchronized String decryptResponse(String msg, boolean upmp) {
		return decrypt(upmp ? upmpKey : tsmKey, msg);
	}

	/**
	 * The PIN as an ISO 9564 format 0 block for the card number, wrapped for the server.
	 */
	public static String encryptPwd(String pin, String pan) {
		// Control field: "0", the PIN length as one hex digit, the PIN, then F up to 16 digits.
		// PIN "1234" gives "041234FFFFFFFFFF".
		StringBuilder field = new StringBuilder("0").append(Integer.toHexString(pin.length())).append(pin);
		while (field.length() < 16) {
			field.append('F');
		}
		// Account field: the 12 digits before the check digit, left-padded with 0. PAN
		// "1234567890123456" gives "0000456789012345".
		String digits = pan.replaceAll("\\D", "");
		String account = digits.length() > 12 ? digits.substring(digits.length() - 13, digits.length() - 1) : digits;
		StringBuilder panField = new StringBuilder(account);
		while (panField.length() < 16) {
			panField.insert(0, '0');
		}
		byte[] block = SeUtils.hexToBytes(field.toString());
		byte[] mask = SeUtils.hexToBytes(panField.toString());
		// The XOR of the two 8-byte blocks is the clear PIN block that gets wrapped.
		for (int i = 0; i < block.length; i++) {
			block[i] ^= mask[i];
		}
		return IJniInterface.encryptSessionKey(SeUtils.bytesToHex(block));
	}

	public static String getLocalFileSign(String data) {
		try {
			// SHA-256 of the UTF-8 bytes, in hex; any failure gives "".
			return SeUtils.bytesToHex(MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean verifyLocalFile(String data, String sign) {
		// String.equals is case-sensitive, so sign must use the same hex case that bytesToHex
		// produces.
		return getLocalFileSign(data).equals(sign);
	}

	/**
	 * UPMP key exchange request with the terminal's fields, in the order the callers give them.
	 */
	public static String exchangeKeyUPMP(String appVersion, String locale, String deviceId, String subscriberId,
			String os, String osVersion, String model, String channel, String packageName, String userId,
			String macAddress) {
		try {
			// put drops a null value, so that field is left out of params.
			JSONObject params = new JSONObject().put("app_version", appVersion).put("locale", locale)
					.put("device_id", deviceId).put("subscriber_id", subscriberId).put("os", os)
					.put("os_version", osVersion).put("model", model).put("channel", channel)
					.put("package", packageName).put("user_id", userId).put("mac", macAddress);
			return new JSONObject().put("v", "1.0").put("cmd", "init").put("params", params).toString();
		} catch (JSONException e) {
			return "";
		}
	}

	public static String buildKeyExchange() {
		// Must follow makeSessionKey, since tsmKey is null before it.
		return build("keyexchange", "sessionKey", IJniInterface.encryptSessionKey(SeUtils.bytesToHex(tsmKey)));
	}

	public static String buildAppListInquiry(String seId) {
		return build("applistinquiry", "seId", seId);
	}

	public static String buildAppInfoInquiry(String seId, String appAid, String appVersion) {
		return build("appinfoinquiry", "seId", seId, "appAid", appAid, "appVersion", appVersion);
	}

	public static String buildApplyListInquiry(String seId) {
		return build("seappapplylistinquiry", "seId", seId);
	}

	public static String buildSeAppListInquiry(String seId) {
		return build("seapplistinquiry", "seId", seId);
	}

	public static String buildSeAppInfoInquiry(String seId, String appAid, String appVersion) {
		return build("seappinfoinquiry", "seId", seId, "appAid", appAid, "appVersion", appVersion);
	}

	public static String buildAppDelete(String seId, String appAid, String appVersion, String balance,
			String cardHolderName, String idType, String idNo, String smsAuthCode, String msisdn, String pan,
			String pin, String cvn2, String validThru, int cardType) {
		return build("appdelete", "seId", seId, "appAid", appAid, "appVersion", appVersion, "balance", balance,
				"cardHolderName", cardHolderName, "idType", idType, "idNo", idNo, "smsAuthCode", smsAuthCode,
				"msisdn", msisdn, "pan", pan, "pin", pin, "cvn2", cvn2, "validThru", validThru, "cardType", cardType);
	}

	public static String buildAppApply(String seId, String seIdAliasType, String appAid, String appVersion,
			String cardHolderName, String idType, String idNo, String smsAuthCode, String msisdn, String pan,
			String pin, String cvn2, String validThru, String accountType, String accountLimit, int cardType) {
		return build("appapply", "seId", seId, "seIdAliasType", seIdAliasType, "appAid", appAid,
				"appVersion", appVersion, "cardHolderName", cardHolderName, "idType", idType, "idNo", idNo,
				"smsAuthCode", smsAuthCode, "msisdn", msisdn, "pan", pan, "pin", pin, "cvn2", cvn2,
				"validThru", validThru, "accountType", accountType, "accountLimit", accountLimit, "cardType", cardType);
	}

	public static String buildHideAppApply(String applyId) {
		return build("hideappapply", "applyId", applyId);
	}

	public static String buildAppSearch(String seId, String keyWords) {
		return build("appsearch", "seId", seId, "keyWords", keyWords);
	}

	public static String buildAppDownload(String seId, String appAid, String appVersion) {
		return build("appdownload", "seId", seId, "appAid", appAid, "appVersion", appVersion);
	}

	public static String buildAppDataUpdate(String seId, String appAid, String appVersion) {
		return build("appdataupdate", "seId", seId, "appAid", appAid, "appVersion", appVersion);
	}

	public static String buildApduTaskExecute(String[] apdu, String taskId, String transNoSrc,
			String transNoDest, String transTimeSrc, String transTimeDest) {
		// The APDUs go as a JSON array in the order given; a null array leaves the field out.
		return build("apdutaskexecute", "apdu", apdu == null ? null : new JSONArray(java.util.Arrays.asList(apdu)),
				"taskId", taskId, "transNoSrc", transNoSrc, "transNoDest", transNoDest,
				"transTimeSrc", transTimeSrc, "transTimeDest", transTimeDest);
	}

	public static String buildMenuConfigInquiry() {
		return build("menuconfiginquiry");
	}

	public static String buildSeInfoCompare(String seId, String seIdAlias, String seIdAliasType) {
		return build("seinfocompare", "seId", seId, "seIdAlias", seIdAlias, "seIdAliasType", seIdAliasType);
	}

	public static String buildAuthCodeAcquire(String appAid, String appVersion, String pan, String msisdn,
			String seId) {
		return build("authcodeacquire", "appAid", appAid, "appVersion", appVersion, "pan", pan, "msisdn", msisdn,
				"seId", seId);
	}

	/**
	 * The server decides by the device's maker and model whether it serves its secure element.
	 */
	public static String buildCheckDeviceModel() {
		return build("checkdevicemodel", "manufacturer", Build.MANUFACTURER, "model", Build.MODEL);
	}

	public static String buildSupportedDevice() {
		return build("supporteddevice");
	}

	public static String buildTransElementsInquiry(String appAid, String appVersion, String transType,
			String seId) {
		return build("transeleinquiry", "appAid", appAid, "appVersion", appVersion, "transType", transType,
				"seId", seId);
	}

	public static String buildAccountInfoInquiry(String appAid, String appVersion, String seId,
			String transferInPan) {
		return build("accountinfoinquiry", "appAid", appAid, "appVersion", appVersion, "seId", seId,
				"transferInPan", transferInPan);
	}

	public static String buildRemoteApduTaskCallback(String seId, String agentResult, String serviceId,
			String functionCallIdentifier, String transNoSrc, String transNoDest, String transTimeSrc,
			String transTimeDest) {
		return build("remoteapdutaskcallback", "seId", seId, "agentResult", agentResult, "serviceId", serviceId,
				"functionCallIdentifier", functionCallIdentifier, "transNoSrc", transNoSrc, "transNoDest",
				transNoDest, "transTimeSrc", transTimeSrc, "transTimeDest", transTimeDest);
	}

	public static String buildMetroStationDataSync(int clientSideMaxVer) {
		return build("metrostationdatasync", "clientSideMaxVer", clientSideMaxVer);
	}

	/**
	 * Body fields come as name, value pairs; null values are left out.
	 */
	private static synchronized String build(String transType, Object... fields) {
		try {
			// transNoSource is the counter in six digits: 1 gives "000001", and past 999999 it
			// grows longer. The lock keeps two requests from sharing a number. transTimeSource is
			// the device's local time.
			JSONObject head = new JSONObject().put("interfaceVersion", "1.0").put("transType", transType)
					.put("transNoSource", String.format(Locale.US, "%06d", ++transNo))
					.put("transTimeSource", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()))
					.put("transChannelType", "android");
			JSONObject body = new JSONObject();
			for (int i = 0; i < fields.length; i += 2) {
				// Fields must come in name and value pairs with String names. An odd count throws
				// ArrayIndexOutOfBoundsException, and a non-String name throws ClassCastException.
				body.putOpt((String) fields[i], fields[i + 1]);
			}
			return new JSONObject().put("head", head).put("body", body).toString();
		} catch (JSONException e) {
			return "";
		}
	}

	private static byte[] newKey() {
		// 16 bytes make an AES-128 key. That is also the AES block length, so the same call makes
		// the IVs.
		byte[] key = new byte[16];
		RANDOM.nextBytes(key);
		return key;
	}

	private static String encrypt(byte[] key, String text) {
		if (key == null || text == null) {
			return null;
		}
		try {
			// A fresh IV for each message, written in front so decrypt can read it back.
			byte[] iv = newKey();
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
			byte[] all = new byte[iv.length + body.length];
			System.arraycopy(iv, 0, all, 0, iv.length);
			System.arraycopy(body, 0, all, iv.length, body.length);
			// NO_WRAP keeps the Base64 on one line.
			return Base64.encodeToString(all, Base64.NO_WRAP);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Null when the text was not encrypted with this key.
	 */
	private static String decrypt(byte[] key, String text) {
		if (key == null || text == null) {
			return null;
		}
		try {
			// trim and DEFAULT also accept input with line breaks. Input under 16 bytes fails
			// while the IV is built and gives null.
			byte[] all = Base64.decode(text.trim(), Base64.DEFAULT);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, 0, 16));
			return new String(cipher.doFinal(all, 16, all.length - 16), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
