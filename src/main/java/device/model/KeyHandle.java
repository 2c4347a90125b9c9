package device.model;

/**
 * Gives access to the secret of one lock, which is identified by its SerialNumber.
 */
public abstract class KeyHandle {
    protected final SerialNumber key;

    KeyHandle(SerialNumber key) {
        this.key = key;
    }

    public SerialNumber getKey() {
        return key;
    }

    /**
     * @param secret secret byte material to set
     */
    public abstract void setSecret(byte[] secret);

    /**
     * @return secret byte material
     */
    public abstract byte[] getSecret();

    /**
     * @return true if secret is set or false otherwise
     */
    public abstract boolean hasSecret();
}
