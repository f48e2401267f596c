package cn.com.dalledor.core.msg;

import cn.com.dalledor.core.TlvCodec;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** Core TLV message handler that builds requests and processes card responses
 *  using configurable profile-based navigation links.
 */
public final class TlvMessage {
  /**
   * This holds tag byte to value as parsed from the last loadResponse; process reads request data
   * and status from it.
   */
  private Map parsedTags = new LinkedHashMap();
  /**
   * These are insertion-ordered, so build writes tags in the order process first stored them; a
   * repeated tag keeps its first position.
   */
  private LinkedHashMap tagValues = new LinkedHashMap();
  private LinkedHashMap tagRaw = new LinkedHashMap();
  private ProfileEntry currentProfile;
  private int format = 2;
  private boolean enabled = false;
  private byte reserved = 0;
  private byte statusByte = 0;
  private byte[] statusData = new byte[0];
  private ProfileStore profiles = new ProfileStore();

  /** Creates a TlvMessage with default format (format=2: standard TLV build).
   */
  public TlvMessage() {
    this(2);
  }

  /** Creates a TlvMessage with specified format.
   *  @param format build format: 1 = raw data+status layout, 2 = standard TLV
   */
  public TlvMessage(int format) {
    this.format = format;
  }

  /**
   * Each record is a one-byte tag, a length read by readLength, and then the value. A later
   * duplicate tag replaces an earlier one. If the data is cut short, the exception is caught and
   * the records parsed so far are returned.
   */
  private static Map parseTlv(byte[] data) {
    ByteBuffer buffer = ByteBuffer.wrap(data);
    Map tlvMap = new HashMap();
    try {
      while (buffer.hasRemaining()) {
        byte tag = buffer.get();
        int len = TlvCodec.readLength(buffer);
        byte[] value = new byte[len];
        buffer.get(value);
        tlvMap.put(tag, value);
      }
    } catch (Exception e) {
      System.out.println("parsing tlv error:" + TlvCodec.toHex(buffer.array()));
    } finally {
      if (buffer != null) {
        buffer.clear();
      }
    }
    return tlvMap;
  }

  /** Stores the result for the current profile tag and returns the next request.
   *  The next profile tag is resolved from the current profile entry's links
   *  by the hex of the given status; without a link, the entry's flags byte is used.
   *  On the first call (no current profile and no data), the first profile tag is used.
   *  @param reqData data to store for the current tag
   *  @param reqStatus status to store for the current tag
   *  @return response message with next profile's data, status, and done flag
   */
  public final ResponseMessage process(byte[] reqData, byte[] reqStatus) {
    byte nextTag;

    // Only the very first call, before any profile is chosen, may pass null data; any other
    // null-data call before a profile exists would dereference currentProfile.
    if (this.currentProfile == null && reqData == null) {
      // on initialize
      nextTag = this.profiles.getVersion();
    } else {
      tagValues.put(currentProfile.getTag(), reqData);
      tagRaw.put(currentProfile.getTag(), reqStatus);

      String statusHex = TlvCodec.toHex(reqStatus);
      // The key is the uppercase hex of the whole status array, matching how ProfileEntry builds
      // link keys, e.g. "9000".
      boolean isLink = currentProfile.getLinks() != null && currentProfile.getLinks().containsKey(statusHex);
      if (isLink) {
        nextTag = (Byte) currentProfile.getLinks().get(statusHex);
      } else {
        nextTag = this.currentProfile.getFlags();
      }
    }

    ResponseMessage message = new ResponseMessage();
    // A next tag of zero ends the flow, whether it comes from a link, from the flags byte, or from
    // the first entry.
    if (nextTag == (byte) 0) {
      message.markDone(); // no more request
    } else {
      ProfileEntry nextProfile = this.profiles.getProfile(nextTag);
      byte statusTag = nextProfile.getMode();

      message.setData((byte[]) this.parsedTags.get(nextTag));
      // A mode of zero means the next request carries an empty status rather than a looked-up
      // value.
      message.setStatus(statusTag == (byte) 0 ? new byte[0] : (byte[]) this.parsedTags.get(statusTag));

      // The profile is advanced only after the request is built, so the next process call stores
      // its result under this tag.
      this.currentProfile = nextProfile;
    }
    return message;
  }

