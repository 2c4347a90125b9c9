package de.ixnora.mifare.domain.device

import de.ixnora.mifare.device.model.DeviceAliveState
import io.reactivex.Flowable
import device.model.SerialNumber

/**
 * getState never returns null: a device that is unknown or has failed reads as DISCONNECTED.
 */
interface ConnectionReader {
    /**
     * Gets the current connection state of the given device.
     *
     * @param serialNumber the devices serial number
     * @return the connection state
     */
    fun getState(serialNumber: SerialNumber): ConnectionStatus

    /**
     * Observes the connections.
     *
     * @return the observable
     */
    fun observeConnections(): Flowable<ConnectionStatus>

    /**
     * Observes the aliveness of newly connected devices.
     *
     * @return An observable for the alive states
     */
    fun observeAlive(): Flowable<DeviceAliveState>
}
