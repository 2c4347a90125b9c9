/*
 * Maps a fixed 61-byte record to fields and back: write slices the input at fixed offsets, and
 * readBytes rebuilds the same layout in the same order, so the two must change together. The
 * layout is 5 type-and-serial bytes, 12 CPU id bytes, 32 public key bytes, one routing byte, two
 * 4-byte counters and three flag bytes. The no-argument constructor sizes the arrays to these
 * lengths, so readBytes works before any write.
 */
package device.frame.entry;

import app.crypto.ByteUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class AliveEntry implements ProtocolEntry {
  private byte[] typeAndSerialNumber;
  private byte[] cpuId;
  private byte[] publicKey;
  private byte routingEntryNumber;
  private int downloadCounter;
  private int uploadCounter;
  private boolean crypto;
  private boolean signature;
  private boolean nonce;

  public AliveEntry() {
    typeAndSerialNumber = new byte[5];
    cpuId = new byte[12];
    publicKey = new byte[32];
  }

  @Override
  public void write(byte[] data) {
    // Needs at least 61 bytes of input, since shorter input throws; bytes past offset 60 are
    // ignored. Each array gets a fresh copy of its slice.
    this.typeAndSerialNumber = Arrays.copyOfRange(data, 0, 5);
    this.cpuId = Arrays.copyOfRange(data, 5, 17);
    this.publicKey = Arrays.copyOfRange(data, 17, 49);
    this.routingEntryNumber = data[49];
    this.downloadCounter = ByteUtils.readIntLittleEndian(data, 50);
    this.uploadCounter = ByteUtils.readIntLittleEndian(data, 54);
    // Only the byte value 1 counts as true; any other value, such as 2, reads as false and is
    // written back as 0.
    this.crypto = data[58] == 1;
    this.signature = data[59] == 1;
    this.nonce = data[60] == 1;
  }

  public byte[] getCpuId() {
    return cpuId;
  }

  @Override
  public byte[] readBytes() {
    // putInt writes big-endian, so reversing first stores each counter low byte first, e.g. 1 as
    // 01 00 00 00. The arrays must keep their 5, 12 and 32 byte lengths for the total to be 61.
    return ByteBuffer.allocate(61)
                     .put(typeAndSerialNumber)
                     .put(cpuId)
                     .put(publicKey)
                     .put(routingEntryNumber)
                     .putInt(Integer.reverseBytes(downloadCounter))
                     .putInt(Integer.reverseBytes(uploadCounter))
                     .put((byte) (crypto ? 1 : 0))
                     .put((byte) (signature ? 1 : 0))
                     .put((byte) (nonce ? 1 : 0))
                     .array();
  }

  public int getDownloadCounter() {
    return downloadCounter;
  }

  public byte[] getPublicKey() {
    return publicKey;
  }

  public byte getRoutingEntryNumber() {
    return routingEntryNumber;
  }

  public byte[] getTypeAndSerialNumber() {
    return typeAndSerialNumber;
  }

  /**
   * Three leading zero bytes put the 5 bytes in the low 40 bits of a big-endian long, e.g.
   * {0,0,0,1,2} gives 0x0102 = 258; with a 5-byte array the top byte is zero, so the result is not
   * negative.
   */
  public long getTypeAndSerialNumberLong() {
    return ByteBuffer.allocate(8).put(new byte[3]).put(typeAndSerialNumber).getLong(0);
  }

  public int getUploadCounter() {
    return uploadCounter;
  }

  public boolean isCrypto() {
    return crypto;
  }

  public boolean isNonce() {
    return nonce;
  }

  public boolean isSignature() {
    return signature;
  }

  @Override
  public String toString() {
    return "AliveEntry{" +
           "typeAndSerialNumber=" + Arrays.toString(typeAndSerialNumber) +
           ", cpuId=" + Arrays.toString(cpuId) +
           ", publicKey=" + Arrays.toString(publicKey) +
           ", routingEntryNumber=" + routingEntryNumber +
           ", downloadCounter=" + downloadCounter +
           ", uploadCounter=" + uploadCounter +
           ", crypto=" + crypto +
           ", signature=" + signature +
           ", nonce=" + nonce + '}';
  }
}
