/*
 * Runs a card application through SeChipManager by building hex command strings and sending them
 * with sendApdu, which goes through transmitChecked and returns only the data of replies that end
 * in 9000. Values are read back out of the replies with findTlvValue and parseTags. Most public
 * methods call endSession before and after their work, select an application first, then read or
 * write. purchase and pinTransaction run a fixed chain in which a Bundle keyed by tag or field
 * name carries every value between steps: initTransaction, verifyPin, normalizeFields,
 * encryptFields, buildDcd, calcMac, then overridable hooks that return empty strings here. The
 * mode byte is shared: secure steps set it to 1 and put it back to 0, and transmit ORs it into the
 * CLA byte.
 */
package com.unionpay.tsm.se;

import android.annotation.SuppressLint;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.unionpay.tsm.utils.TsmLogger;
import com.unionpay.tsm.utils.UPTsmUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Drives a PBOC card application over a SeChipManager. Every public entry point closes the channel
 * first and again before returning, so each call runs as its own card session. The CLA bits in
 * mode are shared state, which is why the card-facing methods are synchronized.
 */
public abstract class AbsPBOCManager {

	/**
	 * getProcessingOptions appends these values in this order. With the defaults from
	 * newTransactionBundle they are 1 + 6 + 2 = 9 bytes, which matches the fixed 0B/83/09 lengths
	 * in its header.
	 */
	private static final String[] gpoTags = new String[]{"9F7A", "9F02", "5F2A"};
	/**
	 * buildDcd joins these tags in this order. Every tag needs a non-null string in the bundle,
	 * because buildTlv reads its length. 9F26, 9F27, 9F36 and 9F10 come from generateAc and 82
	 * from readRecords.
	 */
	private static final String[] dcdTags = new String[]{"9F26", "9F27", "9F10",
			"9F37", "9F36", "95", "9A", "9C", "9F02", "5F2A", "82", "9F1A",
			"9F03", "9F33", "9F34", "9F35", "9F1E"};
	/**
	 * This is the same list with DF31 appended. It is used only for the advice at the end of
	 * purchase, after setDf31Flag may have set DF31's first digit.
	 */
	private static final String[] dcdTagsWithDf31 = new String[]{"9F26", "9F27", "9F10",
			"9F37", "9F36", "95", "9A", "9C", "9F02", "5F2A", "82", "9F1A",
			"9F03", "9F33", "9F34", "9F35", "9F1E", "DF31"};

	/**
	 * encryptFields replaces each of these fields in place with the card's reply. A field that is
	 * absent or empty is skipped.
	 */
	private static final String[] encryptedFields = new String[]{"AN1", "AMT",
			"CUR", "TIA", "ED", "TD2", "TD3"};
	private static final String[] cardFieldTags = new String[]{"AN1", "TID",
			"AMT", "CUR", "TD2", "ED"};
	private static final String[] submitFieldTags = new String[]{"SUBMIT_TIME",
			"TID", "AMT", "CUR", "AN1", "ORI_SUBMIT_TIME", "TSN", "TD2",
			"CSN", "ED", "5F34", "DCD"};
	/**
	 * buildMacData joins these fields in this order. By then PIN holds verifyPin's card reply
	 * rather than the digits the caller passed.
	 */
	private static final String[] macInputFields = new String[]{"AN1", "AMT",
			"CUR", "TIA", "ED", "TD2", "TD3", "PIN"};

	// Bits OR-ed into the CLA byte of every command sent to the channel.
	private byte mode = 0;
	/**
	 * mode is reset to this value after each secure sequence, and selectAid also sets it.
	 */
	private byte plainMode = 0;
	/**
	 * selectApplet, verifyPin, calcMac, encryptFields and the CSN read in initTransaction set mode
	 * to this value, so their commands go out with bit 0 of CLA set.
	 */
	private byte secureMode = 1;

	/**
	 * Only getCachedCardId sets this, and only to a 32-hex-char value. Once it is non-empty, later
	 * calls return it without sending anything, whatever aid they pass.
	 */
	private String cachedCardId = "";

	protected SeChipManager channel;

	public AbsPBOCManager(SeChipManager channel) {
		this.channel = channel;
	}

	/**
	 * Concatenates one TLV per tag and also stores the result under DCD as a side effect. For
	 * example, 9C with "60" contributes "9C0160".
	 */
	private static String buildDcd(Bundle bundle, boolean df31) {
		String[] tagsz;
		if (df31)
			tagsz = dcdTagsWithDf31;
		else {
			tagsz = dcdTags;
		}
		StringBuffer dcd = new StringBuffer();
		for (String tag : tagsz) {
			dcd.append(buildTlv(tag, bundle.getString(tag)));
		}
		String _dcd = dcd.toString();
		bundle.putString("DCD", _dcd);
		return _dcd;
	}

	/**
	 * The balance comes from readEcBalance. An empty or null reply becomes "", and formatting is
	 * applied only when a value is present.
	 */
	private synchronized String readBalance(boolean formatted) {
		String result = readEcBalance();
		if (!TextUtils.isEmpty(result)) {
			if (formatted)
				result = UPTsmUtils.getFormatCurrency(result, 0.01f);
		} else {
			result = "";
		}
		return result;
	}

	/**
	 * Cuts content into consecutive fields in the order of tags, each taking twice its declared
	 * byte length in hex chars. For example, with 9A=3 and 9F21=3, "AAAAAABBBBBB" gives 9A
	 * "AAAAAA" and 9F21 "BBBBBB". A tag with no length entry, or content that is too short,
	 * throws.
	 */
	private static HashMap<String, String> splitByTagLengths(
			HashMap<String, Integer> tagHashMap, List<String> tags,
			String content) {
		HashMap<String, String> elements = new HashMap<String, String>();
		int offset = 0;
		int index = 0;
		for (; index < tags.size(); index++) {
			String tag = tags.get(index);
			Integer length = Integer.valueOf(tagHashMap.get(tag).intValue() * 2);
			elements.put(tag,
					content.substring(offset, offset + length.intValue()));
			offset += length.intValue();
		}
		return elements;
	}

	/**
	 * Requires 5A and 57 in the bundle, because endsWith is called on their values. Trailing F
	 * padding is stripped, so "1234FF" becomes "1234".
	 */
	private static void normalizeFields(Bundle bundle, boolean setTid,
			boolean setCurrency) {
		String account = bundle.getString("5A");
		while (account.endsWith("F")) {
			account = account.substring(0, account.length() - 1);
		}
		bundle.putString("AN1", account);

		String track2 = bundle.getString("57");
		while (track2.endsWith("F")) {
			track2 = track2.substring(0, track2.length() - 1);
		}
		bundle.putString("TD2", track2);
		if (setTid)
			bundle.putString("TID", "00000001");
		if (setCurrency) {
			bundle.putString("AMT", bundle.getString("9F02"));
			bundle.putString("CUR", "156");
		}
		// Only a 6-char expiry is used, and ED keeps its first four chars: "251231" becomes
		// "2512".
		String expire = bundle.getString("5F24");
		if ((!TextUtils.isEmpty(expire)) && (6 == expire.length())) {
			bundle.putString("ED", expire.substring(0, 4));
		}
	}

