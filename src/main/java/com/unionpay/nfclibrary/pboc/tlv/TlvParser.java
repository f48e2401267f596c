/*
 * Decodes TLV byte data into flat lists and searches them. parseTlv walks the bytes through tag,
 * length and value states, adds each element, and appends a constructed element's children right
 * after it. parseHeaders applies the same tag and length rules to tag-and-length lists that carry
 * no values. findTag then looks up elements by hex tag, and checkLength raises
 * IllegalArgumentException for any value that would run past the buffer.
 */
package com.unionpay.nfclibrary.pboc.tlv;

import com.unionpay.nfclibrary.utils.ByteUtils;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * TlvParser
 * 
 */
public final class TlvParser {

	/**
	 * Returns the first element in list order whose tag matches, also trying the upper-cased
	 * stored tag, or null when none does.
	 */
	public static TlvElement findTag(LinkedList<TlvElement> elements, String tag) {
		ListIterator<TlvElement> it = elements.listIterator();
		TlvElement element = null;
		while (it.hasNext()) {
			element = it.next();
			if (element.tag.equals(tag) || element.tag.toUpperCase().equals(tag)) {
				return element;
			}
		}
		return null;
	}

	public static void parseTlv(byte[] bytes, int dataLength, LinkedList<TlvElement> elements) {
		// These three values are only state labels for the switch below: read tag, read length,
		// read value.
		int POS_TAG = 84; //0x54
		int POS_LENGTH = 76; //0x4C
		int POS_VALUE = 86; //0x56
		int JUMP = POS_TAG;
		TlvElement element = null;
		int parsePos = 0;
		int len = 0;
		byte[] val = null;
		boolean isConstruction = false;
		// Tag parsing
		while (parsePos < dataLength) {
			// Data passed in by EmvReader includes the trailing status word, so bytes such as 90
			// 00 also become one more element with length zero.
			switch (JUMP) {
			case 84:
				element = new TlvElement();
				// Construction bit
				if ((bytes[parsePos] & 0x20) == 0x20) {
					// For a constructed tag the value is also copied into val so the value state
					// can parse its children. parsePos is left on the first length byte, which the
					// length state then reads again.
					isConstruction = true;
					// Multi-byte tag
					if ((bytes[parsePos] & 0x1F) == 0x1F) {
						// Tag bytes after the first continue while bit 0x80 is set; the tag runs
						// from the first byte through the first later byte without that bit.
						int jumpPos = parsePos;
						do {
							++jumpPos;
						} while ((bytes[jumpPos] & 0x80) == 0x80);
						element.tag = ByteUtils.rangeToHex(bytes, parsePos, jumpPos + 1);
						parsePos = parsePos + (jumpPos - parsePos + 1);
					} else {
						element.tag = ByteUtils.rangeToHex(bytes, parsePos, parsePos + 1);
						parsePos = parsePos + 1;
					}
					// Fetch value of constructed tag
					if ((bytes[parsePos] & 0x80) == 0x80) {
						// MSB 1 - length is coded on > 1 bytes
						int tagLength = (bytes[parsePos] & 0x7F);
						// Long-form length bytes are summed with the first one lowest, so 82 01 02
						// gives 0x0201 = 513.
						int taglen = 0;
						for (int i = 0; i < tagLength; ++i) {
							taglen += (bytes[(parsePos + i + 1)] & 0xFF) << (i * 8);
						}
						checkLength(bytes, parsePos + tagLength + 1, taglen);
						val = new byte[taglen];
						for (int j = 0; j < taglen; ++j) {
							val[j] = bytes[(parsePos + tagLength + 1 + j)];
						}
					} else {
						len = (bytes[parsePos] & 0xFF);
						checkLength(bytes, parsePos + 1, len);
						val = new byte[len];
						for (int j = 0; j < len; ++j) {
							val[j] = bytes[(parsePos + j + 1)];
						}
					}
				} else {
					isConstruction = false;
					// Multi-byte tag
					if ((bytes[parsePos] & 0x1F) == 0x1F) {
						int jumpPos = parsePos;
						do {
							++jumpPos;
						} while ((bytes[jumpPos] & 0x80) == 0x80);
						element.tag = ByteUtils.rangeToHex(bytes, parsePos, jumpPos + 1);
						parsePos = parsePos + (jumpPos - parsePos + 1);
					} else {
						element.tag = ByteUtils.rangeToHex(bytes, parsePos, parsePos + 1);
						++parsePos;
					}
				}
				JUMP = POS_LENGTH;
				continue;
			case 76:
				// MSB 1 - length is coded on > 1 bytes
				if ((bytes[parsePos] & 0x80) == 0x80) {
					// lengthBytes keeps the first length byte plus the lenBytes bytes after it,
					// unchanged.
					int lenBytes = bytes[parsePos] & 0x7F;
					element.lengthBytes = new byte[lenBytes + 1];
					element.lengthBytes[0] = bytes[parsePos];
					for (int i = 0; i < lenBytes; ++i) {
						element.lengthBytes[(i + 1)] = bytes[(parsePos + 1 + i)];
					}
					len = 0;
					for (int i = 0; i < lenBytes; ++i) {
						len += ((bytes[(parsePos + 1 + i)] & 0xFF) << i * 8);
					}
					parsePos = parsePos + 1 + lenBytes;
				} else {
					// In short form, one byte below 0x80 is the length itself.
					len = bytes[parsePos] & 0xFF;
					element.lengthBytes = new byte[1];
					element.lengthBytes[0] = bytes[parsePos];
					++parsePos;
				}
				JUMP = POS_VALUE;
				continue;
			case 86:
				// Rejects a value that would read past the end of bytes, for example length 5 with
				// only 3 bytes left.
				checkLength(bytes, parsePos, len);
				element.value = ByteUtils.rangeToHex(bytes, parsePos, parsePos + len);
				elements.add(element);
				// Children are parsed from the copy in val and appended after the parent, so the
				// list stays flat with each parent before its contents.
				if (isConstruction) {
					LinkedList<TlvElement> els = new LinkedList<TlvElement>();
					parseTlv(val, val.length, els);
					elements.addAll(els);
				}
				// Skipping len bytes moves past the whole value, so a constructed element's
				// children are not read twice at this level.
				parsePos = parsePos + len;
				JUMP = POS_TAG;
			// The value case falls through to here, which only continues the loop with the tag
			// state set.
			default:
				continue;
			}
		}
		return;
	}

