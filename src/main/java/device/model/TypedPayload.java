package device.model;

/**
 * Payload with type and array of bytes
 */
public abstract class TypedPayload implements TransponderId {

    /**
     * Every payload built here is a BlacklistItem, whatever the type byte.
     */
    public static TypedPayload create(byte type, byte[] bytes) {
        return new BlacklistItem(type, bytes);
    }

}
