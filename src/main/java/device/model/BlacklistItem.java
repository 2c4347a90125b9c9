/*
 * Pairs a one-byte type with a locking-media id as a TypedPayload, and getPayload returns the id
 * array itself, uncopied. Equality and hashing use the type together with the id's contents, and
 * equals accepts any TypedPayload whose type and payload bytes match.
 */
package device.model;

import java.util.Arrays;

@SuppressWarnings("all")
final class BlacklistItem extends TypedPayload {
  private final byte type;

  private final byte[] lockingMediaId;

  /**
   * The type byte is stored as given with no range check, and only the array is tested for null.
   */
  BlacklistItem(byte type, byte[] lockingMediaId) {
    this.type = type;
    if (lockingMediaId == null) {
      throw new NullPointerException("Null lockingMediaId");
    }
    this.lockingMediaId = lockingMediaId;
  }

  @Override
  public byte[] getPayload() {
    return lockingMediaId;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof TypedPayload) {
      TypedPayload that = (TypedPayload) o;
      // Comparing through TypedPayload's methods lets an instance of another subclass count as
      // equal when its type and payload bytes match.
      return (this.type == that.type())
           && (Arrays.equals(this.lockingMediaId, that instanceof BlacklistItem ? ((BlacklistItem) that).lockingMediaId : that.getPayload()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // The type is sign-extended before the XOR, the same way as in the other value classes.
    h ^= type;
    h *= 1000003;
    h ^= Arrays.hashCode(lockingMediaId);
    return h;
  }

  @Override
  public String toString() {
    return "BlacklistItem{"
        + "type=" + type + ", "
        + "lockingMediaId=" + Arrays.toString(lockingMediaId)
        + "}";
  }

  @Override
  public byte type() {
    return type;
  }
}
