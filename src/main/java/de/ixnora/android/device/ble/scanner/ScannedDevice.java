/*
 * Wraps a parsed DeviceInfo together with the Android BluetoothDevice, RSSI and receive timestamp
 * of one scan result. Only recentlySeen can change; the parsers set it to false and the scanner
 * overwrites it after comparing with the previous sighting. Equality and hashing delegate to
 * DeviceInfo, so two sightings with different RSSI or timestamp compare equal.
 */
package de.ixnora.android.device.ble.scanner;

import android.bluetooth.BluetoothDevice;

import device.model.SerialNumber;

/**
 * Represents a device observed by the bluetooth scanner.
 */
public class ScannedDevice {

    private final DeviceInfo deviceInfo;
    private final BluetoothDevice bluetoothDevice;
    private final int rssi;

    /**
     * Taken from the scan result; pruning compares it with SystemClock.elapsedRealtimeNanos, and
     * recentlySeen compares it with the previous sighting.
     */
    private final long timestampNanos;

    private boolean recentlySeen;

    public ScannedDevice(DeviceInfo deviceInfo, BluetoothDevice bluetoothDevice, int rssi, long timestampNanos, boolean recentlySeen) {
        this.deviceInfo = deviceInfo;
        this.bluetoothDevice = bluetoothDevice;
        this.rssi = rssi;
        this.timestampNanos = timestampNanos;
        this.recentlySeen = recentlySeen;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public SerialNumber getSerialNumber() {
        return deviceInfo.getSerialNumber();
    }

    public byte[] getObjectId() {
        return deviceInfo.getObjectId();
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ScannedDevice that = (ScannedDevice) o;
        return deviceInfo.equals(that.deviceInfo);
    }

    public long getTimestampNanos() {
        return timestampNanos;
    }

    public boolean isRecentlySeen() {
        return recentlySeen;
    }

    public void setRecentlySeen(boolean recentlySeen) {
        this.recentlySeen = recentlySeen;
    }

    @Override
    public int hashCode() {
        return deviceInfo.hashCode();
    }

    /**
     * The RSSI is printed with a dBm label.
     */
    @Override
    public String toString() {
        return "DOMBleDevice{" +
                "deviceInfo=" + deviceInfo.toString() +
                ", dbm = " + rssi +
                '}';
    }
}