	/**
	 * Rewrites the first hex digit of DF31, to 2 on success and 1 on failure. With the default
	 * "0100000000" the result is "2100000000" or "1100000000".
	 */
	private static void setDf31Flag(boolean b, Bundle bundle) {
		String _df31 = bundle.getString("DF31");
		if (b) {
			_df31 = "2" + _df31.substring(1, _df31.length());
		} else {
			_df31 = "1" + _df31.substring(1, _df31.length());
		}
		bundle.putString("DF31", _df31);
	}

	/**
	 * Builds the GET RESPONSE command with Le taken from the card's SW2. For example, le 0x1A
	 * gives "00C000001A". It goes through transmit, so the same mode and chaining rules apply
	 * again.
	 */
	private byte[] getResponseApdu(byte le) {
		return transmit(SeUtils.hexToBytes("00C00000"
				+ String.format("%02X", Integer.valueOf(le & 0xFF))));
	}

	/**
	 * The array is cloned so that rewriting CLA here, and Le below, never changes the caller's
	 * array.
	 */
	private synchronized byte[] transmit(byte[] apdu) {
		apdu = (byte[]) apdu.clone();
		apdu[0] = ((byte) (apdu[0] | this.mode));
		byte[] result = channel.transmitBytes(apdu, mode);
		int len = result.length;
		// 97 is 0x61, which means more data is waiting. The data is fetched with GET RESPONSE, and
		// because that goes back through transmit, a chain of 61xx replies is followed one call at
		// a time.
		if ((len >= 2) && (result[(len - 2)] == 97)) {
			result = getResponseApdu(result[(len - 1)]);
			len = result.length;
		}
		// 108 is 0x6C, which means the Le was wrong. The command is resent with its last byte
		// replaced by SW2, so the command must end with an Le byte.
		if ((len >= 2) && (result[(len - 2)] == 108)) {
			apdu[(apdu.length - 1)] = result[(len - 1)];
			result = channel.transmitBytes(apdu, mode);
			len = result.length;
		}
		// The full reply, status word included, is returned whatever the status. Only a reply
		// shorter than two bytes becomes EMPTY.
		if (len >= 2) {
			return result;
		}
		return SeUtils.EMPTY;
	}

	/**
	 * Both time fields get the same yyyyMMddHHmmss stamp. verifyPin, calcMac and encryptFields
	 * later send SUBMIT_TIME back to the card. Failures report 20019, except an empty
	 * processing-options reply, which reports 20020.
	 */
	private Bundle initTransaction(String paramString, Bundle bundle) {
		Bundle result = newResultBundle();
		String date = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
				.format(new Date(System.currentTimeMillis()));
		bundle.putString("SUBMIT_TIME", date);
		bundle.putString("ORI_SUBMIT_TIME", date);
		String gpo;
		String aip;
		// selectApplet leaves mode in secure, and selectAid, which must come next, puts it back to
		// plain before the rest of the chain.
		if (TextUtils.isEmpty(selectApplet()))
			result.putString("action_resp_code", "20019");
		else if (TextUtils.isEmpty(selectAid(paramString)))
			result.putString("action_resp_code", "20019");
		else {
			gpo = getProcessingOptions(bundle);
			if (TextUtils.isEmpty(gpo))
				result.putString("action_resp_code", "20020");
			else {
				// readRecords returns the 8C value, which is the tag list generateAc then fills
				// from the bundle.
				aip = readRecords(gpo, bundle);
				if (TextUtils.isEmpty(aip))
					result.putString("action_resp_code", "20019");
				else if (TextUtils.isEmpty(generateAc(aip, bundle)))
					result.putString("action_resp_code", "20019");
				else {
					// The CSN read needs secure mode. Mode goes back to plain whether or not the
					// read succeeds.
					mode = secureMode;
					gpo = sendApdu("00B082000A");
					if (!TextUtils.isEmpty(gpo))
						bundle.putString("CSN", gpo);
					mode = plainMode;
					TsmLogger.logErrorWithTag("+++++++++++++++++++++CSN++++++++++++++++++++=", gpo);
					if (TextUtils.isEmpty(gpo))
						result.putString("action_resp_code", "20019");
				}
			}
		}
		return result;
	}

	/**
	 * Leaves mode set to secure, so the caller must reset it. The Lc of 15 is the byte length of
	 * the 30-hex-char AID that follows.
	 */
	protected synchronized String selectApplet() {
		mode = secureMode;
		String apdu = "00A40400"
				+ String.format("%02X", Integer.valueOf(15))
				+ "A0000003334355502D4D4F42494C45";
		return sendApdu(apdu);
	}

	/**
	 * Hex-encodes the string's bytes in the platform default charset, then pads to a multiple of
	 * 16 hex chars (8 bytes). With the flag set, 80 fills the last byte of the final block rather
	 * than the byte straight after the data.
	 */
	private static String padHex(String paramString, boolean paramBoolean) {
		StringBuffer result = new StringBuffer(SeUtils.bytesToHex(paramString
				.getBytes()));
		int len = result.length();
		// Without the flag, "AB" becomes "4142" followed by six "00" pairs, which is 16 chars.
		if (!paramBoolean) {
			int i = len % 16;
			if (i != 0) {
				len += 16 - i;
			}
			while (result.length() < len) {
				result.append("00");
			}
			return result.toString();
		}
		// With the flag, "AB" gives len 6, rounded up to 16. It is padded with "00" to 14 chars
		// and then "80" is appended. Data that already fills 16 hex chars grows to 32, because the
		// 80 byte needs a slot.
		len += 2;
		int i = len % 16;
		if (i != 0) {
			len += 16 - i;
		}
		while (result.length() < len - 2) {
			result.append("00");
		}
		result.append("80");
		return result.toString();
	}

