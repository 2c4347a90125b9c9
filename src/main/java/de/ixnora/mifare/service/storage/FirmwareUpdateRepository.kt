/*
 * Records firmware update outcomes through the DAO and reads them back as domain events,
 * converting between stored values and serial numbers, firmware versions and dates. Versions are
 * stored with toString and read back with FirmwareVersion.parse; dates are stored as epoch
 * milliseconds.
 */
package de.ixnora.mifare.service.storage

import app.firmware.update.model.FirmwareVersion
import de.ixnora.mifare.device.model.FwUpdateEvent as FirmwareUpdateEvent
import de.ixnora.mifare.device.model.SupportedDeviceType
import de.ixnora.mifare.service.storage.database.FwUpdateEventDao
import de.ixnora.mifare.service.storage.database.FwUpdateEventEntity
import de.ixnora.mifare.service.storage.database.UpdateResult
import device.model.SerialNumber
import java.util.Date

class FirmwareUpdateRepository(private val fwUpdateEventDao: FwUpdateEventDao, private val deviceAliasStorage: DeviceAliasStorage) {

    fun getEvents(): List<FirmwareUpdateEvent> {
        val rawEvents = fwUpdateEventDao.getAll()
        return rawEvents.map {
            // The serial is read as hex, matching serialNumber.hex written in addEvent.
            val serialNumber = SerialNumber.fromHex(it.serialNumber)
            // The alias is looked up at read time, so a rename shows on older events too; it is
            // null when no alias is set.
            FirmwareUpdateEvent(serialNumber, it.type, FirmwareVersion.parse(it.targetFwVersion), FirmwareVersion.parse(it.fromFwVersion), Date(it.eventTimeStamp), deviceAliasStorage.getAlias(serialNumber), it.eventType)
        }
    }

    fun addEvent(serialNumber: SerialNumber, type: SupportedDeviceType, date: Date, targetVersion: FirmwareVersion, fromVersion: FirmwareVersion, eventType: UpdateResult) {
        fwUpdateEventDao.insert(
            FwUpdateEventEntity(id = 0, serialNumber = serialNumber.hex, type = type, targetFwVersion = targetVersion.toString(), fromFwVersion = fromVersion.toString(), eventTimeStamp = date.time, eventType = eventType)
        )
    }
}
