/*
 * Holds what one advertisement reveals about a device: serial number, object id, protocol type,
 * CPU id, wake-up card id, firmware revision and feature unlock. The parsers create it, and
 * CompositeScanResultParser may then replace the object id, the only field that can change.
 * Equality compares the identifiers by content, and hashing uses the object id alone.
 */
package de.ixnora.android.device.ble.scanner;

import device.model.FeatureUnlock;
import device.model.SerialNumber;

import java.util.Arrays;

import common.util.HexFormatter;

/**
 * Contains the information which the bluetooth scanner can gather from devices.
 */
public class DeviceInfo {

    private final SerialNumber serialNumber;
    private final ProtocolType protocol;
    private final byte[] cpuId;
    private final byte[] wakeUpCardId;
    /**
     * The boxed type allows null, which the legacy parser passes when the layout carries no
     * revision.
     */
    private final Short firmwareRevision;
    private final FeatureUnlock featureUnlock;
    /**
     * Not final so the object id can be swapped after parsing.
     */
    private byte[] objectId;

    public DeviceInfo(SerialNumber serialNumber, byte[] objectId, ProtocolType protocol,
                      byte[] cpuId, byte[] wakeUpCardId, Short firmwareRevision,
                      FeatureUnlock featureUnlock) {
        this.serialNumber = serialNumber;
        this.objectId = objectId;
        this.protocol = protocol;
        this.cpuId = cpuId;
        this.wakeUpCardId = wakeUpCardId;
        this.firmwareRevision = firmwareRevision;
        this.featureUnlock = featureUnlock;
    }

    public ProtocolType getProtocol() {
        return protocol;
    }

    /**
     * The getters for arrays return the stored array itself, so a caller that writes into it
     * changes this DeviceInfo.
     */
    public byte[] getCpuId() {
        return cpuId;
    }

    public SerialNumber getSerialNumber() {
        return serialNumber;
    }

    public FeatureUnlock getFeatureUnlock() {
        return featureUnlock;
    }

    /**
     * Compares serial number, object id, CPU id and wake-up card id; protocol, firmware revision
     * and feature unlock are ignored, and a null serial number on this side throws.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceInfo that = (DeviceInfo) o;
        if (!serialNumber.equals(that.serialNumber)) return false;
        if (!Arrays.equals(objectId, that.objectId)) return false;
        if (!Arrays.equals(cpuId, that.cpuId)) return false;
        return Arrays.equals(wakeUpCardId, that.wakeUpCardId);
    }

    public Short getFirmwareRevision() {
        return firmwareRevision;
    }

    public byte[] getObjectId() {
        return objectId;
    }

    public byte[] getWakeUpCardId() {
        return wakeUpCardId;
    }

    public void setObjectId(byte[] objectId) {
        this.objectId = objectId;
    }

    /**
     * Uses only the object id, which stays consistent with equals; calling setObjectId while the
     * instance sits in a hash-based collection would leave it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(objectId);
    }

    /**
     * A null CPU id or wake-up card id prints as empty hex, while the object id is passed to
     * HexFormatter unchanged.
     */
    @Override
    public String toString() {
        return "DeviceInfo{" +
                "deviceSerialNumber=" + serialNumber +
                ", objectId=" + HexFormatter.toHex(objectId) +
                ", cpuId=" + HexFormatter.toHex(cpuId == null ? new byte[0] : cpuId) +
                ", wakeUpCardId=" + HexFormatter.toHex(wakeUpCardId == null ? new byte[0] : wakeUpCardId) +
                ", firmwareRevision=" + firmwareRevision +
                ", featureUnlock=" + featureUnlock +
                '}';
    }
}
