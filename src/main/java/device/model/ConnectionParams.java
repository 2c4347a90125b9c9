/*
 * Holds an address type and a key store as a KeyedLock value, and both must be non-null. Equality
 * and hashing defer to the equals and hashCode of AddressType and KeyStore. equals accepts any
 * KeyedLock whose getters return equal values.
 */
package device.model;

@SuppressWarnings("all")
final class ConnectionParams extends KeyedLock {
  private final AddressType type;

  private final KeyStore sharedKeys;

  ConnectionParams(AddressType type, KeyStore sharedKeys) {
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (sharedKeys == null) {
      throw new NullPointerException("Null sharedKeys");
    }
    this.sharedKeys = sharedKeys;
  }

  @Override
  public KeyStore getKeyStore() {
    return sharedKeys;
  }

  @Override
  public AddressType getAddressType() {
    return type;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof KeyedLock) {
      KeyedLock that = (KeyedLock) o;
      // Because this goes through KeyedLock's getters, another KeyedLock subclass with an equal
      // type and key store also compares equal.
      return (this.type.equals(that.getAddressType()))
           && (this.sharedKeys.equals(that.getKeyStore()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003 and XOR mixing as the other value classes, built from the
    // two fields that equals compares.
    int h = 1;
    h *= 1000003;
    h ^= type.hashCode();
    h *= 1000003;
    h ^= sharedKeys.hashCode();
    return h;
  }

  @Override
  public String toString() {
    return "ConnectionParams{"
        + "type=" + type + ", "
        + "sharedKeys=" + sharedKeys
        + "}";
  }
}
