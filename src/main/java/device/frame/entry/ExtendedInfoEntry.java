/*
 * Converts a fixed 92-byte record to fields and back, with write and readBytes walking the same
 * offsets. The layout is 5 serial bytes, 32 public key bytes, a little-endian counter at 37, pin,
 * rfid and active flag bytes at 41-43, mode at 44 and routing at 45. Then come 6 limit bytes, 32
 * nonce bytes at 52, and the download and upload counters at 84 and 88.
 */
package device.frame.entry;

import app.crypto.ByteUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ExtendedInfoEntry implements ProtocolEntry {
  byte[] serialNumber;
  byte[] publicKey;
  int counter;
  boolean pin;
  boolean rfid;
  boolean active;
  byte mode;
  byte routing;
  byte[] limits;
  byte[] nonce;
  int downloadCounter;
  int uploadCounter;

  /**
   * Leaves every array null, so write must run before readBytes, which otherwise throws
   * NullPointerException.
   */
  public ExtendedInfoEntry() {
  }

  /**
   * Keeps the arrays as given; readBytes fills exactly 92 bytes only if they hold 5, 32, 6 and 32
   * bytes.
   */
  public ExtendedInfoEntry(byte[] serialNumber, byte[] publicKey, int counter,
                           boolean pin, boolean rfid, boolean active, byte mode,
                           byte routing, byte[] limits, byte[] nonce,
                           int downloadCounter, int uploadCounter) {
    this.serialNumber = serialNumber;
    this.publicKey = publicKey;
    this.counter = counter;
    this.pin = pin;
    this.rfid = rfid;
    this.active = active;
    this.mode = mode;
    this.routing = routing;
    this.limits = limits;
    this.nonce = nonce;
    this.downloadCounter = downloadCounter;
    this.uploadCounter = uploadCounter;
  }

  @Override
  public void write(byte[] data) {
    this.serialNumber = Arrays.copyOfRange(data, 0, 5);
    this.publicKey = Arrays.copyOfRange(data, 5, 37);
    this.counter = ByteUtils.readIntLittleEndian(data, 37);
    // Only the value 1 counts as true, and readBytes writes each flag back as 0 or 1.
    this.pin = data[41] == 1;
    this.rfid = data[42] == 1;
    this.active = data[43] == 1;
    this.mode = data[44];
    this.routing = data[45];
    this.limits = Arrays.copyOfRange(data, 46, 52);
    this.nonce = Arrays.copyOfRange(data, 52, 84);
    this.downloadCounter = ByteUtils.readIntLittleEndian(data, 84);
    this.uploadCounter = ByteUtils.readIntLittleEndian(data, 88);
  }

  public int getCounter() {
    return counter;
  }

  @Override
  public byte[] readBytes() {
    // Each int is byte-reversed before the big-endian putInt so it lands low byte first, e.g.
    // counter 1 as 01 00 00 00.
    return ByteBuffer.allocate(92)
                     .put(serialNumber)
                     .put(publicKey)
                     .putInt(Integer.reverseBytes(counter))
                     .put(pin ? (byte) 1 : 0)
                     .put(rfid ? (byte) 1 : 0)
                     .put(active ? (byte) 1 : 0)
                     .put(mode)
                     .put(routing)
                     .put(limits)
                     .put(nonce)
                     .putInt(Integer.reverseBytes(downloadCounter))
                     .putInt(Integer.reverseBytes(uploadCounter))
                     .array();
  }

  public byte getRouting() {
    return routing;
  }

  public int getDownloadCounter() {
    return downloadCounter;
  }

  public byte[] getLimits() {
    return limits;
  }

  public byte[] getPublicKey() {
    return publicKey;
  }

  public byte getMode() {
    return mode;
  }

  public byte[] getSerialNumber() {
    return serialNumber;
  }

  public byte[] getNonce() {
    return nonce;
  }

  public int getUploadCounter() {
    return uploadCounter;
  }

  public boolean isPin() {
    return pin;
  }

  public boolean isActive() {
    return active;
  }

  public boolean isRfid() {
    return rfid;
  }
}
