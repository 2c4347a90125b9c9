/*
 * Encodes a 14-byte record: type, subtype, a 4-byte little-endian counter, a flags byte and 7 data
 * bytes, with write and readBytes using the same order.
 */
package device.frame.entry;

import app.crypto.ByteUtils;

import java.nio.ByteBuffer;

public class StatusEntry implements ProtocolEntry {
  public static final int SIZE = 14;

  byte type;
  byte subtype;
  int counter;
  byte flags;
  byte[] data = new byte[7];

  public StatusEntry() {
  }

  @Override
  public void write(byte[] data) {
    this.type = data[0];
    this.subtype = data[1];
    this.counter = ByteUtils.readIntLittleEndian(data, 2);
    this.flags = data[6];
    // The parameter hides the field, so this.data names the 7-byte target array, which is filled
    // in place from input offset 7.
    System.arraycopy(data, 7, this.data, 0, this.data.length);
  }

  public byte getType() {
    return type;
  }

  @Override
  public byte[] readBytes() {
    // Reversing the bytes before the big-endian putInt writes the counter low byte first, matching
    // how write reads it.
    return ByteBuffer.allocate(SIZE)
                     .put(type)
                     .put(subtype)
                     .putInt(Integer.reverseBytes(counter))
                     .put(flags)
                     .put(data)
                     .array();
  }

  public byte getSubtype() {
    return subtype;
  }

  public int getCounter() {
    return counter;
  }

  public byte getFlags() {
    return flags;
  }

  public byte[] getData() {
    return data;
  }
}