	@SuppressLint("NewApi")
	public static boolean isNfcEnabled(Context context) {
		// getDefaultAdapter(Context) exists only from API 10. A null adapter means the device has
		// no NFC.
		if (Build.VERSION.SDK_INT < 10)
			return false;
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * Follows the same 61xx and 6Cxx handling as transmit, then keeps only success. For 9000 with
	 * data, the status word is stripped. For a bare 9000, the two bytes are returned as they are,
	 * so callers can compare against "9000". Every other status gives EMPTY, which sendApdu turns
	 * into "".
	 */
	private synchronized byte[] transmitChecked(byte[] apdu) {
		apdu = (byte[]) apdu.clone();
		apdu[0] = ((byte) (apdu[0] | this.mode));
		byte[] result = channel.transmitBytes(apdu, mode);
		byte[] _result;
		int len = result.length;
		if ((len >= 2) && (result[(len - 2)] == 97)) {
			result = getResponseApdu(result[(len - 1)]);
			len = result.length;
		}
		if ((len >= 2) && (result[(len - 2)] == 108)) {
			apdu[(apdu.length - 1)] = result[(len - 1)];
			result = channel.transmitBytes(apdu, mode);
			len = result.length;
		}
		if ((len > 2) && (result[(len - 2)] == -112)
				&& (result[(len - 1)] == 0)) {
			_result = new byte[len - 2];
			System.arraycopy(result, 0, _result, 0, len - 2);
		} else if (len == 2 && result[(len - 2)] == -112
				&& result[(len - 1)] == 0)
			_result = result;
		else {
			_result = SeUtils.EMPTY;
		}
		return _result;
	}

	/**
	 * content is the processing-options reply. The value of tag 80 starts with two bytes, stored
	 * as 82, followed by 4-byte entries. Each entry gives a P2 byte and a first and last record
	 * number.
	 */
	private String readRecords(String content, Bundle bundle) {
		String file = findTlvValue(content, "80");
		String _file;
		if (TextUtils.isEmpty(file)) {
			_file = "";
		} else {
			bundle.putString("82", file.substring(0, 4));
			byte[] files = SeUtils.hexToBytes(file.substring(4));
			String[] tags = new String[]{"5A", "5F34", "9F1F", "57", "5F24",
					"9F10", "8C", "8D"};
			byte[] _files = new byte[4];

			// Each entry's byte 0 keeps its top five bits and gets 4 ORed in to form P2. For
			// example, entry 08 01 03 00 gives P2 0C and reads records 01 to 03. A tag found in a
			// later record overwrites an earlier value.
			for (int i = 0; i < files.length; i += 4) {
				System.arraycopy(files, i, _files, 0, 4);
				String p2 = String.format("%02X", Integer.valueOf(_files[0]
						& ~7 | 4));
				byte sfi = _files[1];
				for (; sfi <= _files[2]; sfi = (byte) (sfi + 1)) {
					String record = sendApdu("00B2"
							+ String.format("%02X", Byte.valueOf(sfi)) + p2
							+ "00");
					if (!TextUtils.isEmpty(record)) {
						for (String tag : tags) {
							String value = findTlvValue(record, tag);
							if (!TextUtils.isEmpty(value)) {
								bundle.putString(tag, value);
								TsmLogger.logErrorWithTag("record tag", tag);
							}
						}
					}
				}
			}

			// 5F34 gets a leading 0, which makes it two hex digits.
			bundle.putString("5F34", "0" + bundle.getString("5F34"));
			_file = bundle.getString("8C");
		}
		return _file;
	}

	// Returns the hex value of the first TLV element with the given tag, or an empty string.
	public static String findTlvValue(String content, String tag) {
		if (!TextUtils.isEmpty(content)) {
			byte[] data = SeUtils.hexToBytes(content);

			int i = 0;
			while (i < data.length) {
				int tagLen = 1;
				// A tag is one byte, unless all of the low five bits of its first byte are set, in
				// which case it is exactly two bytes.
				if ((byte) (data[i] & 31) == 31) {
					tagLen = 2;
				}
				byte[] tagBuf = new byte[tagLen];
				System.arraycopy(data, i, tagBuf, 0, tagLen);
				int valueLen = 0;
				int input = 0;
				if (SeUtils.toHex(tagBuf, tagLen).compareToIgnoreCase(tag) == 0) {
					int index = i + tagLen;
					int lengthBytes = 1;
					// In long-form lengths, 0x81, 0x82 and 0x83 are followed by 1, 2 or 3 length
					// bytes. lengthBytes counts the first byte as well.
					if ((byte) (data[index] & 0x80) == -128) {
						lengthBytes = (data[index] & 0x7F) + 1;
						if (lengthBytes == 2) {
							valueLen = data[(index + 1)] & 0xFF;
						} else if (lengthBytes == 3) {
							valueLen = (data[(index + 1)] & 0xFF) << 8
									| data[(index + 2)] & 0xFF;
						} else if (lengthBytes == 4) {
							valueLen = (data[(index + 1)] & 0xFF) << 16
									| (data[(index + 2)] & 0xFF) << 8
									| data[(index + 3)] & 0xFF;
						}
					} else {
						valueLen = data[index] & 0xFF;
					}
					byte[] value = new byte[valueLen];
					System.arraycopy(data, index + lengthBytes, value, 0, valueLen);
					return SeUtils.toHex(value, valueLen);
				}
				// When bit 0x20 is set, only the tag and length are skipped, so the search moves
				// into the children. For example, in "7003" "5A0112", the search for 5A steps over
				// "7003" and returns "12".
				if ((data[i] & 0x20) == 32) {
					i += tagLen;
					if ((i < data.length) && ((byte) (data[i] & 0x80) == -128)) {
						input = (data[i] & 0x7F) + 1;
					} else {
						input = 1;
					}
					i += input;
				} else {
					int index = i + tagLen;
					if ((index < data.length)
							&& ((byte) (data[index] & 0x80) == 0)) {
						valueLen = data[index] & 0xFF;
						input = 1;
					} else {
						if (index < data.length) {
							input = (data[index] & 0x7F) + 1;
						}
						if ((input == 2) && (index + 1 < data.length)) {
							valueLen = data[(index + 1)] & 0xFF;
						} else if ((input == 3) && (index + 2 < data.length)) {
							valueLen = (data[(index + 1)] & 0xFF) << 8
									| data[(index + 2)] & 0xFF;
						} else if ((input == 4) && (index + 2 < data.length)) {
							valueLen = (data[(index + 1)] & 0xFF) << 16
									| (data[(index + 2)] & 0xFF) << 8
									| data[(index + 3)] & 0xFF;
						}
					}
					// Skips a primitive element whole. If the data ends before its length byte,
					// input stays 0 and i moves past the end, which stops the loop.
					i = index + input + valueLen;
				}
			}
			return "";
		}
		return "";
	}

	/**
	 * content is the 8C tag list. The bundle values for the listed tags are concatenated in list
	 * order, and absent tags are skipped. The header carries a fixed Lc of 0x34, so the listed
	 * values must total 52 bytes.
	 */
	private String generateAc(String content, Bundle bundle) {
		StringBuffer apdu = new StringBuffer("80AE800034");
		String value = "";
		for (String tag : parseTags(content)) {
			if (bundle.containsKey(tag)) {
				value = bundle.getString(tag);
				apdu.append(value);
			}
		}

		String result = sendApdu(apdu.toString());
		// Reading the reply hex by char offsets: 4 to 6 gives 9F27, 6 to 10 gives 9F36, 10 to 26
		// gives 9F26, and the rest gives 9F10. A reply of 26 chars or fewer counts as failure.
		if ((!TextUtils.isEmpty(result)) && (result.length() > 26)) {
			bundle.putString("9F27", result.substring(4, 6));
			bundle.putString("9F36", result.substring(6, 10));
			bundle.putString("9F26", result.substring(10, 26));
			bundle.putString("9F10", result.substring(26));
		} else {
			result = "";
		}

		return result;
	}

	/**
	 * Lc counts the time bytes plus the trailing 80 byte. A 14-digit stamp gives 7 + 1 bytes, so
	 * Lc is 08. The card's reply is not checked.
	 */
	private void sendWithTime(String header, String time) {
		String apdu = header
				+ String.format("%02X", Integer.valueOf(time.length() / 2 + 1))
				+ time + "80";
		sendApdu(apdu);
	}

	/**
	 * Works like generateAc for the 8D list, except that Lc is computed from the data. For
	 * example, 20 hex chars give "0A".
	 */
	private String buildAuthRequest(String content, Bundle bundle) {
		StringBuffer buffer = new StringBuffer("");
		String value = "";
		for (String tag : parseTags(content)) {
			if (bundle.containsKey(tag)) {
				value = bundle.getString(tag);
				buffer.append(value);
			}
		}

		return sendApdu("80AE4000"
				+ String.format("%02X", Integer.valueOf(buffer.length() / 2))
				+ buffer.toString());
	}

	/**
	 * Lc is written as %02X, so data must be at most 255 bytes (510 hex chars) to keep a one-byte
	 * length. calcMac chunks to 224 bytes for this reason.
	 */
	private String buildApdu(String parmaM, String paramString) {
		return sendApdu(parmaM
				+ String.format("%02X", Integer.valueOf(paramString.length() / 2))
				+ paramString);
	}

	// Parses a data object list: tags followed by their lengths, without values.
	private static List<String> parseTags(String data) {
		// Length fields are skipped and not returned. For example, "9F02065F2A02" gives [9F02,
		// 5F2A].
		List<String> tags = new ArrayList<String>();

		if (!TextUtils.isEmpty(data)) {
			byte[] contents = SeUtils.hexToBytes(data);

			int i = 0;
			while (i < contents.length) {
				int tagLen = 1;
				if ((byte) (contents[i] & 31) == 31) {
					tagLen = 2;
				}
				byte[] tagBuf = new byte[tagLen];
				System.arraycopy(contents, i, tagBuf, 0, tagLen);
				tags.add(SeUtils.toHex(tagBuf, tagLen));
				i += tagLen;
				int index = i;
				if ((index < contents.length)
						&& ((byte) (contents[index] & 0x80) == -128)) {
					i += (contents[index] & 0x7F) + 1;
				} else {
					i++;
				}
			}
		}
		return tags;
	}

	/**
	 * "00" stands for success, and each failure path overwrites it with its own code.
	 */
	protected static Bundle newResultBundle() {
		Bundle result = new Bundle();
		result.putString("action_resp_code", "00");
		return result;
	}

	private String getProcessingOptions(Bundle bundle) {
		StringBuffer processingOptions = new StringBuffer("80A800000B8309");
		for (String tag : gpoTags) {
			if (bundle.containsKey(tag)) {
				processingOptions.append(bundle.getString(tag));
			}
		}
		return sendApdu(processingOptions.toString());
	}

	/**
	 * The PIN block is a two-digit hex length of the PIN string, then the PIN, padded with F to 16
	 * chars. For example, "123456" becomes "06123456FFFFFFFF". The card's reply replaces the
	 * cleartext under PIN, including when the reply is empty.
	 */
	private String verifyPin(String pin, Bundle bundle) {
		mode = secureMode;
		StringBuffer buffer = new StringBuffer(String.format("%02X", Integer.valueOf(pin.length())) + pin);
		while (buffer.length() < 16) {
			buffer.append("F");
		}
		String submitTime = bundle.getString("SUBMIT_TIME");
		sendWithTime("801A1401", submitTime);
		String result = buildApdu("80FA0000", buffer.toString());
		bundle.putString("PIN", result);
		mode = plainMode;
		return result;
	}

	/**
	 * The length is one byte, so the value must be 255 bytes or fewer and non-null. For example,
	 * ("4F", "0102") gives "4F020102".
	 */
	private static String buildTlv(String tag, String value) {
		return tag
				+ String.format("%02X", Integer.valueOf(value.length() / 2))
				+ value;
	}

	/**
	 * Relies on an application already being selected. A 4-char FC value loses its first char, so
	 * "0500" becomes "500". Any other length is returned unchanged.
	 */
	private synchronized String readLimit() {
		String result = "";
		String value = sendApdu("00B2014C00");
		if (!TextUtils.isEmpty(value)) {
			result = findTlvValue(value, "FC");
			if (4 == result.length()) {
				result = result.substring(1, result.length());
			}
		}
		return result;
	}

	/**
	 * Empty fields are skipped, and the rest are joined by single spaces with no trailing space.
	 * For example, AN1 "6212" and AMT "000000000100" give "6212 000000000100". By this point those
	 * fields already hold encrypted hex.
	 */
	private static String buildMacData(Bundle bundle) {
		StringBuilder builder = new StringBuilder();
		for (String field : macInputFields) {
			String value = bundle.getString(field);
			if (!TextUtils.isEmpty(value)) {
				builder.append(value).append(" ");
			}
		}
		return builder.toString().trim();
	}

	/**
	 * After the time command, the padded data is sent in chunks of 448 hex chars (224 bytes) with
	 * 80FA0300, and the final chunk goes with 80FA0100. For example, 1000 chars go as 448, 448 and
	 * 104. Only the final reply is kept as MAC.
	 */
	private String calcMac(String data, Bundle bundle) {
		mode = secureMode;
		String content = padHex(data, true);
		String submitTime = bundle.getString("SUBMIT_TIME");
		sendWithTime("801A1501", submitTime);
		while (448 < content.length()) {
			buildApdu("80FA0300", content.substring(0, 448));
			content = content.substring(448);
		}
		String result = buildApdu("80FA0100", content);
		bundle.putString("MAC", result);
		mode = plainMode;
		return result;
	}

	/**
	 * Reads 9F79 from the currently selected application. The caller must select it first.
	 */
	private synchronized String readEcBalance() {
		String data = sendApdu("80CA9F7900");
		if (!TextUtils.isEmpty(data)) {
			return findTlvValue(data, "9F79");
		}
		return "";
	}

	/**
	 * Each field has its own time command and encryption command. The first failure stops the loop
	 * and returns false, leaving fields already done in encrypted form. The method returns true
	 * when every field is empty.
	 */
	private boolean encryptFields(Bundle bundle) {
		boolean result = true;

		for (String field : encryptedFields) {
			if (TextUtils.isEmpty(bundle.getString(field))) {
				continue;
			}
			String value = bundle.getString(field);
			mode = secureMode;
			String content = padHex(value, false);
			String submitTime = bundle.getString("SUBMIT_TIME");
			sendWithTime("801A1301", submitTime);
			String result1 = buildApdu("80FA0000", content);
			mode = plainMode;
			if (TextUtils.isEmpty(result1)) {
				result = false;
				break;
			}
			bundle.putString(field, result1);
			result = true;
		}
		return result;
	}

	/**
	 * 9A takes yyMMdd from chars 2 to 8 of the stamp, and 9F21 takes HHmmss from char 8 on. 9F37
	 * is a random int written as 8 hex digits, and negative values give two's-complement digits.
	 */
	private static Bundle newTransactionBundle() {
		Bundle bundle = new Bundle();
		String submitTime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA)
				.format(new Date(System.currentTimeMillis()));
		bundle.putString("9F26", "");
		bundle.putString("9F27", "80");
		bundle.putString("9F10", "");
		bundle.putString("9F37", String.format("%08X", Integer.valueOf(new SecureRandom().nextInt())));
		bundle.putString("9F36", "");
		bundle.putString("95", "0000000800");
		bundle.putString("9A", submitTime.substring(2, 8));
		bundle.putString("9C", "60");
		bundle.putString("9F02", "000000000000");
		bundle.putString("5F2A", "0156");
		bundle.putString("82", "");
		bundle.putString("9F1A", "0156");
		bundle.putString("9F03", "000000000000");
		bundle.putString("9F33", "A04000");
		bundle.putString("9F34", "000000");
		bundle.putString("9F35", "34");
		bundle.putString("9F1E", "3030303030303030");
		bundle.putString("84", "");
		bundle.putString("9F09", "0001");
		bundle.putString("9F74", "");
		bundle.putString("9F63", "");
		bundle.putString("9F7A", "01");
		bundle.putString("9F21", submitTime.substring(8));
		bundle.putString("9F4E", "0000000000000000000000000000000000000000");
		bundle.putString("DF31", "0100000000");
		return bundle;
	}

