package cn.com.dalledor.core.msg;

import cn.com.dalledor.core.TlvCodec;

import java.util.HashMap;
import java.util.Map;

/** Represents a single entry in the profile store with tag, mode, flags, and link map.
 */
public final class ProfileEntry {
  private byte tag;
  private byte mode;
  private byte flags;
  private Map links;

  /** Returns the mode value for status processing.
   *  @return mode byte
   */
  public final byte getMode() {
    return this.mode;
  }

  /** Parses a raw profile entry byte array and populates tag, mode, flags, and links.
   *  Format: [tag(1), mode(1), flags(1), then 3-byte records (status(2), target(1))].
   *  @param bytes raw entry data
   */
  public final void parse(byte[] bytes) {
    // The entry must be at least 3 bytes long. The link records after it are expected to come in
    // whole 3-byte groups, or the index goes past the end.
    byte b1 = bytes[0];
    byte b2 = (byte) bytes[1];
    byte b3 = (byte) bytes[2];
    this.tag = b1;
    this.mode = b2;
    this.flags = b3;
    for (int i = 3; i < bytes.length; i += 3) {
      byte[] status = { bytes[i], bytes[i + 1] };
      byte target = (byte) bytes[i + 2];
      if (links == null) {
        links = new HashMap();
      }
      // Links stay null when there are no records after the header, which is why process checks
      // for null.
      links.put(TlvCodec.toHex(status), target);
    }
  }

  /** Returns the navigation links map (status hex -> target tag).
   *  @return the links map, or null if no links
   */
  public final Map getLinks() {
    return links;
  }

  /** Returns the tag byte for this profile entry.
   *  @return the tag
   */
  public final byte getTag() {
    return tag;
  }

  /** Returns the flags byte for this profile entry.
   *  @return the flags byte
   */
  public final byte getFlags() {
    return flags;
  }
}
