/*
 * Room row linking a device serial number to an archived firmware version and the paths of its
 * vtag and firmware files.
 */
package de.ixnora.mifare.service.storage.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "archive_firmware",
        indices = [Index(value = ["serial_number"])])
/**
 * An id of 0 lets SQLite assign the next key on insert.
 */
data class ArchiveFirmwareEntity(
        @PrimaryKey(autoGenerate = true)
        val id: Int,
        @ColumnInfo(name = "serial_number")
        val serialNumber: String,
        @ColumnInfo(name = "fw_version")
        val fwVersion: String,
        @ColumnInfo(name = "vtag_path")
        val vTagPath: String,
        @ColumnInfo(name = "fw_path")
        val fwPath: String
)
