/*
 * Builds the EMV command APDUs for contactless card selection (PPSE select, application select,
 * GET PROCESSING OPTIONS) and reads tag values out of hex-encoded TLV responses. buildGpoCommand
 * finds the PDOL (tag 9F38) with findTlvValue, splits it into tags with parseTagList and fills
 * their values from JSON, while fillTlvFields copies a fixed tag set into JSON. All byte data
 * passes through HexUtils as hex text.
 */
package com.unionpay.utils.hce;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EMV TLV工具
 */
public final class EmvTlvUtils {

	/**
	 * ASCII of the PPSE name; its 14 bytes make a 20-byte select APDU.
	 */
	protected final static byte[] PPSE_AID = { (byte) '2', (byte) 'P',
			(byte) 'A', (byte) 'Y', (byte) '.', (byte) 'S', (byte) 'Y',
			(byte) 'S', (byte) '.', (byte) 'D', (byte) 'D', (byte) 'F',
			(byte) '0', (byte) '1' };

	/**
	 * Puts each listed tag found in the TLV into json and skips absent ones, then always sets 9F27
	 * to "80". A JSONException is only printed and leaves the later tags unset.
	 */
	public static void fillTlvFields(String tlv, JSONObject json) {
		List<String> tagList = new ArrayList<String>();
		tagList.add("82");
		tagList.add("9F36");
		tagList.add("9F10");
		tagList.add("9F26");
		tagList.add("5F34");
		tagList.add("57");
		tagList.add("9F63");

		try {
			for (int i = 0; i < tagList.size(); i++) {
				String tag = tagList.get(i);
				String value = findTlvValue(tlv, tag);
				if (value != null) {
					json.put(tag, value);
				}
			}
			json.put("9F27", "80");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public static byte[] buildPpseCommand() {
		return buildSelectApdu(PPSE_AID);
	}

	public static byte[] buildSelectCommand(String aid) {
		return buildSelectApdu(HexUtils.hexToBytes(aid));
	}

	/**
	 * Appends, in PDOL order, the JSON hex value of each PDOL tag and skips tags the JSON lacks.
	 * The data is wrapped as 80 A8 00 00, Lc = data length + 2, then 83, the data length and the
	 * data; for example, 4 data bytes give Lc 06 and an 11-byte command.
	 */
	public static byte[] buildGpoCommand(String tlv, String pdolDatasJson) {
		String pdol = findTlvValue(tlv, "9F38");
		StringBuffer pdolData = new StringBuffer();
		List<String> tagList = parseTagList(pdol);
		try {
			JSONObject json = new JSONObject(pdolDatasJson);
			for (String tag : tagList) {
				if (json.has(tag)) {
					pdolData.append(json.getString(tag));
				}
			}
		} catch (JSONException e) {
		}

		byte[] data = HexUtils.hexToBytes(pdolData.toString());

		ByteBuffer buffer = ByteBuffer.allocate(data.length + 7);
		buffer.put((byte) 0x80).put((byte) 0xA8).put((byte) 0x00)
				.put((byte) 0x00).put((byte) (data.length + 2))
				.put((byte) 0x83).put((byte) data.length).put(data);

		return buffer.array();
	}

	/**
	 * Layout is 00 A4 04 00, Lc = AID length, the AID, then Le 00, so the command is 6 bytes
	 * longer than the AID.
	 */
	private static byte[] buildSelectApdu(byte... aid) {
		ByteBuffer buffer = ByteBuffer.allocate(6 + aid.length);
		buffer.put((byte) 0x00).put((byte) 0xA4).put((byte) 0x04)
				.put((byte) 0x00).put((byte) aid.length).put(aid)
				.put((byte) 0x00);
		return buffer.array();
	}

	/**
	 * Returns the first matching tag's value as uppercase hex, or null if the input is null or the
	 * tag is absent. Constructed elements skip only their tag and length bytes, so nested tags are
	 * found too.
	 */
	private static String findTlvValue(String fciTemplate, String tag) {
		if (fciTemplate != null) {
			byte[] fci = HexUtils.hexToBytes(fciTemplate);

			int offset = 0;

			while (offset < fci.length) {
				// 读取tag
				byte[] rawTag;
				int tagLen = 1;
				int len = 0;
				// Low five bits all set mean a two-byte tag: 9F & 1F = 1F gives 9F38, while 82 &
				// 1F = 02 stays a one-byte tag.
				if ((byte) (fci[offset] & 0x1F) == (byte) 0x1F) {
					rawTag = new byte[2];
					System.arraycopy(fci, offset, rawTag, 0, 2);
					tagLen = 2;
				} else {
					rawTag = new byte[1];
					System.arraycopy(fci, offset, rawTag, 0, 1);
					tagLen = 1;
				}

				if (HexUtils.toHexString(rawTag, rawTag.length)
						.compareToIgnoreCase(tag) == 0) {
					// 读取长度
					offset += tagLen;
					// In long form the low seven bits count the length bytes, and tagLen becomes
					// the size of the whole length field; for example, 81 05 gives tagLen 2 and
					// len 5.
					if ((byte) (fci[offset] & 0x80) != (byte) 0x80) {
						len = fci[offset] & 0xFF;
						offset += 1;
					} else {
						tagLen = fci[offset] & 0x7F;
						tagLen++;
						if (tagLen == 2) {
							len = fci[offset + 1] & 0xFF;
						} else if (tagLen == 3) {
							len = ((fci[offset + 1] & 0xFF) << 8
									| fci[offset + 2] & 0xFF);
						} else if (tagLen == 4) {
							len = ((fci[offset + 1] & 0xFF) << 16
									| (fci[offset + 2] & 0xFF) << 8 | fci[offset + 3] & 0xFF);
						}
						offset += tagLen;
					}
					// 拷贝值
					byte[] buffer = new byte[len];
					System.arraycopy(fci, offset, buffer, 0, len);

					return HexUtils.toHexString(buffer, buffer.length);
				}

				if ((fci[offset] & 0x20) == 0x20) {// constructed to be
													// continued
					offset += tagLen;
					if (offset < fci.length
							&& (byte) (fci[offset] & 0x80) == (byte) 0x80) {
						len = (fci[offset] & 0x7F) + 1;
					} else {
						len = 1;
					}
					offset += len;
				} else {
					// 读取长度
					offset += tagLen;
					if (offset < fci.length
							&& (byte) (fci[offset] & 0x80) == (byte) 0x00) {
						len = fci[offset] & 0xFF;
						tagLen = 1;
					} else {
						if (offset < fci.length) {
							tagLen = (fci[offset] & 0x7F) + 1;
						} else {
							tagLen = 0;
						}
						if (tagLen == 2 && offset + 1 < fci.length) {
							len = fci[offset + 1] & 0xFF;
						} else if (tagLen == 3 && offset + 2 < fci.length) {
							len = ((fci[offset + 1] & 0xFF) << 8 | (fci[offset + 2] & 0xFF));
						} else if (tagLen == 4 && offset + 2 < fci.length) {
							len = ((fci[offset + 1] & 0xFF) << 16
									| (fci[offset + 2] & 0xFF) << 8 | fci[offset + 3] & 0xFF);
						} else {
							len = 0;
						}
					}

					offset += tagLen;
					offset += len;
				}
			}
		}
		return null;
	}

	/**
	 * Splits a DOL (tag and length pairs without values) into hex tags in order; for example, 9F66
	 * 04 9F02 06 gives 9F66 and 9F02, and a null input gives an empty list.
	 */
	private static List<String> parseTagList(String fciTemplate) {
		List<String> tagList = new ArrayList<String>();
		if (fciTemplate != null) {
			byte[] fci = HexUtils.hexToBytes(fciTemplate);
			int offset = 0;

			int len;
			while (offset < fci.length) {
				// 读取tag
				byte[] rawTag;
				int tagLen = 1;
				if ((byte) (fci[offset] & 0x1F) == (byte) 0x1F) {
					rawTag = new byte[2];
					System.arraycopy(fci, offset, rawTag, 0, 2);
					tagLen = 2;
				} else {
					rawTag = new byte[1];
					System.arraycopy(fci, offset, rawTag, 0, 1);
					tagLen = 1;
				}
				tagList.add(HexUtils.toHexString(rawTag, rawTag.length));
				// 读取长度
				offset += tagLen;
				if (offset < fci.length
						&& (byte) (fci[offset] & 0x80) == (byte) 0x80) {
					len = (fci[offset] & 0x7F) + 1;
				} else {
					len = 1;
				}
				offset += len;
			}
		}
		return tagList;
	}

}