	/**
	 * Maps each tag in a tag-length list to the number held in its whole length field. For
	 * example, "9A039F2103" gives {9A=3, 9F21=3}. getTransRecords passes the full reply here, so
	 * the outer tag also gets an entry.
	 */
	private static HashMap<String, Integer> parseTagLengths(String data) {
		HashMap<String, Integer> result = new HashMap<String, Integer>();

		byte[] contents = SeUtils.hexToBytes(data);

		int i = 0;
		while (i < contents.length) {
			int tagLen = 1;
			if ((byte) (contents[i] & 31) == 31) {
				tagLen = 2;
			}
			byte[] tagBuf = new byte[tagLen];
			System.arraycopy(contents, i, tagBuf, 0, tagLen);
			String tag = SeUtils.toHex(tagBuf, tagLen);
			i += tagLen;

			int index = i;
			if ((index < contents.length)
					&& ((byte) (contents[index] & 0x80) == -128)) {
				i += (contents[index] & 0x7F) + 1;
			} else {
				i++;
			}
			byte[] lenBuf = new byte[i - index];
			System.arraycopy(contents, index, lenBuf, 0, lenBuf.length);
			String len = SeUtils.toHex(lenBuf, lenBuf.length);
			result.put(tag, Integer.valueOf(len, 16));
		}
		return result;
	}

