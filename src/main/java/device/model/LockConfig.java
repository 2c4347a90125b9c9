/*
 * Decodes a ten-byte lock option block into one enum value per byte position and exposes each
 * through a getter. Each nested enum reports its wire byte through CodedEnum, and
 * CodeEnums.findByCode turns each byte back into the matching constant, with that enum's UNKNOWN
 * as the fallback. An instance made with the implicit default constructor has every field null,
 * since only fromBytes assigns them.
 */
package device.model;

public class LockConfig {
    /**
     * Decoded from byte 0. Codes 0x01 to 0x09 form three groups of three (plain, COMP and BS),
     * each listing ELS, ENIQ and TAPKEY in that order, so code 0x05 is ENIQ_GUARD_COMP.
     */
    public enum GuardType implements CodedEnum {
        ELS_GUARD((byte) 0x01),
        ENIQ_GUARD((byte) 0x02),
        TAPKEY_GUARD((byte) 0x03),
        ELS_GUARD_COMP((byte) 0x04),
        ENIQ_GUARD_COMP((byte) 0x05),
        TAPKEY_GUARD_COMP((byte) 0x06),
        ELS_GUARD_BS((byte) 0x07),
        ENIQ_GUARD_BS((byte) 0x08),
        TAPKEY_GUARD_BS((byte) 0x09),
        /**
         * (byte) 0xFF is -1, so a wire byte of 0xFF matches this constant directly rather than
         * through the fallback.
         */
        UNKNOWN((byte) 0xFF);

        private byte code;

        GuardType(byte code) {
            this.code = code;
        }

        @Override
        public byte getCode() {
            return code;
        }
    }

    private GuardType guard;

    /**
     * Decoded from byte 1.
     */
    public enum OuterCoverStyle implements CodedEnum {
        SLIMLINE((byte) 0x01),
        WIDE_LINE((byte) 0x02),
        WITHOUT_OUTER_COVER((byte) 0x03),
        UNKNOWN((byte) 0xFF);

        private byte code;

        OuterCoverStyle(byte code) {
            this.code = code;
        }

        @Override
        public byte getCode() {
            return code;
        }
    }

    private OuterCoverStyle outerCover;

    /**
     * Decoded from byte 2. It reuses the names and codes SLIMLINE and WIDE_LINE from
     * OuterCoverStyle, but the two enums are separate types whose constants never compare equal.
     */
    public enum InnerCoverStyle implements CodedEnum {
        SLIMLINE((byte) 0x01),
        WIDE_LINE((byte) 0x02),
        WITHOUT_INNER_COVER((byte) 0x03),
        SLIMLINE_OVAL_ROSE((byte) 0x04),
        WIDE_LINE_ROUND_ROSE((byte) 0x05),
        UNKNOWN((byte) 0xFF);

        private byte code;

        InnerCoverStyle(byte code) {
            this.code = code;
        }

        @Override
        public byte getCode() {
            return code;
        }
    }

    private InnerCoverStyle innerCover;

    /**
     * Decoded from byte 3.
     */
    public enum RoseOption implements CodedEnum {
        WITH_ROSE((byte) 0x01),
        WITHOUT_ROSE((byte) 0x02),
        UNKNOWN((byte) 0xFF);

        private byte code;

        RoseOption(byte code) {
            this.code = code;
        }

        @Override
        public byte getCode() {
            return code;
        }
    }

    private RoseOption rose;

    /**
     * Decoded from byte 4. Codes run without gaps from 0x01 to 0x0e, so any byte from 0x0f to 0xfe
     * decodes to UNKNOWN.
     */
    public enum CylinderProfile implements CodedEnum {
        NO_HOLE_BLIND((byte) 0x01),
        FRENCH_PROFILE_CYLINDER_70((byte) 0x02),
        FRENCH_PROFILE_CYLINDER_92((byte) 0x03),
        EUROPEAN_PROFILE_CYLINDER_55((byte) 0x04),
        EUROPEAN_PROFILE_CYLINDER_70((byte) 0x05),
        EUROPEAN_PROFILE_CYLINDER_72((byte) 0x06),
        EUROPEAN_PROFILE_CYLINDER_78((byte) 0x07),
        EUROPEAN_PROFILE_CYLINDER_85((byte) 0x08),
        EUROPEAN_PROFILE_CYLINDER_88((byte) 0x09),
        EUROPEAN_PROFILE_CYLINDER_90((byte) 0x0a),
        EUROPEAN_PROFILE_CYLINDER_92((byte) 0x0b),
        ROUND_CYLINDER_74((byte) 0x0c),
        ROUND_CYLINDER_78((byte) 0x0d),
        ROUND_CYLINDER_94((byte) 0x0e),
        UNKNOWN((byte) 0xff);

        private byte code;

        CylinderProfile(byte code) {
            this.code = code;
        }

        @Override
        public byte getCode() {
            return code;
        }
    }

    private CylinderProfile cylinder;

    /**
     * Decoded from byte 5.
     */
    public enum Color implements CodedEnum {
        WHITE((byte) 0x01),
        GREY((byte) 0x02),
        BLACK((byte) 0x03),
        UNKNOWN((byte) 0xFF);

