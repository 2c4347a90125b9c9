/*
 * Reads the Tapkey layout from the manufacturer data alone and ignores the payload: the serial
 * number at bytes 1 to 5, the object id at 6 to 9, feature unlock at 10 and firmware revision at
 * 12. The CPU id and wake-up card id are left null.
 */
package de.ixnora.android.device.ble.scanner.parser;

import de.ixnora.android.device.ble.scanner.DeviceInfo;
import de.ixnora.android.device.ble.scanner.ProtocolType;
import device.model.FeatureUnlock;
import device.model.SerialNumber;

import java.util.Arrays;

import app.crypto.ByteUtils;

class TapkeyDeviceInfoParser implements DeviceInfoParser {

    @Override
    public DeviceInfo parseDeviceInfo(byte[] ignored, byte[] manufacturerData) {
        SerialNumber serialNumber = new SerialNumber(Arrays.copyOfRange(manufacturerData, 1, 6));
        byte[] objectId = Arrays.copyOfRange(manufacturerData, 6, 10);
        FeatureUnlock featureUnlock = new FeatureUnlock(ByteUtils.readShort(manufacturerData, 10));
        // The primitive short is boxed into DeviceInfo's Short field, so this layout never reports
        // a null firmware revision.
        short fwRevision = ByteUtils.readShort(manufacturerData, 12);

        return new DeviceInfo(serialNumber, objectId, ProtocolType.DOM_TAPKEY, null, null, fwRevision, featureUnlock);
    }
}
