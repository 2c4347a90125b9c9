/*
 * The factories pick the key store behind a lock's address type: empty, supplied by the caller, or
 * built from a base key. All three return ConnectionParams.
 */
package device.model;

/**
 * KeyedLock represents a lock with its address type and key store
 */
public abstract class KeyedLock {

    public static KeyedLock createWithoutKeys(AddressType type) {
        return new ConnectionParams(type, KeyStore.empty());
    }
    public static KeyedLock create(AddressType type, KeyStore keyStore) {
        return new ConnectionParams(type, keyStore);
    }

    /**
     * A null key gives a store without a base key, so its putKey stores nothing.
     */
    public static KeyedLock createWithKey(AddressType type, byte[] key) {
        return new ConnectionParams(type, KeyStore.fromBaseKey(key));
    }
    public abstract KeyStore getKeyStore();

    public abstract AddressType getAddressType();
}