	/**
	 * The codes are 20019 when onPrepare returns nothing and 20001 when parseExtra returns
	 * nothing. Otherwise the parsed text becomes the message. With the default hooks the result is
	 * always 20019.
	 */
	protected Bundle processResult(Bundle bundle, Bundle parm) {
		String resp = onPrepare(bundle);
		if (TextUtils.isEmpty(resp)) {
			parm.putString("action_resp_code", "20019");
		} else {
			String extra = parseExtra(resp);
			if (TextUtils.isEmpty(extra)) {
				parm.putString("action_resp_code", "20001");
			} else {
				parm.putString("action_resp_message", extra);
			}
		}
		return parm;
	}

	/**
	 * Each write must return exactly "9000" with no data. Any other status comes back from
	 * sendApdu as "", so the code stored on failure is an empty string. The aid write is skipped
	 * when aid is empty.
	 */
	public final synchronized Bundle setAidList(String aid, String aidList) {
		endSession();
		Bundle result = newResultBundle();
		if (TextUtils.isEmpty(selectCardApp())) {
			result.putString("action_resp_code", "20019");
			endSession();
			return result;
		}
		String data;
		if (!TextUtils.isEmpty(aid)) {
			data = buildTlv("4F", aid);
			String value = sendApdu("80F00100"
					+ String.format("%02X", Integer.valueOf(data.length() / 2))
					+ data + "00");
			if (!"9000".equals(value)) {
				result.putString("action_resp_code", value);
				endSession();
				return result;
			}
		}
		data = buildTlv("4F", aidList);
		String action = sendApdu("80F00101"
				+ String.format("%02X", Integer.valueOf(data.length() / 2))
				+ data + "00");
		if (!"9000".equals(action)) {
			result.putString("action_resp_code", action);
		}
		endSession();
		return result;
	}

	/**
	 * amount must be decimal digits that fit in a long, formatted to 12 digits. 20023 means a
	 * field needed for the MAC is missing. Otherwise the code comes from parseResponse, and only
	 * "00" goes on to the second AC and the advice.
	 */
	public final synchronized Bundle purchase(String paramString1,
			String amount, String pin, String merchant, String operator,
			String spId) {
		endSession();
		Bundle bundle = newTransactionBundle();
		bundle.putString("9F02", SeUtils.formatNumber(Long.parseLong(amount),
				"000000000000"));
		bundle.putString("PIN", pin);
		bundle.putString("MERID", merchant);
		bundle.putString("SIGN", operator);
		if (!TextUtils.isEmpty(spId)) {
			bundle.putString("SPID", spId);
		}
		Bundle parm = initTransaction(paramString1, bundle);
		String error;
		String mac;
		parm.putBoolean("need_advice", false);
		if ("00".equals(parm.getString("action_resp_code"))) {
			error = "";
			if (TextUtils.isEmpty(verifyPin(bundle.getString("PIN"), bundle))) {
				error = "20019";
			} else {
				normalizeFields(bundle, true, true);
				if (!encryptFields(bundle)) {
					error = "20019";
				} else {
					buildDcd(bundle, false);
					if ((TextUtils.isEmpty(bundle.getString("TID")))
							|| (TextUtils.isEmpty(bundle.getString("AMT")))
							|| (TextUtils.isEmpty(bundle.getString("CUR")))
							|| (TextUtils.isEmpty(bundle.getString("AN1")))
							|| (TextUtils.isEmpty(bundle.getString("CSN")))
							|| (TextUtils.isEmpty(bundle.getString("5F34")))) {
						error = "20023";
					} else {
						String str5 = buildMacData(bundle);
						TsmLogger.logErrorWithTag("mac", str5.toString());
						mac = calcMac(str5, bundle);
						TsmLogger.logErrorWithTag("mac resp", mac);
						if (TextUtils.isEmpty(mac))
							error = "20019";
						else
							error = parseResponse(bundle);
					}
				}
			}
			if (!"00".equals(error)) {
				parm.putString("action_resp_code", error);
				parm.putString("action_resp_message", bundle.getString("MSG"));
			} else {
				parm.putBoolean("need_advice", true);

				// The command has a fixed Lc of 0A, so 91 must hold 10 bytes. Its last 4 hex chars
				// are also kept as 8A.
				String str6 = bundle.getString("91");
				if (!TextUtils.isEmpty(str6)) {
					if (str6.length() > 4) {
						bundle.putString("8A", str6.substring(str6.length() - 4,
								str6.length()));
					}
					mac = sendApdu("008200000A" + str6);
					TsmLogger.logErrorWithTag("ARPC resp", mac);
				}
				error = buildAuthRequest(bundle.getString("8D"), bundle);
				if (TextUtils.isEmpty(error)) {
					parm.putString("action_resp_code", "20022");
				} else {
					// The 86 value is sent as a complete command. A missing 86 makes sendApdu
					// return "", which counts as failure and sets the DF31 digit to 1.
					mac = sendApdu(bundle.getString("86"));
					if (TextUtils.isEmpty(mac)) {
						parm.putString("action_resp_code", "20022");
						setDf31Flag(false, bundle);
					} else
						setDf31Flag(true, bundle);
				}
			}
		}
		// need_advice stays true once parseResponse returns "00", even when the later steps report
		// 20022. In that case the advice carries DF31 with whatever digit was set.
		if (parm.getBoolean("need_advice")) {
			buildDcd(bundle, true);
			if (!TextUtils.isEmpty(calcMac(buildMacData(bundle), bundle))) {
				verifyResult(bundle);
			}
		}
		endSession();
		return parm;
	}

