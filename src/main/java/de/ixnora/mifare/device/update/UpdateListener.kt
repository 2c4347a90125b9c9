package de.ixnora.mifare.device.update

import device.model.SerialNumber

/** Listener that gets notified about the status of device updates. */
interface UpdateListener {

    /** Called when the device update process starts. */
    fun onStart()

    /**
     * Called when a certain device is connected.
     *
     * @param serialNumber of the device.
     */
    fun onDeviceConnected(serialNumber: SerialNumber)

    /** Called when the device update process is finished. */
    fun onStop()

    /**
     * Called when a certain device is lost.
     *
     * @param serialNumber of the device.
     */
    fun onDeviceLost(serialNumber: SerialNumber)

    /**
     * Called when a certain device gets an update.
     *
     * @param serialNumber of the device.
     */
    fun onDeviceUpdated(serialNumber: SerialNumber)
}
