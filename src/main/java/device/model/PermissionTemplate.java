/*
 * Abstract description of a permission by type, authorization mode, special function and locking
 * media id. It is built through a Builder backed by SpecialTransponder.SpecialTransponderBuilder,
 * and its type constants share byte values with CardType.
 */
package device.model;

/**
 * Permission configuration
 */
public abstract class PermissionTemplate {

    /**
     * Type of the permission
     */
    public abstract byte getType();

    /**
     * Authorization mode of the permission
     */
    public abstract byte getAuthorizationMode();

    /**
     * Special function of the permission
     */
    public abstract byte getSpecialFunction();

    /**
     * Locking media id of the permission
     */
    public abstract byte[] getLockingMediaId();
    /**
     * TYPE_ALL (-1), TYPE_MASTER (1), TYPE_PROGRAMMING (2), TYPE_SERVICE (6), TYPE_RF (8),
     * TYPE_PLC (15) and TYPE_MASTER_CONFIG (-15) hold the same byte values as the CardType codes.
     * A card type byte can therefore be compared with them directly.
     */
    public static final byte TYPE_ALL = -1;
    public static final byte TYPE_NONE = 0;
    public static final byte TYPE_MASTER = 1;
    public static final byte TYPE_MASTER_CONFIG = -15;
    public static final byte TYPE_PROGRAMMING = 2;
    public static final byte TYPE_THREE = 3;
    public static final byte TYPE_SERVICE = 6;
    public static final byte TYPE_RF = 8;
    public static final byte TYPE_ELEVEN = 11;
    public static final byte TYPE_PLC = 15;
    public static final byte TYPE_THIRTEEN = 13;

    /**
     * Returns a new builder on every call.
     */
    public static Builder newBuilder() {
        return new SpecialTransponder.SpecialTransponderBuilder();
    }

    public abstract static class Builder {
        public abstract Builder setType(byte v);
        public abstract Builder setAuthorizationMode(byte v);
        public abstract Builder setSpecialFunction(byte v);
        public abstract Builder setLockingMediaId(byte[] v);
        public abstract PermissionTemplate build();
    }

}
