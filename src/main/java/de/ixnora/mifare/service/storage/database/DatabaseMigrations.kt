package de.ixnora.mifare.service.storage.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import timber.log.Timber
import android.database.SQLException

/**
 * The 1 to 2 step adds archive_firmware. Its columns and index name must match what Room expects
 * for ArchiveFirmwareEntity, or schema validation fails after migrating.
 */
private val MIGRATIONS = arrayOf(
        createMigration(1, 2) { _, db ->
            db.run {
                execSQL("CREATE TABLE IF NOT EXISTS " +
                        "`archive_firmware` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`serial_number` TEXT NOT NULL, " +
                        "`fw_version` TEXT NOT NULL, " +
                        "`vtag_path` TEXT NOT NULL, " +
                        "`fw_path` TEXT NOT NULL)")
                execSQL("CREATE INDEX IF NOT EXISTS `index_archive_firmware_serial_number` ON " +
                        "`archive_firmware` (`serial_number`)")
            }
        }
)

fun getMigrations(): Array<Migration> = MIGRATIONS

/**
 * Wraps a lambda as a Room Migration and runs it inside one transaction. The database handle is
 * passed as both lambda arguments.
 */
private fun createMigration(startVersion: Int,
                            endVersion: Int,
                            migrate: (SupportSQLiteDatabase, SupportSQLiteDatabase) -> Unit): Migration {
    return object : Migration(startVersion, endVersion) {
        /**
         * Steps run in a transaction, so a failure leaves the database at its start version.
         */
        override fun migrate(db: SupportSQLiteDatabase) {
            try {
                db.beginTransaction()
                migrate(db, db)
                db.setTransactionSuccessful()
            } catch (e: SQLException) {
                Timber.e(e, "Failed to migrate")
            } finally {
                db.endTransaction()
            }
        }
    }
}
