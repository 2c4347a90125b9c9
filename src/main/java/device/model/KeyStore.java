package device.model;

import app.crypto.primitives.CryptoPrimitives;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * KeyStore represents storage for shared keys. Each key is associated with the SerialNumber of a lock
 */
public final class KeyStore {

    /**
     * Base key which is used to derive all received keys
     */
    private final ByteValue baseKey;
    /**
     * Single calls are synchronized. A containsKey followed by a get is two separate calls, not
     * one atomic step. Keys compare by serial byte contents.
     */
    private Map<SerialNumber, ByteValue> keys;

    private KeyStore(ByteValue baseKey) {
        this.baseKey = baseKey;
        this.keys = Collections.synchronizedMap(new HashMap<>());
    }

    /**
     * Builds KeyStore from base key
     * @param baseKey base key to derive keys from
     * @return KeyStore
     */
    public static KeyStore fromBaseKey(byte[] baseKey) {
        // A null base key stays null, so putKey will never store anything.
        ByteValue byteValue = baseKey != null ? new ByteValue(baseKey) : null;
        return new KeyStore(byteValue);
    }

    /**
     * @return empty KeyStore
     */
    public static KeyStore empty() {
        return new KeyStore(null);
    }

    /**
     * Creates KeyStore with given key associated with given SerialNumber
     * @param key shared key
     * @param serialNumber of related lock
     * @return  KeyStore
     */
    public static KeyStore withKey(byte[] key, SerialNumber serialNumber) {
        // The key is stored as given, without derivation. Since there is no base key, later putKey
        // calls are ignored.
        KeyStore keyStore = new KeyStore(null);
        keyStore.keys.put(serialNumber, new ByteValue(key));
        return keyStore;
    }

    /**
     * Put key material related to given SerialNumber. It derives final key from base key using encrypted material.
     * Does nothing if there is no non-empty base key
     * @param encryptedKeyMaterial of the related lock encrypted
     * @param serialNumber lock's SerialNumber
     */
    public void putKey(byte[] encryptedKeyMaterial, SerialNumber serialNumber) {
        // When the base key is missing or empty, nothing happens and no exception is thrown;
        // hasSecret stays false.
        if (baseKey != null && baseKey.length() > 0) {
            byte[] sharedKey = CryptoPrimitives.deriveKey(baseKey.copyValue(), encryptedKeyMaterial);
            ByteValue value = new ByteValue(sharedKey);
            // A key derived later replaces any earlier key for the same serial.
            keys.put(serialNumber, value);
        }
    }

    /**
     * @param serialNumber to get secret material for
     * @return secret material associated with serial number
     */
    public byte[] getKeyBytes(SerialNumber serialNumber) {
        // An absent key throws instead of returning null, so callers should check hasSecret first.
        if (!keys.containsKey(serialNumber)) {
            throw new IllegalStateException("SharedKey doesn't exist");
        }
        return keys.get(serialNumber).copyValue();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || KeyStore.class != o.getClass()) return false;

        KeyStore keyStore = (KeyStore) o;

        if (baseKey != null ? !baseKey.equals(keyStore.baseKey) : keyStore.baseKey != null)
            return false;
        return keys != null ? keys.equals(keyStore.keys) : keyStore.keys == null;

    }

    /**
     * Creates KeyHandle object from KeyStore for given SerialNumber
     * @param serialNumber to get KeyHandle for
     * @return KeyHandle object
     */
    public KeyHandle handleFor(SerialNumber serialNumber) {
        // The handle is a live view of this store's map, so keys added later through any path
        // become visible.
        return new KeyHandle(serialNumber) {
            @Override
            public void setSecret(byte[] secret) {
                // The argument is encrypted material, not the final key. It is derived through
                // putKey and ignored when there is no base key.
                putKey(secret, serialNumber);
            }

            @Override
            public byte[] getSecret() {
                return getKeyBytes(serialNumber);
            }

            @Override
            public boolean hasSecret() {
                return keys.containsKey(serialNumber);
            }
        };
    }

    @Override
    public int hashCode() {
        int result = baseKey != null ? baseKey.hashCode() : 0;
        result = 31 * result + (keys != null ? keys.hashCode() : 0);
        return result;
    }

}
