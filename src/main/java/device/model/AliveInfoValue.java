/*
 * Concrete value behind AliveInfo. The constructor rejects null arrays, the getters return the
 * stored arrays, and equals, hashCode and toString work on array contents rather than identity.
 * equals accepts any AliveInfo: it reads fields directly when the other side is also this class,
 * and uses the getters otherwise.
 */
package device.model;

import java.util.Arrays;

@SuppressWarnings("all")
final class AliveInfoValue extends AliveInfo {
  private final byte[] serialNumber;
  private final byte[] cpuId;
  private final byte[] publicKey;
  private final byte routingEntryNumber;
  private final int downloadCounter;
  private final int uploadCounter;
  private final boolean crypto;
  private final boolean signatureNonce;

  /**
   * Null checks run in field order, so when several arrays are null the message names the first of
   * serialNumber, cpuId and publicKey. The arrays are kept by reference, so later changes by the
   * caller show through the getters and alter equals and hashCode.
   */
  AliveInfoValue(
      byte[] serialNumber,
      byte[] cpuId,
      byte[] publicKey,
      byte routingEntryNumber,
      int downloadCounter,
      int uploadCounter,
      boolean isCrypto,
      boolean isSignatureNonce) {
    if (serialNumber == null) {
      throw new NullPointerException("Null serialNumber");
    }
    this.serialNumber = serialNumber;
    if (cpuId == null) {
      throw new NullPointerException("Null cpuId");
    }
    this.cpuId = cpuId;
    if (publicKey == null) {
      throw new NullPointerException("Null publicKey");
    }
    this.publicKey = publicKey;
    this.routingEntryNumber = routingEntryNumber;
    this.downloadCounter = downloadCounter;
    this.uploadCounter = uploadCounter;
    this.crypto = isCrypto;
    this.signatureNonce = isSignatureNonce;
  }

  @Override
  public byte[] getCpuId() {
    return cpuId;
  }

  @Override
  public int getDownloadCounter() {
    return downloadCounter;
  }

  @Override
  public boolean isCrypto() {
    return crypto;
  }

  @Override
  public boolean isSignatureNonce() {
    return signatureNonce;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AliveInfo) {
      AliveInfo that = (AliveInfo) o;
      // Arrays.equals compares element by element, so two instances built from distinct arrays
      // with the same bytes are equal. Direct field access on an AliveInfoValue only skips the
      // getter call and gives the same values.
      return (Arrays.equals(this.serialNumber, that instanceof AliveInfoValue ? ((AliveInfoValue) that).serialNumber : that.getSerialNumber()))
           && (Arrays.equals(this.cpuId, that instanceof AliveInfoValue ? ((AliveInfoValue) that).cpuId : that.getCpuId()))
           && (Arrays.equals(this.publicKey, that instanceof AliveInfoValue ? ((AliveInfoValue) that).publicKey : that.getPublicKey()))
           && (this.routingEntryNumber == that.getRoutingEntryNumber())
           && (this.downloadCounter == that.getDownloadCounter())
           && (this.uploadCounter == that.getUploadCounter())
           && (this.crypto == that.isCrypto())
           && (this.signatureNonce == that.isSignatureNonce());
    }
    return false;
  }

  @Override
  public byte[] getPublicKey() {
    return publicKey;
  }

  @Override
  public byte getRoutingEntryNumber() {
    return routingEntryNumber;
  }

  @Override
  public byte[] getSerialNumber() {
    return serialNumber;
  }

  /**
   * Each field is folded in by multiplying the running value by 1000003 and XOR-ing in that
   * field's hash, and overflow simply wraps. Arrays are hashed by content to match equals, so
   * equal instances always hash alike.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= Arrays.hashCode(serialNumber);
    h *= 1000003;
    h ^= Arrays.hashCode(cpuId);
    h *= 1000003;
    h ^= Arrays.hashCode(publicKey);
    h *= 1000003;
    // The byte is sign-extended before the XOR, so a routing entry of 0xFF contributes -1 and
    // flips every bit of h.
    h ^= routingEntryNumber;
    h *= 1000003;
    h ^= downloadCounter;
    h *= 1000003;
    h ^= uploadCounter;
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    h ^= crypto ? 1231 : 1237;
    h *= 1000003;
    h ^= signatureNonce ? 1231 : 1237;
    return h;
  }

  @Override
  public int getUploadCounter() {
    return uploadCounter;
  }

  @Override
  public String toString() {
    // Arrays.toString prints signed decimal elements, so a byte 0xFE appears as -2, not in hex.
    return "AliveInfo{"
        + "serialNumber=" + Arrays.toString(serialNumber) + ", "
        + "cpuId=" + Arrays.toString(cpuId) + ", "
        + "publicKey=" + Arrays.toString(publicKey) + ", "
        + "routingEntryNumber=" + routingEntryNumber + ", "
        + "downloadCounter=" + downloadCounter + ", "
        + "uploadCounter=" + uploadCounter + ", "
        + "isCrypto=" + crypto + ", "
        + "isSignatureNonce=" + signatureNonce
        + "}";
  }
}
