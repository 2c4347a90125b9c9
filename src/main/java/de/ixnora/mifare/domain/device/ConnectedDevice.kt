/*
 * Result of a connection, carrying the alive state the device reported.
 */
package de.ixnora.mifare.domain.device

import de.ixnora.mifare.device.model.DeviceAliveState

data class ConnectedDevice(val aliveStateValue: DeviceAliveState)

