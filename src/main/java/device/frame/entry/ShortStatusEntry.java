/*
 * Encodes a 10-byte record: type, subtype, 7 payload bytes and a final checksum byte, which is
 * stored and written back as given and never computed here.
 */
package device.frame.entry;

import java.nio.ByteBuffer;

public class ShortStatusEntry implements ProtocolEntry {

  public static final int SIZE = 10;
  public static final int PAYLOAD_SIZE = 7;
  byte type;
  byte subtype;
  byte[] payload;
  byte checksum;

  public ShortStatusEntry(byte type, byte subtype, byte[] payload,
                          byte checksum) {
    this.type = type;
    this.subtype = subtype;
    this.payload = payload;
    this.checksum = checksum;
  }

  @Override
  public void write(byte[] data) {
    this.type = data[0];
    this.subtype = data[1];
    // Copies into the array passed to the constructor in place, so that array must hold at least 7
    // bytes and is overwritten.
    System.arraycopy(data, 2, payload, 0, PAYLOAD_SIZE);
    this.checksum = data[9];
  }

  @Override
  public byte[] readBytes() {
    return ByteBuffer.allocate(SIZE)
                     .put(type)
                     .put(subtype)
                     .put(payload)
                     .put(checksum)
                     .array();
  }
}
