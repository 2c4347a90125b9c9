/*
 * Room queries on the archive_firmware table, looked up by serial number.
 */
package de.ixnora.mifare.service.storage.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Single

@Dao
interface ArchiveFirmwareDao {

    /**
     * The Single errors when no row matches.
     */
    @Query("Select * from archive_firmware where serial_number=:serialNumber")
    fun findBySerialNumber(serialNumber: String): Single<ArchiveFirmwareEntity>

    /**
     * REPLACE only resolves id clashes, so serial numbers can repeat.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(entities: List<ArchiveFirmwareEntity>)
}
