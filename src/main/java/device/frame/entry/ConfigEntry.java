/*
 * Holds eight 32-bit little-endian words, 32 bytes in all, which write decodes and readBytes
 * encodes in the same order: flags, count, interval, limit, threshold, offset, window and active.
 * Only bits 0 and 1 of the flags word are kept, as enabled and reversed, so any other flag bits
 * are dropped on a round trip.
 */
package device.frame.entry;

import app.crypto.ByteUtils;

import java.nio.ByteBuffer;

public class ConfigEntry implements ProtocolEntry {
  public static final int MIN_SLOTS = 3;
  public static final int MAX_SLOTS = 5;
  // 0000 0001
  public static final int FLAG_ENABLED = 0x1;
  public static final int FLAG_MODE = 0x1;
  public static final int FLAG_DEFAULT = 0x1;
  int interval;
  int count;
  boolean enabled;
  boolean reversed;
  int limit;
  int threshold;
  int offset;
  int window;
  boolean active;

  public ConfigEntry() {
  }

  public ConfigEntry(boolean enabled, boolean reversed, int count, int interval,
                     int limit, int threshold, int offset, int window,
                     boolean active) {
    this.interval = interval;
    this.count = count;
    this.enabled = enabled;
    this.reversed = reversed;
    this.limit = limit;
    this.threshold = threshold;
    this.offset = offset;
    this.window = window;
    this.active = active;
  }

  @Override
  public void write(byte[] data) {
    int flags = ByteUtils.readIntLittleEndian(data, 0);
    this.enabled = (flags & FLAG_ENABLED) != 0;
    // Bit 1 (value 2) is the reversed flag, e.g. a flags word of 3 sets both enabled and reversed;
    // input needs at least 32 bytes.
    this.reversed = (flags & 0x00000002) != 0;
    this.count = ByteUtils.readIntLittleEndian(data, 4);
    this.interval = ByteUtils.readIntLittleEndian(data, 8);
    this.limit = ByteUtils.readIntLittleEndian(data, 12);
    this.threshold = ByteUtils.readIntLittleEndian(data, 16);
    this.offset = ByteUtils.readIntLittleEndian(data, 20);
    this.window = ByteUtils.readIntLittleEndian(data, 24);
    // active is true only for the value 1; a word of 2 or any other nonzero value reads as false
    // and is written back as 0.
    this.active = ByteUtils.readIntLittleEndian(data, 28) == 1;
  }

  public int getInterval() {
    return interval;
  }

  @Override
  public byte[] readBytes() {
    // Rebuilds the flags word from the two booleans, e.g. enabled and reversed together give 1 | 2
    // = 3.
    int flags = (enabled ? 1 : 0) | (reversed ? 1 << 1 : 0);
    // Reversing the bytes before each big-endian putInt stores every word low byte first, e.g.
    // count 1 as 01 00 00 00.
    return ByteBuffer.allocate(32)
                     .putInt(Integer.reverseBytes(flags))
                     .putInt(Integer.reverseBytes(count))
                     .putInt(Integer.reverseBytes(interval))
                     .putInt(Integer.reverseBytes(limit))
                     .putInt(Integer.reverseBytes(threshold))
                     .putInt(Integer.reverseBytes(offset))
                     .putInt(Integer.reverseBytes(window))
                     .putInt(Integer.reverseBytes(active ? 1 : 0))
                     .array();
  }

  public int getThreshold() {
    return threshold;
  }

  public int getLimit() {
    return limit;
  }

  public int getCount() {
    return count;
  }

  public int getWindow() {
    return window;
  }

  public int getOffset() {
    return offset;
  }

  public boolean isReversed() {
    return reversed;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public boolean isActive() {
    return active;
  }
}
