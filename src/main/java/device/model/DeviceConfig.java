/*
 * Decodes an eight-byte device option block into one enum value per byte position and exposes each
 * through a getter. Every nested enum reports its wire byte through CodedEnum, and
 * CodeEnums.findByCode maps a byte back to the constant with that code, falling back to the
 * UNKNOWN passed in. An instance made with the implicit default constructor keeps every field
 * null; only fromBytes fills them.
 */
package device.model;

public class DeviceConfig {
    /**
     * Decoded from byte 0. (byte) 0xff stores -1, so a wire byte of 0xFF matches UNKNOWN directly,
     * with the same result as the fallback.
     */
    public enum LockSystem implements CodedEnum {
        ENIQ_LOQ((byte) 0x01),
        TAPKEY_LOQ((byte) 0x02),
        UNKNOWN((byte) 0xff);

        private byte code;

        LockSystem(byte code) {
            this.code = code;
        }

        /**
         * This is the byte findByCode compares against the input when decoding.
         */
        @Override
        public byte getCode() {
            return code;
        }
    }

    private LockSystem lockSystem;

    /**
     * Decoded from byte 1. Codes 1 to 7 each have a constant, and 0 or 8 and above decode to
     * UNKNOWN.
     */
    public enum Finish implements CodedEnum {
        RED((byte) 1),
        BLUE((byte) 2),
        GOLD((byte) 3),
        GREEN((byte) 4),
        PINK((byte) 5),
        ANTHRACITE((byte) 6),
        WHITE((byte) 7),
        UNKNOWN((byte) 0xff);

        private byte code;

        Finish(byte code) {
            this.code = code;
        }

        @Override
        public byte getCode() {
            return code;
        }
    }

    private Finish finish;

    /**
     * Decoded from byte 2. Codes 4 and 5 have no constant, so those bytes decode to UNKNOWN.
     */
    public enum AccessRight implements CodedEnum {
        DOM((byte) 1),
        DENY((byte) 2),
        NEUTRAL((byte) 3),
        DOM_STOCK((byte) 6),
        UNKNOWN((byte) 0xff);

        private byte code;

        AccessRight(byte code) {
            this.code = code;
        }

        @Override
        public byte getCode() {
            return code;
        }
    }

    private AccessRight accessRight;

    /**
     * Decoded from byte 3.
     */
    public enum UserMode implements CodedEnum {
        SINGLE((byte) 1),
        MULTI_USER((byte) 2),
        UNKNOWN((byte) 0xff);

        private byte code;

        UserMode(byte code) {
            this.code = code;
        }

        @Override
        public byte getCode() {
            return code;
        }
    }

    private UserMode userMode;

    /**
     * Decoded from byte 4. Codes 1 to 5 are listed, and 0 becomes UNKNOWN.
     */
    public enum MountOrientation implements CodedEnum {
        VERTICAL_DOWN((byte) 1),
        VERTICAL_UP((byte) 2),
        HORIZONTAL_LEFT((byte) 3),
        HORIZONTAL_RIGHT((byte) 4),
        NOT_MOUNT((byte) 5),
        UNKNOWN((byte) 0xff);

        private byte code;

        MountOrientation(byte code) {
            this.code = code;
        }

        @Override
        public byte getCode() {
            return code;
        }
    }

    private MountOrientation mountOrientation;

    /**
     * Decoded from byte 5.
     */
    public enum KeyType implements CodedEnum {
        ALCAM((byte) 1),
        ALUT((byte) 2),
        ALSQ((byte) 3),
        UNKNOWN((byte) 0xff);

        private byte code;

        KeyType(byte code) {
            this.code = code;
        }

        @Override
        public byte getCode() {
            return code;
        }
    }

    private KeyType keyType;

