/*
 * Pairs a device's details with the transport type it was reached over.
 */
package de.ixnora.mifare.device.model

import app.device.session.DeviceSession

data class DeviceAliveState(
    val aliveDeviceInfo: DeviceInfo,
    val aliveProtocolType: DeviceSession.TransportType
)
