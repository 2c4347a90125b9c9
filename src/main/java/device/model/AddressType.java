package device.model;

/**
 * Address types of a device
 */
public enum AddressType {
    SWING((byte)0x00),
    /**
     * Address type used to identify device as lock master
     */
    MASTER((byte)0x01),
    /**
     * Address type used to identify device as lock slave
     */
    SLAVE((byte)0x80);

    /**
     * SLAVE's 0x80 is stored as -128. Mask the value with 0xFF before comparing it as an unsigned
     * number.
     */
    public final byte addressType;

    AddressType(byte addressType) {
        this.addressType = addressType;
    }
}