	/**
	 * The value returned here becomes purchase's result code, and only "00" lets it continue on
	 * the card.
	 */
	protected String onProcess(String paramString, Bundle bundle) {
		return "";
	}

	/**
	 * The select result is ignored, so the balance comes from whichever application is selected
	 * when the read runs.
	 */
	public final synchronized String queryBalance(String paramString,
			boolean b) {
		endSession();
		selectAid(paramString);
		String result = readBalance(b);
		endSession();
		return result;
	}

	/**
	 * Later secure steps and selectAid overwrite this value with 0 or 1.
	 */
	public final synchronized void setMode(int paramInt) {
		this.mode = ((byte) paramInt);
	}

	/**
	 * Returns true only when both onCheckAdvice and parseExtra give non-empty text. purchase does
	 * not use the result.
	 */
	protected boolean verifyResult(Bundle bundle) {
		String data = onCheckAdvice(bundle);
		if ((!TextUtils.isEmpty(data))
				&& (!TextUtils.isEmpty(parseExtra(data))))
			return true;
		return false;
	}

	/**
	 * Sends the AID as a 4F TLV, followed by a 5C list asking for 9F70. The app counts as active
	 * only when 9F70 is two bytes with "01" as its second byte, as in "0701".
	 */
	public synchronized boolean isAppActive(String paramString) {
		boolean b = false;
		if (TextUtils.isEmpty(paramString)) {
			return false;
		}
		endSession();
		if (!TextUtils.isEmpty(selectCardApp())) {
			String content = buildTlv("4F", paramString) + buildTlv("5C", "9F70");
			String data = sendApdu("80F24000"
					+ String.format("%02X", Integer.valueOf(content.length() / 2))
					+ content + "00");
			if (!TextUtils.isEmpty(data)) {
				String value = findTlvValue(data, "9F70");
				if ((!TextUtils.isEmpty(value)) && (4 == value.length())) {
					b = "01".equals(value.substring(2));
				}
			}
		}
		endSession();
		return b;
	}

	/**
	 * Returns null for null or empty input, or when the select fails. Otherwise each entry holds
	 * the second byte of that AID's 9F70, or "00" when there is no reply or the value is not two
	 * bytes long.
	 */
	public final synchronized String[] queryAppStatuses(String[] aid) {
		if ((aid == null) || (aid.length == 0)) {
			return null;
		}
		endSession();
		String selectResult = selectCardApp();
		if (TextUtils.isEmpty(selectResult)) {
			endSession();
			return null;
		}

		String[] result = new String[aid.length];

		for (int i = 0; i < aid.length; i++) {
			String content = buildTlv("4F", aid[i]) + buildTlv("5C", "9F70");
			String value = sendApdu("80F24000"
					+ String.format("%02X", Integer.valueOf(content.length() / 2))
					+ content + "00");
			if (TextUtils.isEmpty(value)) {
				result[i] = "00";
			} else {
				String app = findTlvValue(value, "9F70");
				if ((TextUtils.isEmpty(app)) || (4 != app.length()))
					result[i] = "00";
				else {
					result[i] = app.substring(2);
				}
			}
		}
		endSession();
		return result;
	}

	/**
	 * paramString is sent as raw data without TLV wrapping. As in setAidList, only a bare 9000
	 * counts as success.
	 */
	public synchronized Bundle disableApp(String paramString) {
		endSession();
		Bundle bundle = newResultBundle();
		if (TextUtils.isEmpty(selectCardApp()))
			bundle.putString("action_resp_code", "20019");
		else {
			String data = sendApdu("80F02801"
					+ String.format("%02X", Integer.valueOf(paramString.length() / 2))
					+ paramString + "00");
			if (!"9000".equals(data))
				bundle.putString("action_resp_code", data);
		}
		endSession();
		return bundle;
	}

	/**
	 * Follows purchase up to the MAC without amount, TID or currency, and requires AN1, CSN and
	 * 5F34. The outcome then comes from processResult.
	 */
	public final synchronized Bundle pinTransaction(String paramString1,
			String paramString2) {
		endSession();
		Bundle bundle = newTransactionBundle();
		bundle.putString("PIN", paramString2);
		Bundle result = initTransaction(paramString1, bundle);
		if (result.getString("action_resp_code") == "00") {
			if (TextUtils.isEmpty(verifyPin(bundle.getString("PIN"), bundle)))
				result.putString("action_resp_code", "20019");
			else {
				normalizeFields(bundle, false, false);
				if (!encryptFields(bundle))
					result.putString("action_resp_code", "20019");
				else {
					buildDcd(bundle, false);
					if ((TextUtils.isEmpty(bundle.getString("AN1")))
							|| (TextUtils.isEmpty(bundle.getString("CSN")))
							|| (TextUtils.isEmpty(bundle.getString("5F34"))))
						result.putString("action_resp_code", "20019");
					else if (TextUtils.isEmpty(calcMac(buildMacData(bundle), bundle)))
						result.putString("action_resp_code", "20019");
					else
						result = processResult(bundle, result);
				}
			}
		}
		endSession();
		return result;
	}

	/**
	 * The codes are 20019 for no online reply and 20001 for an empty parse. Otherwise onProcess
	 * decides the code.
	 */
	protected String parseResponse(Bundle bundle) {
		String resp = fetchOnlineData(bundle);
		if (TextUtils.isEmpty(resp))
			return "20019";
		String extra = parseExtra(resp);
		if (TextUtils.isEmpty(extra))
			return "20001";
		return onProcess(extra, bundle);
	}

	public final synchronized void setChannelMode(int mode) {
		setMode(mode);
	}

	/**
	 * Each AID is selected in turn within the same session, and the first record's 57 value is cut
	 * before the first D, which must be present. Entries for AIDs that fail stay null.
	 */
	public final synchronized String[] readTrack2List(String[] paramArrayOfString) {
		endSession();
		String[] result = new String[paramArrayOfString.length];
		for (int i = 0; i < paramArrayOfString.length; i++) {
			if (!TextUtils.isEmpty(selectAid(paramArrayOfString[i]))) {
				String data = sendApdu("00B2010C00");
				if (!TextUtils.isEmpty(data)) {
					String track = findTlvValue(data, "57");
					if (!TextUtils.isEmpty(track)) {
						result[i] = track.substring(0, track.indexOf("D"));
					}
				}
			}
		}
		endSession();
		return result;
	}

	protected String fetchOnlineData(Bundle bundle) {
		return "";
	}

	protected String parseExtra(String paramString) {
		return "";
	}

