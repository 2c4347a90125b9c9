/*
 * Maps a device type byte, together with the feature unlock state, to a known device type. Several
 * constants share a code and differ only in their feature unlock flag. deviceTypes collects every
 * constant with a given code in declaration order. deviceType returns the first of them whose flag
 * overlaps the state's value, otherwise the first match, and otherwise UNKNOWN.
 */
package device.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Enum of known device types.
 * The order of items is important, since search is for first matching
 */
public enum DeviceType {
    ENIQ_PROTECTOR_BASIC_PLUS((byte) 0x50),
    ENIQ_PROTECTOR_2ND_READ_HEAD((byte) 0x51),
    ENIQ_PROTECTOR_BASIC_PLUS_ONLINE((byte) 0x52),
    ENIQ_PRO((byte) 0x53),
    DOM_TAPKEY_PRO((byte) 0x54),
    ENIQ_PROTECTOR_VDS((byte) 0x58),
    ENIQ_PROTECTOR_SECURITY_PSB((byte) 0x59),
    ENIQ_PROTECTOR_VDS_BS((byte) 0x5C),
    ENIQ_PASSIVE_READER((byte) 0x61),
    ENIQ_TERMINAL_PASSIVE_READER((byte) 0x61, (short) 1),
    ENIQ_ACM((byte) 0x62),
    ENIQ_ACM_TERMINAL((byte) 0x62, (short) 1),
    ENIQ_RF_NETMANAGER((byte) 0x62, (short) 2),
    ENIQ_ACCESSMANAGER_ITT((byte) 0x62, (short) 64),
    ENIQ_DESK_READER((byte) 0x63),
    ENIQ_ACM_TERMINAL_RF((byte) 0x6e),
    ENIQ_GUARDIAN((byte) 0x71),
    ENIQ_ITT((byte) 0x6f),
    ENIQ_PROTECTOR_ONLINE((byte) 0x5A),
    ENIQ_PROTECTOR_ONLINE_BS((byte) 0x5E),
    ENIQ_GUARDIAN_ONLINE((byte) 0x72),
    ENIQ_BLE_PRO((byte) 0xA3),
    ENIQ_GUARD((byte) 0x7F),
    ENIQ_LOQ((byte) 0x7E),
    ENiQ_BLE_ACM_PR((byte)0x65),
    ENiQ_BLE_ACM((byte)0x66),
    ENiQ_BLE_DESKREADER((byte)0x67),
    UNKNOWN((byte) 0x00);

    private final byte code;

    /**
     * Bit mask tested against FeatureUnlock.getValue(). It is 0 for constants built with the
     * one-argument constructor, so they never pass the flag test and are chosen only as the first
     * match.
     */
    private short featureUnlockFlag;

    DeviceType(byte code) {
        this(code, (short) 0);
    }

    /**
     * For code 0x62 with bit 2 set in the state value, ENIQ_ACM (flag 0) and ENIQ_ACM_TERMINAL
     * (flag 1) fail and ENIQ_RF_NETMANAGER (flag 2) is returned. With value 0, ENIQ_ACM is
     * returned as the first match. state must be non-null.
     */
    public static DeviceType deviceType(byte code, FeatureUnlock state) {
        List<DeviceType> deviceTypeList = deviceTypes(code);
        for (DeviceType deviceType : deviceTypes(code)) {
            if ((state.getValue() & deviceType.featureUnlockFlag) != 0) {
                return deviceType;
            }
        }

        if (!deviceTypeList.isEmpty()) {
            return deviceTypeList.get(0);
        }

        return UNKNOWN;
    }

    public static List<DeviceType> deviceTypes(byte code) {
        List<DeviceType> deviceTypes = new ArrayList<>();
        for (DeviceType deviceType : values()) {
            if (deviceType.code == code) {
                deviceTypes.add(deviceType);
            }
        }
        return deviceTypes;
    }

    /**
     * The byte is sign-extended to int, so ENIQ_BLE_PRO built from 0xA3 returns -93.
     */
    public int getCode() {
        return code;
    }

    public short getFeatureUnlock() {
        return featureUnlockFlag;
    }

    DeviceType(byte code, short featureUnlock) {
        this.code = code;
        featureUnlockFlag = featureUnlock;
    }

}
