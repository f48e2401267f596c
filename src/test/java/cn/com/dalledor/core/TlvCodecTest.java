package cn.com.dalledor.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import org.junit.Test;

public class TlvCodecTest {
  @Test
  public void lengthFormsRoundTrip() {
    assertArrayEquals(new byte[] {0x7f}, TlvCodec.encodeLength(127));
    assertArrayEquals(new byte[] {(byte) 0x81, (byte) 0xC8}, TlvCodec.encodeLength(200));
    assertArrayEquals(new byte[] {(byte) 0x82, 0x01, 0x2C}, TlvCodec.encodeLength(300));
    assertEquals(200, TlvCodec.readLength(ByteBuffer.wrap(TlvCodec.encodeLength(200))));
    assertEquals(300, TlvCodec.readLength(ByteBuffer.wrap(TlvCodec.encodeLength(300))));
  }

  @Test
  public void writtenTlvReadsBack() {
    ByteBuffer buffer = ByteBuffer.allocate(8);
    TlvCodec.writeTlv(buffer, (byte) 0x5A, new byte[] {0x0A, (byte) 0xFF});
    assertEquals("5A020AFF", TlvCodec.toHex(java.util.Arrays.copyOf(buffer.array(), buffer.position())));
  }
}
