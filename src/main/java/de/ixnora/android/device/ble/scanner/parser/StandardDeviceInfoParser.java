/*
 * Reads the standard layout from the 26-byte slice that starts at the manufacturer id. The serial
 * number is at bytes 3 to 7, the object id at 8 to 11, the wake-up card id at 12 to 18, feature
 * unlock at 19 and firmware revision at 21. The CPU id comes from the manufacturer data instead.
 */
package de.ixnora.android.device.ble.scanner.parser;

import de.ixnora.android.device.ble.scanner.DeviceInfo;
import de.ixnora.android.device.ble.scanner.ProtocolType;
import device.model.FeatureUnlock;
import device.model.SerialNumber;

import java.util.Arrays;

import app.crypto.ByteUtils;

class StandardDeviceInfoParser implements DeviceInfoParser {

    @Override
    public DeviceInfo parseDeviceInfo(byte[] payload, byte[] manufacturerData) {
        SerialNumber serialNumber = new SerialNumber(Arrays.copyOfRange(payload, 3, 8));
        byte[] objectId = Arrays.copyOfRange(payload, 8, 12);
        byte[] wakeUpCardId = Arrays.copyOfRange(payload, 12, 19);
        FeatureUnlock featureUnlock = new FeatureUnlock(ByteUtils.readShort(payload, 19));
        Short firmwareRevision = ByteUtils.readShort(payload, 21);
        // copyOfRange pads with zeros, so manufacturer data shorter than 12 bytes still yields a
        // 12-byte CPU id.
        byte[] cpuId = Arrays.copyOfRange(manufacturerData, 0, 12);

        return new DeviceInfo(serialNumber, objectId, ProtocolType.DOM, cpuId, wakeUpCardId, firmwareRevision, featureUnlock);
    }
}
