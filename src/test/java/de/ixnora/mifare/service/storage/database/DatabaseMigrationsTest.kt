/*
 * Creates, by hand, a version-1 SQLite file at Room's database path: only the update-history
 * table, holding one row. It then opens that file with Room and the app's migrations. Room
 * migrates and validates the schema when the database is first used. The first DAO call shows the
 * old row survived, and the archive DAO's insert and lookup show the newer table exists.
 */
package de.ixnora.mifare.service.storage.database

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import androidx.room.Room
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** A version 1 database (update history only) is migrated to the schema Room validates, its events kept. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DatabaseMigrationsTest {

    @Test
    fun versionOneIsMigratedAndPassesValidation() {
        val context = RuntimeEnvironment.getApplication()
        // The parent folder is created first, because openOrCreateDatabase does not create missing
        // directories.
        SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(AppDatabase.DATABASE_NAME).apply { parentFile?.mkdirs() }, null).use {
            it.execSQL("CREATE TABLE `fw_update_event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, " +
                "`serial_number` TEXT NOT NULL, `target_fw_version` TEXT NOT NULL, `from_fw_version` TEXT NOT NULL, " +
                "`timestamp` INTEGER NOT NULL, `event_type` TEXT NOT NULL)")
            it.execSQL("INSERT INTO fw_update_event VALUES (1, 'ENIQ_BLE_PRO', '5301020304', '3.2.2', '3.2.1', 1000, 'SUCCEED')")
            // Setting the version writes SQLite's user_version, which Room reads to decide which
            // migrations to run from.
            it.version = 1
        }

        val database = Room.databaseBuilder(context, AppDatabase::class.java, AppDatabase.DATABASE_NAME)
            .addMigrations(*getMigrations()).allowMainThreadQueries().build()

        // The first DAO call opens the database, so this is where migration and schema validation
        // run.
        assertEquals("5301020304", database.fwUpdateEventDao().getAll().single().serialNumber)
        database.archiveFirmwareDao().insertAll(listOf(ArchiveFirmwareEntity(0, "5301020304", "3.2.2", "vtag", "fw")))
        // Reading back by serial checks that the migrated archive table stores and returns the
        // firmware path column.
        assertEquals("fw", database.archiveFirmwareDao().findBySerialNumber("5301020304").blockingGet().fwPath)
        database.close()
    }
}
