/*
 * Room database implementation backing two tables: archive_firmware, which holds a firmware
 * version and file paths per serial number, and fw_update_event, which holds firmware update
 * events with versions and a timestamp. createOpenHelper gives Room a delegate that creates,
 * drops, validates and opens the schema at version 2, and that notifies registered callbacks at
 * each step. The invalidation tracker watches both tables, and clearAllTables empties both in one
 * transaction. The two DAO accessors create their implementation lazily, once per instance, using
 * double-checked locking.
 */
package de.ixnora.mifare.service.storage.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database with two tables, archive_firmware and fw_update_event; each DAO is created
 * lazily, once per instance.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Declared volatile so that a DAO published inside the synchronized block is seen fully built by
   * threads that take the unsynchronized fast path.
   */
  private volatile ArchiveFirmwareDao archiveFirmwareDao;

  private volatile FwUpdateEventDao firmwareUpdateEventDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 passed to Delegate is the schema version, which Room compares with the stored database
    // version to decide whether to create, migrate or simply open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Every column except id is NOT NULL. These definitions must match what onValidateSchema
        // expects, or opening fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `archive_firmware` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serial_number` TEXT NOT NULL, `fw_version` TEXT NOT NULL, `vtag_path` TEXT NOT NULL, `fw_path` TEXT NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_archive_firmware_serial_number` ON `archive_firmware` (`serial_number`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `fw_update_event` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `serial_number` TEXT NOT NULL, `target_fw_version` TEXT NOT NULL, `from_fw_version` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `event_type` TEXT NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same literal passed to RoomOpenHelper below. Room compares
        // the stored value on open to detect a schema that no longer matches this code.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '78e4d82afa7b6caadce8516fdf3e06b7')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `archive_firmware`");
        db.execSQL("DROP TABLE IF EXISTS `fw_update_event`");
        // Callbacks are notified after both tables are dropped, so onDestructiveMigration sees a
        // database without either table.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The database is stored and the invalidation tracker initialized before callbacks run, so
        // a callback's onOpen can already use both.
        AppDatabase_Impl.this.mDatabase = db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        androidx.room.util.DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsArchiveFirmware = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
        // In each Column, true marks the column NOT NULL, 1 marks id as the first primary-key
        // column, and 0 marks a column outside the key. These values must mirror the CREATE
        // statements exactly.
        _columnsArchiveFirmware.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsArchiveFirmware.put("serial_number", new androidx.room.util.TableInfo.Column("serial_number", "TEXT", true, 0, null, 1));
        _columnsArchiveFirmware.put("fw_version", new androidx.room.util.TableInfo.Column("fw_version", "TEXT", true, 0, null, 1));
        _columnsArchiveFirmware.put("vtag_path", new androidx.room.util.TableInfo.Column("vtag_path", "TEXT", true, 0, null, 1));
        _columnsArchiveFirmware.put("fw_path", new androidx.room.util.TableInfo.Column("fw_path", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysArchiveFirmware = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesArchiveFirmware = new HashSet<androidx.room.util.TableInfo.Index>(1);
        // The index is expected to be non-unique and on serial_number alone, matching the CREATE
        // INDEX in createAllTables.
        _indicesArchiveFirmware.add(new androidx.room.util.TableInfo.Index("index_archive_firmware_serial_number", false, Arrays.asList("serial_number")));
        final androidx.room.util.TableInfo _infoArchiveFirmware = new androidx.room.util.TableInfo("archive_firmware", _columnsArchiveFirmware, _foreignKeysArchiveFirmware, _indicesArchiveFirmware);
        final androidx.room.util.TableInfo _existingArchiveFirmware = androidx.room.util.TableInfo.read(db, "archive_firmware");
        // Validation stops at the first mismatching table and reports its expected and found
        // definitions; fw_update_event is checked only if archive_firmware matched.
        if (!_infoArchiveFirmware.equals(_existingArchiveFirmware)) {
          return new RoomOpenHelper.ValidationResult(false, "archive_firmware(de.ixnora.mifare.service.storage.database.ArchiveFirmwareEntity).\n"
                  + " Expected:\n" + _infoArchiveFirmware + "\n"
                  + " Found:\n" + _existingArchiveFirmware);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsFwUpdateEvents = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        _columnsFwUpdateEvents.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsFwUpdateEvents.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsFwUpdateEvents.put("serial_number", new androidx.room.util.TableInfo.Column("serial_number", "TEXT", true, 0, null, 1));
        _columnsFwUpdateEvents.put("target_fw_version", new androidx.room.util.TableInfo.Column("target_fw_version", "TEXT", true, 0, null, 1));
        _columnsFwUpdateEvents.put("from_fw_version", new androidx.room.util.TableInfo.Column("from_fw_version", "TEXT", true, 0, null, 1));
        _columnsFwUpdateEvents.put("timestamp", new androidx.room.util.TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
        _columnsFwUpdateEvents.put("event_type", new androidx.room.util.TableInfo.Column("event_type", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysFwUpdateEvents = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        // No indices are expected, matching the CREATE statement for fw_update_event, which
        // defines none.
        final HashSet<androidx.room.util.TableInfo.Index> _indicesFwUpdateEvents = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoFwUpdateEvents = new androidx.room.util.TableInfo("fw_update_event", _columnsFwUpdateEvents, _foreignKeysFwUpdateEvents, _indicesFwUpdateEvents);
        final androidx.room.util.TableInfo _existingFwUpdateEvents = androidx.room.util.TableInfo.read(db, "fw_update_event");
        if (!_infoFwUpdateEvents.equals(_existingFwUpdateEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "fw_update_event(de.ixnora.mifare.service.storage.database.FwUpdateEventEntity).\n"
                  + " Expected:\n" + _infoFwUpdateEvents + "\n"
                  + " Found:\n" + _existingFwUpdateEvents);
        }
        // Both tables matched their expected definitions, so validation reports success with no
        // message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "78e4d82afa7b6caadce8516fdf3e06b7", "f0ed756b859912da5a50d8af8d44bee8");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema declares no shadow tables and no views, so only the
    // two named tables are observed for changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "archive_firmware","fw_update_event");
  }

  @Override
  public void clearAllTables() {
    // Throws when called from the main thread, because the delete, checkpoint and vacuum below can
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `archive_firmware`");
      _db.execSQL("DELETE FROM `fw_update_event`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction ends so the deletes are copied from the
      // write-ahead log into the database file before VACUUM rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. If clearAllTables was called within an outer
      // transaction, endTransaction leaves that transaction open, and the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO maps to the type converters its implementation declares. ArchiveFirmwareDaoImpl's
    // list is empty.
    _typeConvertersMap.put(FwUpdateEventDao.class, FirmwareUpdateEventDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ArchiveFirmwareDao.class, ArchiveFirmwareDaoImpl.getDependencies());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
    // Returns an empty set because no auto-migration specs are declared, which matches the empty
    // list from getAutoMigrations.
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<androidx.room.migration.Migration> getAutoMigrations(
      Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public ArchiveFirmwareDao archiveFirmwareDao() {
    // The fast path reads the volatile field without locking. Only callers arriving while it is
    // still null contend for the lock.
    if (archiveFirmwareDao != null) {
      return archiveFirmwareDao;
    } else {
      synchronized(this) {
        // Checked again inside the lock so that two threads which both saw null create only one
        // ArchiveFirmwareDaoImpl.
        if(archiveFirmwareDao == null) {
          archiveFirmwareDao = new ArchiveFirmwareDaoImpl(this);
        }
        return archiveFirmwareDao;
      }
    }
  }

  @Override
  public FwUpdateEventDao fwUpdateEventDao() {
    if (firmwareUpdateEventDao != null) {
      return firmwareUpdateEventDao;
    } else {
      synchronized(this) {
        // The same double-checked pattern as archiveFirmwareDao, applied to the fw_update_event
        // DAO.
        if(firmwareUpdateEventDao == null) {
          firmwareUpdateEventDao = new FirmwareUpdateEventDaoImpl(this);
        }
        return firmwareUpdateEventDao;
      }
    }
  }
}
