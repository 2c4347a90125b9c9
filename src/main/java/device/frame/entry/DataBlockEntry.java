/*
 * Encodes an 11-byte record of one type byte followed by 10 payload bytes.
 */
package device.frame.entry;

import java.nio.ByteBuffer;

public class DataBlockEntry implements ProtocolEntry {

  public static final int SIZE = 11;
  public static final int PAYLOAD_SIZE = 10;
  public byte type;
  public byte[] payload;

  public DataBlockEntry() {
    this.payload = new byte[PAYLOAD_SIZE];
  }

  public DataBlockEntry(byte type, byte[] payload) {
    this.type = type;
    this.payload = payload;
  }

  @Override
  public void write(byte[] data) {
    this.type = data[0];
    // Copies into the current payload array in place, so that array needs at least 10 bytes and
    // the input at least 11; an array from the constructor is overwritten.
    System.arraycopy(data, 1, this.payload, 0, PAYLOAD_SIZE);
  }

  @Override
  public byte[] readBytes() {
    return ByteBuffer.allocate(SIZE)
                     .put(type)
                     .put(payload)
                     .array();
  }
}
