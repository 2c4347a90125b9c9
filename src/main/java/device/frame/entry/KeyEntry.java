package device.frame.entry;

import java.nio.ByteBuffer;

/**
 * Key entry: a type byte followed by 10 bytes of key data and a fixed timestamp.
 */
public class KeyEntry  implements ProtocolEntry {

  /**
   * Total length of the serialized entry.
   */
  public static final int LENGTH = 18;
  /**
   * Type byte set by the data constructor.
   */
  public static final byte HEADER = (byte) 0xEB;
  /**
   * Length of data payload.
   */
  public static final int DATA_LENGTH = 10;
  // Unix time 2038-01-01 00:00:00 UTC
  private static final int DEFAULT_TIMESTAMP = 2145916800;
  public byte type;
  public byte[] data = new byte[DATA_LENGTH];

  public KeyEntry() {
  }

  /**
   * Keeps the caller's array itself, so later changes to that array show up in readBytes.
   */
  public KeyEntry(byte[] data) {
    this.type = HEADER;
    this.data = data;
  }

  @Override
  public void write(byte[] payload) {
    this.type = payload[0];
    // Only the type and 10 data bytes are taken from the payload. readBytes always writes
    // DEFAULT_TIMESTAMP, whatever the input held.
    System.arraycopy(payload, 1, data, 0, DATA_LENGTH);
  }

  @Override
  public byte[] readBytes() {
    return ByteBuffer.allocate(LENGTH)
        .put(type)
        .put(data)
        .putInt(DEFAULT_TIMESTAMP)
        .array();
  }
}
