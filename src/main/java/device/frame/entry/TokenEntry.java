/*
 * Encodes a 13-byte record of one type byte and 12 data bytes.
 */
package device.frame.entry;

import java.nio.ByteBuffer;

public class TokenEntry implements ProtocolEntry {
  public static final int LENGTH = 13;
  public static final int DATA_LENGTH = 12;
  private byte type;
  private byte[] data;

  public TokenEntry() {
    this.data = new byte[DATA_LENGTH];
  }

  public TokenEntry(byte type, byte[] data) {
    this.type = type;
    this.data = data;
  }

  @Override
  public void write(byte[] bytes) {
    type = bytes[0];
    // Copies into the current data array in place; the input needs at least 13 bytes, and an array
    // from the constructor at least 12.
    System.arraycopy(bytes, 1, data, 0, DATA_LENGTH);
  }

  @Override
  public byte[] readBytes() {
    return ByteBuffer.allocate(LENGTH)
                     .put(type)
                     .put(data)
                     .array();
  }
}
