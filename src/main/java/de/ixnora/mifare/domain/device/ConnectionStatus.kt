/*
 * Snapshot of one device's connection: its serial number and state, plus an optional transport
 * type, alive state and error, each defaulting to null.
 */
package de.ixnora.mifare.domain.device

import app.device.session.DeviceSession
import device.model.SerialNumber
import de.ixnora.mifare.device.model.DeviceAliveState

data class ConnectionStatus(
    val serialNumber: SerialNumber,
    val state: ConnectionState,
    val protocolType: DeviceSession.TransportType? = null,
    val aliveState: DeviceAliveState? = null,
    val throwable: Throwable? = null
)
