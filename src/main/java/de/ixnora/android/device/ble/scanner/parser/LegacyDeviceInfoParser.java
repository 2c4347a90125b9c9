/*
 * Reads the legacy layout: the serial number from payload bytes 2 to 6 and the object id from
 * bytes 7 to 10, counted from the manufacturer id. The CPU id and an optional wake-up card id come
 * from the manufacturer data, and the firmware revision and feature unlock stay null.
 */
package de.ixnora.android.device.ble.scanner.parser;

import de.ixnora.android.device.ble.scanner.DeviceInfo;
import de.ixnora.android.device.ble.scanner.ProtocolType;
import device.model.SerialNumber;

import java.util.Arrays;

class LegacyDeviceInfoParser implements DeviceInfoParser {

    @Override
    public DeviceInfo parseDeviceInfo(byte[] payload, byte[] manufacturerData) {
        SerialNumber serialNumber = new SerialNumber(Arrays.copyOfRange(payload, 2, 7));
        byte[] objectId = Arrays.copyOfRange(payload, 7, 11);
        byte[] cpuId = Arrays.copyOfRange(manufacturerData, 0, 12);
        // The wake-up card id needs at least 19 bytes of manufacturer data; with 18 or fewer it is
        // null.
        byte[] wakeUpCardId = manufacturerData.length >= 19 ?
                Arrays.copyOfRange(manufacturerData, 12, 19) : null;

        return new DeviceInfo(serialNumber, objectId, ProtocolType.LEGACY, cpuId, wakeUpCardId, null, null);
    }
}