	/**
	 * Closes the channels only. mode keeps its value.
	 */
	public final synchronized void endSession() {
		channel.closeAllChannels();
	}

	/**
	 * Neither selects an application nor ends the session, so it reads from the current selection.
	 */
	public final synchronized String getFormattedBalance() {
		return readBalance(true);
	}

	protected String onCheckAdvice(Bundle bundle) {
		return "";
	}

	/**
	 * The data is sent raw with no Le. Any status other than 9000 with data gives "".
	 */
	public synchronized String getAppInfo(String paramString) {
		endSession();
		String value = "";
		if (TextUtils.isEmpty(selectCardApp())) {
			value = "";
		} else {
			value = sendApdu("80F22800"
					+ String.format("%02X", Integer.valueOf(paramString.length() / 2))
					+ paramString);
			if (TextUtils.isEmpty(value))
				value = "";
		}
		endSession();
		return value;
	}

	/**
	 * Lc 9 is the byte length of the 18-hex-char AID. mode is left as it is.
	 */
	protected final String selectCardApp() {
		String apdu = "00A40400"
				+ String.format("%02X", Integer.valueOf(9)) + "A00000015143525300";
		return sendApdu(apdu);
	}

	protected String onPrepare(Bundle bundle) {
		return "";
	}

	/**
	 * Forces plain mode before selecting. Returns the select reply hex, or "" for empty input or a
	 * failed select.
	 */
	public final synchronized String selectAid(String paramString) {
		String result = "";
		if (TextUtils.isEmpty(paramString)) {
			result = "";
		} else {
			mode = this.plainMode;
			result = sendApdu("00A40400"
					+ String.format("%02X", Integer.valueOf(paramString.length() / 2))
					+ paramString);
		}
		return result;
	}

	/**
	 * The reply's DF62 value is returned. getDf63Value does the same for DF63.
	 */
	public final synchronized String getDf62Value(String paramString) {
		endSession();
		String result = "";
		if ((TextUtils.isEmpty(selectAid(paramString))) || (TextUtils.isEmpty(result = sendApdu("80CADF6209"))))
			result = "";
		else {
			result = findTlvValue(result, "DF62");
		}
		endSession();
		return result;
	}

	public final synchronized String getDf63Value(String paramString) {
		endSession();
		String result = "";
		if ((TextUtils.isEmpty(selectAid(paramString))) || (TextUtils.isEmpty(result = sendApdu("80CADF6309"))))
			result = "";
		else {
			result = findTlvValue(result, "DF63");
		}
		endSession();
		return result;
	}

	/**
	 * Tries records 1 to 10 and keeps only those of at least 40 hex chars whose first byte is
	 * "11". Chars 2 to 6 give the station id, 10 to 18 the amount, 18 to 26 the balance and 26 to
	 * 40 the time. Amount and balance are hex ints scaled by 0.01; for example, "000001F4" is 500.
	 */
	public final synchronized MetroStationRecord[] getMetroRecords(String paramString) {
		MetroStationRecord localMetroStationRecord;
		endSession();
		ArrayList stations = new ArrayList();
		if (!TextUtils.isEmpty(selectAid(paramString))) {
			for (int i = 1; i <= 10; i++) {
				String result = sendApdu("00B2"
						+ String.format("%02X", Integer.valueOf(i)) + "F400");
				if ((!TextUtils.isEmpty(result)) && (40 <= result.length())) {
					localMetroStationRecord = new MetroStationRecord();
					String code = result.substring(0, 2);
					if ("11".equalsIgnoreCase(code)){
						localMetroStationRecord.setType(code);
						code = result.substring(2, 6);
						localMetroStationRecord.setStationId(code);
						BigDecimal result1 = new BigDecimal(new BigInteger(
								result.substring(10, 18), 16).intValue());
						code = UPTsmUtils.getFormatCurrency(result1, 0.01f);
						localMetroStationRecord.setTransAmount(code);
						result1 = new BigDecimal(new BigInteger(
								result.substring(18, 26), 16).intValue());
						code = UPTsmUtils.getFormatCurrency(result1, 0.01f);
						localMetroStationRecord.setTransBalance(code);
						code = result.substring(26, 40);
						localMetroStationRecord.setTransTime(code);
						stations.add(localMetroStationRecord);
					}
				}
			}
		}
		endSession();
		return (MetroStationRecord[]) stations.toArray(new MetroStationRecord[stations.size()]);
	}

	/**
	 * aid is used both as the P2 of the read and as the tag searched for in its reply. The cache
	 * is filled only by a 32-hex-char value, and nothing in this class resets it. No endSession
	 * runs first.
	 */
	public final synchronized String getCachedCardId(String aid) {
		String result;
		if (TextUtils.isEmpty(cachedCardId)) {
			result = sendApdu("00A40400"
					+ String.format("%02X", Integer.valueOf(16))
					+ "A0000003330053440121561126241000");
			if (TextUtils.isEmpty(result)) {
				channel.closeAllChannels();
				return "";
			}
			result = sendApdu("80CA00" + aid + "00");
			result = findTlvValue(result, aid);
			if (32 == result.length()) {
				cachedCardId = result;
			}
			channel.closeAllChannels();
		}
		return cachedCardId;
	}

	/**
	 * The select reply is held as a string, so tag 84 can be read from it after the session ends.
	 */
	public final synchronized String getDfName(String paramString) {
		endSession();
		String result = selectAid(paramString);
		endSession();
		return findTlvValue(result, "84");
	}

	/**
	 * Splits the 57 value at its first D: "1234D2512..." gives pan "1234" and validDate "2512".
	 * The raw balance and the limit come from the same selection. cvn2 is not set here, and null
	 * is returned when any read fails.
	 */
	public final synchronized CardInfo getCardInfo(String paramString) {
		CardInfo localCardInfo = null;
		endSession();
		if (!TextUtils.isEmpty(selectAid(paramString))) {
			String result = sendApdu("00B2010C00");
			if (!TextUtils.isEmpty(result)) {
				String card = findTlvValue(result, "57");
				if (!TextUtils.isEmpty(card)) {
					localCardInfo = new CardInfo();
					int i = card.indexOf("D");
					localCardInfo.setPan(card.substring(0, i));
					localCardInfo.setValidDate(card.substring(i + 1, i + 5));
					String balance = readBalance(false);
					localCardInfo.setBalance(balance);
					balance = UPTsmUtils.getFormatCurrency(balance, 0.01f);
					localCardInfo.setFormattedBalance(balance);
					balance = readLimit();
					localCardInfo.setLimit(balance);
				}
			}
		}
		endSession();
		return localCardInfo;
	}

