/*
 * Room database holding firmware update events and archived firmware records, with enums stored
 * through Converters.
 */
package de.ixnora.mifare.service.storage.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
    entities = [FwUpdateEventEntity::class, ArchiveFirmwareEntity::class],
    version = AppDatabase.DATABASE_VERSION
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun fwUpdateEventDao(): FwUpdateEventDao
    abstract fun archiveFirmwareDao(): ArchiveFirmwareDao

    companion object {
        const val DATABASE_NAME = "eniq_service_db"
        /**
         * Raising this needs a matching entry in MIGRATIONS.
         */
        const val DATABASE_VERSION = 2
    }

}