  /** Parses the card response TLV data and initializes internal state.
   *  Extracts tag map from the response bytes and initializes the profile store
   *  from tag 0xFE and status byte/data from tags 0xFD/0xFC.
   *  @param response raw TLV response bytes from the card
   */
  public final void loadResponse(byte[] response) {
    this.parsedTags = parseTlv(response);
    // The profile store is replaced only when tag 0xFE is present; otherwise the previous or empty
    // store stays in use.
    if (this.parsedTags.containsKey((byte) 0xfe)) {
      this.profiles = new ProfileStore();
      this.profiles.load((byte[]) this.parsedTags.get((byte) 0xfe));
    }
    if (this.parsedTags.containsKey((byte) 0xfd)) {
      // Tag 0xFC is read only together with 0xFD; if it is missing, statusData becomes null.
      this.statusByte = ((byte[]) this.parsedTags.get((byte) 0xfd))[0];
      this.statusData = (byte[]) this.parsedTags.get((byte) 0xfc);
    }
  }

  /** Builds a binary TLV message from all accumulated request entries in tagValues.
   *  Supports two output formats: format=1 uses raw/status layout, format=2 uses standard TLV encoding.
   *  @return the assembled binary message bytes
   */
  public final byte[] build() {
    // Seven bytes cover the 3-byte header TLV (FF 01 02) plus a spare margin.
    int len = 7; // room for the header TLV and spare bytes
    Iterator<Map.Entry> i = tagValues.entrySet().iterator();
    Map.Entry entry;
    // Calculate total length
    while (i.hasNext()) {
      entry = i.next();
      if (entry.getValue() == null || ((byte[]) entry.getValue()).length == 0) {
        len += 6;
      } else {
        // Each non-empty entry is sized for the worst case: tag and 3-byte length (3+1), a 2-byte
        // inner length (2), and its data. The status bytes themselves are not counted here.
        len += 3 + 1 + 2 + ((byte[]) entry.getValue()).length;
      }
    }
    ByteBuffer buffer = ByteBuffer.allocate(len);

    TlvCodec.writeTlv(buffer, (byte) 0xff, new byte[] { 2 }); // header: tag 0xFF, value 2

    if (format == 1) {
      i = tagValues.entrySet().iterator();
      while (i.hasNext()) {
        entry = i.next();
        if (entry.getValue() == null || ((byte[]) entry.getValue()).length == 0) {
          continue;
        }
        byte key = (byte) entry.getKey();
        int lenVal = ((byte[]) entry.getValue()).length;
        // Format 1 needs a status entry under the same tag; it is stored together with the data in
        // process.
        int lenRaw = ((byte[]) tagRaw.get(key)).length;

        buffer.put(key);
        // The outer length also counts the 2-byte big-endian inner length, which itself holds the
        // data plus status size.
        buffer.put(TlvCodec.encodeLength(lenRaw + lenVal + 2)); // +length 2

        buffer.putShort((short) (lenRaw + lenVal));

        buffer.put((byte[]) entry.getValue()); // raw data
        buffer.put((byte[]) tagRaw.get((byte) entry.getKey())); // status
      }
    } else if (format == 2) {
      i = tagValues.entrySet().iterator();
      while (i.hasNext()) {
        entry = i.next();
        if (entry.getValue() == null || ((byte[]) entry.getValue()).length == 0) {
          continue;
        }
        TlvCodec.writeTlv(buffer, (byte) entry.getKey(), (byte[]) entry.getValue());
      }
    }

    // The buffer is sized with spare room, so only the bytes actually written are returned.
    byte[] b = new byte[buffer.position()];
    System.arraycopy(buffer.array(), 0, b, 0, buffer.position());
    return b;
  }

  /** Returns the status byte (tag 0xFD) extracted from the card response.
   *  @return the card status byte
   */
  public final byte getStatusByte() {
    return this.statusByte;
  }

  /** Returns the status data bytes (tag 0xFC) extracted from the card response.
   *  @return the card status data buffer
   */
  public final byte[] getStatusData() {
    return this.statusData;
  }
}
