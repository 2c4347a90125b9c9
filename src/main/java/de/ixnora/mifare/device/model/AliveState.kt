package de.ixnora.mifare.device.model

import app.device.session.DeviceSession

/**
 * Pairs the device info with the transport type of its session.
 */
data class AliveState(
    val deviceInfo: DeviceInfoDomain,
    val protocolType: DeviceSession.TransportType
)
