/*
 * Records one firmware update attempt on a device: the versions it went from and to, when it
 * happened and its result.
 */
package de.ixnora.mifare.device.model

import device.model.SerialNumber
import app.firmware.update.model.FirmwareVersion
import de.ixnora.mifare.service.storage.database.UpdateResult
import java.util.Date

data class FwUpdateEvent(
    val serialNumber: SerialNumber,
    val supportedDeviceType: SupportedDeviceType,
    val targetVersion: FirmwareVersion,
    val fromVersion: FirmwareVersion,
    val date: Date,
    val deviceAlias: String?,
    val eventType: UpdateResult,
)
/**
 * Lets code use either name for the same type.
 */
typealias FirmwareUpdateEvent = FwUpdateEvent
