/*
 * Encodes a 10-byte record: type, subtype and flags bytes followed by a payload sized for 7 bytes.
 */
package device.frame.entry;

import java.nio.ByteBuffer;

public class PayloadEntry implements ProtocolEntry {
  byte type;
  byte subtype;
  byte flags;
  byte[] payload = new byte[7];

  public PayloadEntry() {
  }

  public PayloadEntry(byte type, byte subtype, byte flags, byte[] payload) {
    this.type = type;
    this.subtype = subtype;
    this.flags = flags;
    // A null payload becomes 7 zero bytes; an array longer than 7 would overflow the 10-byte
    // buffer in readBytes.
    this.payload = payload == null ? new byte[7] : payload;
  }

  @Override
  public void write(byte[] data) {
    this.type = data[0];
    this.subtype = data[1];
    this.flags = data[2];
    // Copies as many bytes as the current payload holds, starting at input offset 3, into that
    // same array.
    System.arraycopy(data, 3, this.payload, 0, this.payload.length);
  }

  @Override
  public byte[] readBytes() {
    return ByteBuffer.allocate(10)
                     .put(type)
                     .put(subtype)
                     .put(flags)
                     .put(payload)
                     .array();
  }
}
