/*
 * Encodes a length-prefixed record: major, minor, a length byte, then the data bytes.
 */
package device.frame.entry;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class VariableEntry implements ProtocolEntry {

  private byte major;
  private byte minor;
  private int length;
  private byte[] data;

  public VariableEntry(byte major, byte minor, int length) {
    this.major = major;
    this.minor = minor;
    this.length = length;
  }

  public VariableEntry(byte major, byte minor) {
    this.major = major;
    this.minor = minor;
    this.length = 0;
  }

  public VariableEntry(byte major, byte minor, int length, byte[] data) {
    this.major = major;
    this.minor = minor;
    this.length = length;
    this.data = data;
  }

  /**
   * Counts the actual data array, not the length field; with null data the record is only the 3
   * header bytes.
   */
  private int totalLength() {
    return 3 + (data != null ? data.length : 0);
  }

  @Override
  public void write(byte[] data) {
    major = data[0];
    minor = data[1];
    // Read as unsigned, so lengths run from 0 to 255.
    length = data[2] & 0xFF;
    // If the input ends early, copyOfRange pads with zeros, so the data still has the declared
    // length.
    this.data = Arrays.copyOfRange(data, 3, 3 + length);
  }

  public byte[] getData() {
    return data;
  }

  @Override
  public byte[] readBytes() {
    // The length byte comes from the field as given, so it can differ from the data written; a
    // length of 300 is cast to 44.
    ByteBuffer buf = ByteBuffer.allocate(totalLength())
                               .put(major)
                               .put(minor)
                               .put((byte) length);
    if (data != null) {
      buf.put(data);
    }
    return buf.array();
  }

  public byte getMinor() {
    return minor;
  }

  public byte getMajor() {
    return major;
  }
}
