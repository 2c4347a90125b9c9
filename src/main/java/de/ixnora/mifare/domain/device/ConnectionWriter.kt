package de.ixnora.mifare.domain.device

import io.reactivex.Flowable
import device.model.SerialNumber

/**
 * Jobs reach this only through the ConnectionHandle built in JobFactory. Disconnecting drops the
 * tracked state, so getState then reports DISCONNECTED.
 */
interface ConnectionWriter {

    /**
     * Connects to the given device. The state is set to WAITING and a
     * connect action is sent.
     *
     * @param serialNumber the devices serial number
     */
    fun connect(serialNumber: SerialNumber)

    /**
     * Observes the connection status of the given device. The connection is
     * started on subscription and the observable completes once the device is
     * connected or the connection failed.
     *
     * @param serialNumber the devices serial number
     * @return An observable of the connection status the device state changes
     */
    fun observeConnection(serialNumber: SerialNumber): Flowable<ConnectionStatus>

    /**
     * Disconnects from the given device. If the device was connected it will be disconnected.
     *
     * @param serialNumber the serial number of the device to disconnect from
     */
    fun disconnect(serialNumber: SerialNumber)
}
