/*
 * Room access to the update event log: it reads every row or stores one event.
 */
package de.ixnora.mifare.service.storage.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface FwUpdateEventDao {

    @Query("SELECT * FROM fw_update_event")
    fun getAll(): List<FwUpdateEventEntity>

    /**
     * A row with the same id is replaced.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(event: FwUpdateEventEntity)

}