	/**
	 * Reads a run of tags and lengths with no values and adds one TlvHeader per pair, in order;
	 * parseRecords uses this for the log format.
	 */
	public static void parseHeaders(byte[] bytes, int dataLength, LinkedList<TlvHeader> headers) {
		int POS_TAG = 84; //0x54
		int POS_LENGTH = 76; //0x4C
		int jumpPos;
		int lenBytes;
		int len;
		TlvHeader header = null;
		int parsePos = 0;
		int JUMP = POS_TAG;
		// Tag parsing
		while (parsePos < dataLength) {
			switch (JUMP) {
			case 84:
				header = new TlvHeader();
				// Construction bit: only primitive tags are read, a constructed one keeps an empty tag
				if ((bytes[parsePos] & 0x20) != 0x20) {
					// Multi-byte tag
					if ((bytes[parsePos] & 0x1F) == 0x1F) {
						jumpPos = parsePos;
						do {
							++jumpPos;
						} while ((bytes[jumpPos] & 0x80) == 0x80);
						header.tag = ByteUtils.rangeToHex(bytes, parsePos, jumpPos + 1);
						parsePos = parsePos + (jumpPos - parsePos + 1);
					} else {
						header.tag = ByteUtils.rangeToHex(bytes, parsePos, parsePos + 1);
						++parsePos;
					}
				}
				JUMP = POS_LENGTH;
				continue;
			case 76:
				// MSB 1 - length is coded on > 1 bytes
				if ((bytes[parsePos] & 0x80) == 0x80) {
					lenBytes = bytes[parsePos] & 0x7F;
					len = 0;
					for (int i = 0; i < lenBytes; ++i) {
						len += ((bytes[(parsePos + 1 + i)] & 0xFF) << i * 8);
					}
					parsePos = parsePos + 1 + lenBytes;
				} else {
					len = bytes[parsePos] & 0xFF;
					++parsePos;
				}
				// The length is stored and the header added before returning to the tag state; the
				// fall-through to default just continues the loop.
				header.length = len;
				headers.add(header);
				JUMP = POS_TAG;
			default:
				continue;
			}
		}
		return;
	}

	private static void checkLength(byte[] bytes, int offset, int length) {
		// Writing the test as length > bytes.length - offset keeps a large length from overflowing
		// the sum offset + length.
		if (length < 0 || offset < 0 || length > bytes.length - offset) {
			throw new IllegalArgumentException("TLV length out of range: " + length);
		}
	}
}
