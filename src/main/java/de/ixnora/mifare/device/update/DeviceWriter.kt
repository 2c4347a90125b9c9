/*
 * Declares writes of a single device or of a whole device set.
 */
package de.ixnora.mifare.device.update

interface DeviceWriter {

    fun updateDevice(device: Device)

    fun setDevices(devices: Set<Device>)

}