	/**
	 * The reply for 9F4F is parsed twice, once into tag lengths and once into the ordered tag
	 * list, and each record is cut with both. Records 1 to 10 are all tried. Time is 9A followed
	 * by 9F21.
	 */
	public final synchronized CardTransRecord[] getTransRecords(String paramString) {
		endSession();
		ArrayList records = new ArrayList();
		CardTransRecord localCardTransRecord;
		if (!TextUtils.isEmpty(selectAid(paramString))) {
			String result = sendApdu("80CA9F4F00");
			HashMap lengthsMap = parseTagLengths(result);
			result = findTlvValue(result, "9F4F");
			List tags = parseTags(result);
			for (int i = 1; i <= 10; i++) {
				 result = sendApdu("00B2"
						+ String.format("%02X", Integer.valueOf(i)) + "5C00");
				 if (!TextUtils.isEmpty(result)) {
					 HashMap elementsMap = splitByTagLengths(lengthsMap, tags, result);
					 localCardTransRecord = new CardTransRecord();
					 String code = (String) elementsMap.get("9F4E");
					 localCardTransRecord.setMerchantName(code);
					 code = (String) elementsMap.get("9F02");
					 localCardTransRecord.setTransAmount(code);
					 code = (String) elementsMap.get("9C");
					 localCardTransRecord.setTransType(code);
					 code = (String) elementsMap.get("9A") + (String) elementsMap.get("9F21");
					 localCardTransRecord.setTransTime(code);
					 records.add(localCardTransRecord);
				 }
			}

		}

		endSession();
		return (CardTransRecord[]) records
				.toArray(new CardTransRecord[records.size()]);
	}

	/**
	 * Goes through transmitChecked, so every status other than 9000 comes back as "".
	 */
	public final String sendApdu(String hex) {
		if (TextUtils.isEmpty(hex))
			return "";
		return SeUtils.bytesToHex(transmitChecked(SeUtils.hexToBytes(hex)));
	}
	
	/**
	 * Reads with 45 as both P2 and tag, through the cache.
	 */
	public synchronized String getCardNumber() {
		return getCachedCardId("45");
	}

	/**
	 * Returns the full reply including its status word, and is empty only for a reply shorter than
	 * two bytes.
	 */
	public final String sendRawApdu(String hex) {
		if (TextUtils.isEmpty(hex))
			return "";
		return SeUtils.bytesToHex(transmit(SeUtils.hexToBytes(hex)));
	}


	/**
	 * The card application's number (PAN), expiry (YYMM), e-cash balance in cents, the same
	 * formatted in yuan, the single-transaction limit and the CVN2.
	 */
	public static class CardInfo implements Parcelable {
		/**
		 * Fields are read in the same order writeToParcel writes them, and both must change
		 * together.
		 */
		public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>() {
			@Override
			public CardInfo createFromParcel(Parcel in) {
				CardInfo item = new CardInfo();
				item.pan = in.readString();
				item.validDate = in.readString();
				item.balance = in.readString();
				item.formattedBalance = in.readString();
				item.limit = in.readString();
				item.cvn2 = in.readString();
				return item;
			}

			@Override
			public CardInfo[] newArray(int size) {
				return new CardInfo[size];
			}
		};
		private String pan;
		private String validDate;
		private String balance;
		private String formattedBalance;
		private String limit;
		private String cvn2;

		public String getPan() {
			return pan;
		}

		public void setPan(String pan) {
			this.pan = pan;
		}

		public String getValidDate() {
			return validDate;
		}

		public void setValidDate(String validDate) {
			this.validDate = validDate;
		}

		/** The e-cash balance as money ("20.00"), as the screens show it. */
		public String getBalance() {
			return formattedBalance;
		}

		/** The e-cash balance as the card keeps it, in cents ("000000002000"). */
		public String getBalanceValue() {
			return balance;
		}

		/** The balance in cents; the money text is set with setFormattedBalance. */
		public void setBalance(String balance) {
			this.balance = balance;
		}

		/**
		 * Returns the same field as getBalance.
		 */
		public String getFormattedBalance() {
			return formattedBalance;
		}

		public void setFormattedBalance(String formattedBalance) {
			this.formattedBalance = formattedBalance;
		}

		public String getLimit() {
			return limit;
		}

		public void setLimit(String limit) {
			this.limit = limit;
		}

		public String getCvn2() {
			return cvn2;
		}

		public void setCvn2(String cvn2) {
			this.cvn2 = cvn2;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// This write order is the read order the CREATOR relies on.
			dest.writeString(pan);
			dest.writeString(validDate);
			dest.writeString(balance);
			dest.writeString(formattedBalance);
			dest.writeString(limit);
			dest.writeString(cvn2);
		}
	}

	/**
	 * One e-cash log record: merchant name (hex), amount (12 digits, cents), transaction type
	 * and time (yyMMddHHmmss).
	 */
	public static class CardTransRecord implements Parcelable {
		/**
		 * Read order matches writeToParcel below.
		 */
		public static final Creator<CardTransRecord> CREATOR = new Creator<CardTransRecord>() {
			@Override
			public CardTransRecord createFromParcel(Parcel in) {
				CardTransRecord item = new CardTransRecord();
				item.merchantName = in.readString();
				item.transAmount = in.readString();
				item.transType = in.readString();
				item.transTime = in.readString();
				return item;
			}

			@Override
			public CardTransRecord[] newArray(int size) {
				return new CardTransRecord[size];
			}
		};
		private String merchantName;
		private String transAmount;
		private String transType;
		private String transTime;

		public String getMerchantName() {
			return merchantName;
		}

		public void setMerchantName(String merchantName) {
			this.merchantName = merchantName;
		}

		public String getTransAmount() {
			return transAmount;
		}

		public void setTransAmount(String transAmount) {
			this.transAmount = transAmount;
		}

		public String getTransType() {
			return transType;
		}

		public void setTransType(String transType) {
			this.transType = transType;
		}

		public String getTransTime() {
			return transTime;
		}

		public void setTransTime(String transTime) {
			this.transTime = transTime;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(merchantName);
			dest.writeString(transAmount);
			dest.writeString(transType);
			dest.writeString(transTime);
		}
	}

	/**
	 * One metro trip record: type, station id, amount and balance in yuan, time
	 * (yyyyMMddHHmmss).
	 */
	public static class MetroStationRecord implements Parcelable {
		/**
		 * Read order matches writeToParcel below.
		 */
		public static final Creator<MetroStationRecord> CREATOR = new Creator<MetroStationRecord>() {
			@Override
			public MetroStationRecord createFromParcel(Parcel in) {
				MetroStationRecord item = new MetroStationRecord();
				item.type = in.readString();
				item.stationId = in.readString();
				item.transAmount = in.readString();
				item.transBalance = in.readString();
				item.transTime = in.readString();
				return item;
			}

			@Override
			public MetroStationRecord[] newArray(int size) {
				return new MetroStationRecord[size];
			}
		};
		private String type;
		private String stationId;
		private String transAmount;
		private String transBalance;
		private String transTime;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getStationId() {
			return stationId;
		}

		public void setStationId(String stationId) {
			this.stationId = stationId;
		}

		public String getTransAmount() {
			return transAmount;
		}

		public void setTransAmount(String transAmount) {
			this.transAmount = transAmount;
		}

		public String getTransBalance() {
			return transBalance;
		}

		public void setTransBalance(String transBalance) {
			this.transBalance = transBalance;
		}

		public String getTransTime() {
			return transTime;
		}

		public void setTransTime(String transTime) {
			this.transTime = transTime;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(type);
			dest.writeString(stationId);
			dest.writeString(transAmount);
			dest.writeString(transBalance);
			dest.writeString(transTime);
		}
	}
}
