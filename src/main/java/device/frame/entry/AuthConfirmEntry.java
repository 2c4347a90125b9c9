/*
 * A PayloadEntry with type 0x41, subtype 0b00100000 and flags 1; its 7-byte payload is three zero
 * bytes followed by a serial number of at most four bytes.
 */
package device.frame.entry;

import java.nio.ByteBuffer;

public class AuthConfirmEntry extends PayloadEntry {

  public AuthConfirmEntry(byte[] serialNumber) {
    super((byte) 0x41, (byte) 0b00100000, (byte) 0b00000001, ByteBuffer.allocate(7)
                                                                       .put(new byte[3])
                                                                       .put(serialNumber)
                                                                       .array());
  }
}