        private byte code;

        Color(byte code) {
            this.code = code;
        }

        @Override
        public byte getCode() {
            return code;
        }
    }

    private Color color;

    /**
     * Decoded from byte 6. Unlike DeviceConfig.AccessRight it lists only codes 1 and 2, so a byte
     * of 3 or 6 decodes to UNKNOWN here.
     */
    public enum Permission implements CodedEnum {
        DOM((byte) 0x01),
        DENY((byte) 0x02),
        UNKNOWN((byte) 0xFF);

        private byte code;

        Permission(byte code) {
            this.code = code;
        }

        @Override
        public byte getCode() {
            return code;
        }
    }

    private Permission permission;

    /**
     * Decoded from byte 7.
     */
    public enum HandleShape implements CodedEnum {
        ROUNDED_L_SHAPE((byte) 0x01),
        MITRE_L_SHAPE((byte) 0x02),
        ROUNDED_U_SHAPE((byte) 0x03),
        MITRE_U_SHAPE((byte) 0x04),
        ROUNDED_CRANKED((byte) 0x05),
        MITRE_CRANKED((byte) 0x06),
        UNKNOWN((byte) 0xFF);

        private byte code;

        HandleShape(byte code) {
            this.code = code;
        }

        @Override
        public byte getCode() {
            return code;
        }
    }

    private HandleShape handleShape;

    /**
     * Decoded from byte 8. Codes 1 to 5 each have a constant.
     */
    public enum SteelStandard implements CodedEnum {
        SS_7((byte) 0x01),
        SS_8((byte) 0x02),
        SS_8_5((byte) 0x03),
        SS_9((byte) 0x04),
        SS_10((byte) 0x05),
        UNKNOWN((byte) 0xFF);

        private byte code;

        SteelStandard(byte code) {
            this.code = code;
        }

        @Override
        public byte getCode() {
            return code;
        }
    }

    private SteelStandard steelStandard;

    /**
     * Decoded from byte 9, the last byte fromBytes reads. Codes 1 to 8 each have a constant.
     */
    public enum DoorThickness implements CodedEnum {
        DT_36_46((byte) 0x01),
        DT_46_56((byte) 0x02),
        DT_56_66((byte) 0x03),
        DT_66_76((byte) 0x04),
        DT_76_86((byte) 0x05),
        DT_86_96((byte) 0x06),
        DT_96_106((byte) 0x07),
        DT_106_116((byte) 0x08),
        UNKNOWN((byte) 0xFF);

        private byte code;

        DoorThickness(byte code) {
            this.code = code;
        }

        @Override
        public byte getCode() {
            return code;
        }
    }

    private DoorThickness doorThickness;

    // One option code per byte; codes that match no constant become UNKNOWN.
    public static LockConfig fromBytes(byte[] data) {
        // data needs at least ten bytes. A shorter array throws ArrayIndexOutOfBoundsException
        // partway through, so no partly filled config is returned, and bytes after index 9 are
        // ignored.
        LockConfig config = new LockConfig();
        // Byte positions are fixed. Swapping two of these lines would decode each byte against the
        // wrong enum, and because the code ranges overlap, the result would usually be a valid but
        // wrong constant rather than UNKNOWN.
        config.guard = CodeEnums.findByCode(data[0], GuardType.UNKNOWN);
        config.outerCover = CodeEnums.findByCode(data[1], OuterCoverStyle.UNKNOWN);
        config.innerCover = CodeEnums.findByCode(data[2], InnerCoverStyle.UNKNOWN);
        config.rose = CodeEnums.findByCode(data[3], RoseOption.UNKNOWN);
        config.cylinder = CodeEnums.findByCode(data[4], CylinderProfile.UNKNOWN);
        config.color = CodeEnums.findByCode(data[5], Color.UNKNOWN);
        config.permission = CodeEnums.findByCode(data[6], Permission.UNKNOWN);
        config.handleShape = CodeEnums.findByCode(data[7], HandleShape.UNKNOWN);
        config.steelStandard = CodeEnums.findByCode(data[8], SteelStandard.UNKNOWN);
        config.doorThickness = CodeEnums.findByCode(data[9], DoorThickness.UNKNOWN);

        return config;
    }

    /**
     * The getters return the values fromBytes decoded, with UNKNOWN for unrecognized codes.
     */
    public Color getColor() {
        return color;
    }

    public CylinderProfile getCylinder() {
        return cylinder;
    }

    public RoseOption getRose() {
        return rose;
    }

    public DoorThickness getDoorThickness() {
        return doorThickness;
    }

    public HandleShape getHandleShape() {
        return handleShape;
    }

    public InnerCoverStyle getInnerCover() {
        return innerCover;
    }

    public GuardType getGuard() {
        return guard;
    }

    public Permission getPermission() {
        return permission;
    }

    public OuterCoverStyle getOuterCover() {
        return outerCover;
    }

    public SteelStandard getSteelStandard() {
        return steelStandard;
    }
}
