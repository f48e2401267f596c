package cn.com.dalledor.core.msg;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/** Stores and manages profile entries parsed from TLV data, including the tag
 *  of the first entry and per-tag profile records with navigation links.
 */
public final class ProfileStore {
  private byte version;
  private Map profiles = new HashMap();

  /** Returns the tag of the first profile entry in the loaded data.
   *  @return the first entry's tag byte
   */
  public final byte getVersion() {
    return version;
  }

  /** Returns the profile entry for a specific tag.
   *  @param tag the profile tag to look up
   *  @return the ProfileEntry, or null if not found
   */
  public final ProfileEntry getProfile(byte tag) {
    return (ProfileEntry) profiles.get(tag);
  }

  /** Parses the data and populates the profile store.
   *  The data is a sequence of entries: [length(1), entry data...].
   *  @param data raw profile data bytes
   */
  public final void load(byte[] data) {
    // The first byte is the first entry's length and the second byte is its tag, which becomes the
    // starting tag for process.
    ByteBuffer buffer = ByteBuffer.wrap(data);
    // skip the first entry's length and keep its tag
    buffer.get();
    this.version = buffer.get();

    // Going back to the start lets the loop parse the first entry again along with all the others.
    buffer.position(0);
    while (buffer.hasRemaining()) {
      int len = 0;
      // Converting the signed byte to an unsigned value allows entry lengths up to 255.
      if ((len = buffer.get()) < 0) {
        len += 256;
      }
      byte[] data2 = new byte[len];
      buffer.get(data2);
      ProfileEntry entry = new ProfileEntry();
      entry.parse(data2);

      // An entry with a repeated tag replaces the earlier one.
      profiles.put(entry.getTag(), entry);
    }
  }
}
