/*
 * Names the advertisement layout that a DeviceInfo was read from.
 */
package de.ixnora.android.device.ble.scanner;

public enum ProtocolType {
    LEGACY,
    DOM,
    DOM_TAPKEY;
}
