package cn.com.dalledor.core;

import java.nio.ByteBuffer;

/** TLV codec utilities for building and parsing Tag-Length-Value data.
 *  Handles encoding/decoding of TLV records and basic hex conversion.
 */
public final class TlvCodec {
  /** Reads the length field from a TLV byte stream.
   *  Supports short-form (1-byte), extended 1-byte (0x81), and 2-byte (0x82) BER lengths.
   *  @param buffer input buffer positioned at the length field
   *  @return the decoded length
   */
  public static int readLength(ByteBuffer buffer) {
    // Short form covers values 0 to 127; a set top bit means the low seven bits give how many
    // length bytes follow.
    int value = 0;
    byte b = buffer.get();
    if ((b & 0x80) == 0) {
      value = (int) b;
    } else {
      // A lead byte of 0x80 gives zero following bytes and a length of 0.
      byte[] lengthBytes = new byte[(b & 0x7f)];
      buffer.get(lengthBytes);
      if (lengthBytes.length == 0) {
        value = 0;
      } else if (lengthBytes.length == 1) {
        value = (int) (lengthBytes[0] & 0xff);
      } else {
        value = 0;
        for (int i = 0; i < lengthBytes.length; i++) {
          // Each pass combines the first length byte, shifted into the high byte, with the current
          // byte, so the result holds only the first and last bytes. For 0x82 0x01 0x2C this gives
          // 0x012C = 300.
          value = ((int) ((lengthBytes[0] << 8) & 0xff00)) | ((int) (lengthBytes[i] & 0xff));
        }
      }
    }
    return value;
  }

  /** Converts a byte array to an uppercase hexadecimal string.
   *  @param b input byte array (may be null or empty)
   *  @return hex string representation
   */
  public static final String toHex(byte[] b) {
    StringBuilder sb = null;
    String hex = null;
    if (b == null || b.length == 0) {
      return "";
    }
    sb = new StringBuilder(b.length);
    for (int n = 0; n < b.length; n++) {
      // Values below 0x10 give one hex digit, so a leading zero is added to keep two characters
      // per byte, e.g. 0x0A becomes "0A".
      hex = Integer.toHexString((int) (b[n] & 0xff));
      if (hex.length() < 2) {
        sb.append(0);
      }
      sb.append(hex.toUpperCase());
    }
    return sb.toString();
  }

  /**
   * The tag is always one byte; the value must not be null, because its length is read first.
   */
  public static void writeTlv(ByteBuffer buffer, byte tag, byte[] value) {
    buffer.put(tag);
    buffer.put(encodeLength(value.length));
    buffer.put(value);
  }

  /**
   * Lengths 128 to 255 take the 0x81 form and larger ones the 0x82 form, where only the low 16
   * bits are kept. For example, 300 is written as 82 01 2C.
   */
  public static byte[] encodeLength(int len) {
    if (len <= 127) {
      return new byte[]{(byte) len};
    } else if (len > 127 && len <= 255) {
      return new byte[]{(byte) 0x81, (byte) len};
    } else {
      byte lo = ((byte)(len & 0x00FF)); // low
      byte hi = ((byte)((len & 0x0000FF00) >> 8)); // hi
      return new byte[]{(byte) 0x82, hi, lo};
    }
  }
}
