/*
 * Encodes an 18-byte record: a type byte, 7 payload bytes, a code byte, two 3-byte values at
 * offsets 9 and 12, then flags, mode and level bytes. write reads the single-byte fields as
 * unsigned 0-255, and readBytes keeps only the low 8 bits of code, flags, mode and level when
 * writing them back.
 */
package device.frame.entry;

import app.crypto.ByteUtils;

import java.nio.ByteBuffer;

public class CounterEntry implements ProtocolEntry {

  /**
   * Length of counter entry
   */
  public static final int SIZE = 18;
  /**
   * Length of payload.
   */
  public static final int PAYLOAD_SIZE = 7;
  public static final int FLAG_A = 1;
  public static final int FLAG_B = 1;
  public static final int NO_VALUE = -1;
  public byte type;
  public byte[] payload = new byte[PAYLOAD_SIZE];
  public int code;
  /**
   * Start value, stored in 3 bytes.
   */
  public int startValue;
  /**
   * End value, stored in 3 bytes.
   */
  public int endValue;
  public int flags;

  public int mode;
  public int level;

  public CounterEntry() {
  }

  /**
   * Keeps the given payload array itself; it should hold 7 bytes, since other lengths shift the
   * later fields or overflow the 18-byte buffer.
   */
  public CounterEntry(byte type, byte[] payload, byte code, int startValue,
                      int endValue, int flags, byte mode, byte level) {
    this.type = type;
    this.payload = payload;
    this.code = code;
    this.startValue = startValue;
    this.endValue = endValue;
    this.flags = flags;
    this.mode = mode;
    this.level = level;
  }

  @Override
  public void write(byte[] data) {
    this.type = data[0];
    // Copies into the existing payload array in place, so an array passed to the constructor is
    // overwritten as well.
    System.arraycopy(data, 1, payload, 0, PAYLOAD_SIZE);
    this.code = data[8] & 0xFF;
    this.startValue = ByteUtils.readInt24(data, 9);
    this.endValue = ByteUtils.readInt24(data, 12);
    this.flags = data[15] & 0xFF;
    this.mode = data[16] & 0xFF;
    this.level = data[17] & 0xFF;
  }

  @Override
  public byte[] readBytes() {
    // The byte casts keep only the low 8 bits, e.g. a code of 300 is written as 300 - 256 = 44.
    return ByteBuffer.allocate(SIZE)
                     .put(type)
                     .put(payload)
                     .put((byte) code)
                     .put(ByteUtils.toInt24Bytes(startValue))
                     .put(ByteUtils.toInt24Bytes(endValue))
                     .put((byte) flags)
                     .put((byte) mode)
                     .put((byte) level)
                     .array();
  }

}