    /**
     * Decoded from byte 6. Codes run without gaps from 0x01 to 0x1a, so any byte from 0x1b to 0xfe
     * decodes to UNKNOWN. Adding a model means adding a constant with a new code.
     */
    public enum ProductModel implements CodedEnum {
        RF129895011((byte) 0x01),
        RF130061011((byte) 0x02),
        RC130076011((byte) 0x03),
        RC129336011((byte) 0x04),
        RC130004011((byte) 0x05),
        RC130017011((byte) 0x06),
        RF131300011((byte) 0x07),
        RF131301011((byte) 0x08),
        RF131302011((byte) 0x09),
        RF131303011((byte) 0x0a),
        RF130072011((byte) 0x0b),
        RF131304011((byte) 0x0c),
        RF131305011((byte) 0x0d),
        RF131306011((byte) 0x0e),
        RF131307011((byte) 0x0f),
        RF131308011((byte) 0x10),
        RF131309011((byte) 0x11),
        RF131310011((byte) 0x12),
        RC130182011((byte) 0x13),
        RF131311011((byte) 0x14),
        RF131312011((byte) 0x15),
        RF131313011((byte) 0x16),
        RC129300011((byte) 0x17),
        RF131314011((byte) 0x18),
        RC129345011((byte) 0x19),
        RF131315011((byte) 0x1a),
        UNKNOWN((byte) 0xff);

        private final byte code;

        ProductModel(byte code) {
            this.code = code;
        }

        @Override
        public byte getCode() {
            return code;
        }
    }

    private ProductModel productModel;

    /**
     * Decoded from byte 7, the last byte fromBytes reads.
     */
    public enum KnobType implements CodedEnum {
        KNLSLIM((byte) 0x01),
        KNLROUND((byte) 0x02),
        UNKNOWN((byte) 0xff);

        private byte code;

        KnobType(byte code) {
            this.code = code;
        }

        @Override
        public byte getCode() {
            return code;
        }
    }

    private KnobType knobType;

    // One option code per byte; codes that match no constant become UNKNOWN.
    public static DeviceConfig fromBytes(byte[] data) {
        // data must hold at least eight bytes, or indexing throws ArrayIndexOutOfBoundsException
        // before anything is returned. A null array throws NullPointerException, and bytes after
        // index 7 are ignored.
        DeviceConfig config = new DeviceConfig();

        // Each byte's index fixes which enum decodes it. Because the enums' code ranges overlap,
        // reordering these lines would decode bytes against the wrong enum, usually without
        // producing an UNKNOWN that reveals the mistake.
        config.lockSystem = CodeEnums.findByCode(data[0], LockSystem.UNKNOWN);
        config.finish = CodeEnums.findByCode(data[1], Finish.UNKNOWN);
        config.accessRight = CodeEnums.findByCode(data[2], AccessRight.UNKNOWN);
        config.userMode = CodeEnums.findByCode(data[3], UserMode.UNKNOWN);
        config.mountOrientation = CodeEnums.findByCode(data[4], MountOrientation.UNKNOWN);
        config.keyType = CodeEnums.findByCode(data[5], KeyType.UNKNOWN);
        config.productModel = CodeEnums.findByCode(data[6], ProductModel.UNKNOWN);
        config.knobType = CodeEnums.findByCode(data[7], KnobType.UNKNOWN);

        return config;
    }

    /**
     * The getters return what fromBytes decoded: UNKNOWN for codes it did not recognize, and null
     * only on an instance that never went through fromBytes.
     */
    public Finish getFinish() {
        return finish;
    }

    public LockSystem getLockSystem() {
        return lockSystem;
    }

    public KnobType getKnobType() {
        return knobType;
    }

    public ProductModel getProductModel() {
        return productModel;
    }

    public AccessRight getAccessRight() {
        return accessRight;
    }

    public MountOrientation getMountOrientation() {
        return mountOrientation;
    }

    public UserMode getUserMode() {
        return userMode;
    }

    public KeyType getKeyType() {
        return keyType;
    }
}
