package de.ixnora.mifare.service.storage.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import de.ixnora.mifare.device.model.SupportedDeviceType

/**
 * Fw update table-entity. Holds info related to a single update event of one device.
 *
 * @param id Auto-generated primary key
 * @param type Device type
 * @param serialNumber Serial number of the device
 * @param targetFwVersion The target firmware version to which the device is updated to
 * @param fromFwVersion The old firmware version from the device to update
 * @param eventTimeStamp Time in millisecond from epoch
 * @param eventType Indicates the event type whether it succeed or failed
 *
 */
@Entity(tableName = "fw_update_event")
data class FwUpdateEventEntity(
        @PrimaryKey(autoGenerate = true)
        val id: Int,

        @ColumnInfo(name = "type")
        val type: SupportedDeviceType,

        @ColumnInfo(name = "serial_number")
        val serialNumber: String,

        @ColumnInfo(name = "target_fw_version")
        val targetFwVersion: String,

        @ColumnInfo(name = "from_fw_version")
        val fromFwVersion: String,

        @ColumnInfo(name = "timestamp")
        val eventTimeStamp: Long,

        @ColumnInfo(name = "event_type")
        val eventType: UpdateResult
)
