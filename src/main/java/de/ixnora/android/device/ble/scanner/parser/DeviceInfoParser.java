/*
 * Extracts a DeviceInfo from an advertisement slice and the manufacturer-specific data.
 */
package de.ixnora.android.device.ble.scanner.parser;

import de.ixnora.android.device.ble.scanner.DeviceInfo;

interface DeviceInfoParser {

    DeviceInfo parseDeviceInfo(byte[] payload, byte[] manufacturerData);
}
