package de.ixnora.mifare.service.storage.database;

import androidx.room.f0;
import androidx.room.n0;
import androidx.room.p0;
import androidx.room.z;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database with two tables, archive_firmware and fw_update_events; each DAO is created
 * lazily, once per instance.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile lets the unsynchronized first check in the DAO getters see a fully constructed
   * instance published by another thread.
   */
  private volatile ArchiveFirmwareDao archiveFirmwareDao;

  private volatile FwUpdateEventDao firmwareUpdateEventDao;

  @Override
  protected c.o.a.h_2 h(z configuration) {
    final p0 _openCallback = new p0(configuration, new p0.a(2) {
      @Override
      public void a(c.o.a.g_2 db) {
        // These statements must agree exactly with the expected schema built in g(); any
        // difference in column type, nullability, primary key or index makes validation fail.
        db.n("CREATE TABLE IF NOT EXISTS `archive_firmware` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `serial_number` TEXT NOT NULL, `fw_version` TEXT NOT NULL, `vtag_path` TEXT NOT NULL, `fw_path` TEXT NOT NULL)");
        db.n("CREATE INDEX IF NOT EXISTS `index_archive_firmware_serial_number` ON `archive_firmware` (`serial_number`)");
        db.n("CREATE TABLE IF NOT EXISTS `fw_update_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `serial_number` TEXT NOT NULL, `target_fw_version` TEXT NOT NULL, `from_fw_version` TEXT NOT NULL, `event_timestamp` INTEGER NOT NULL, `eventType` TEXT NOT NULL)");
        db.n("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the same string passed as the first hash argument below; the
        // two must stay equal.
        db.n("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '78e4d82afa7b6caadce8516fdf3e06b7')");
      }

      @Override
      public void b(c.o.a.g_2 db) {
        // Tables are dropped before each entry of h is called; h may be null, in which case only
        // the drops run.
        db.n("DROP TABLE IF EXISTS `archive_firmware`");
        db.n("DROP TABLE IF EXISTS `fw_update_events`");
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).b(db);
          }
        }
      }

      @Override
      protected void c(c.o.a.g_2 db) {
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).a(db);
          }
        }
      }

      @Override
      public void d(c.o.a.g_2 db) {
        AppDatabase_Impl.this.a_4 = db;
        AppDatabase_Impl.this.y(db);
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).c(db);
          }
        }
      }

      @Override
      public void e(c.o.a.g_2 db) {
      }

      @Override
      public void f(c.o.a.g_2 db) {
        androidx.room.x0.c_2.a(db);
      }

      @Override
      protected p0.b_2 g(c.o.a.g_2 db) {
        // Expected archive_firmware schema: every column NOT NULL, id at primary key position 1,
        // plus a non-unique index on serial_number.
        final HashMap<String, androidx.room.x0.f_2.a> _columnsArchiveFirmware = new HashMap<String, androidx.room.x0.f_2.a>(5);
        _columnsArchiveFirmware.put("id", new androidx.room.x0.f_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsArchiveFirmware.put("serial_number", new androidx.room.x0.f_2.a("serial_number", "TEXT", true, 0, null, 1));
        _columnsArchiveFirmware.put("fw_version", new androidx.room.x0.f_2.a("fw_version", "TEXT", true, 0, null, 1));
        _columnsArchiveFirmware.put("vtag_path", new androidx.room.x0.f_2.a("vtag_path", "TEXT", true, 0, null, 1));
        _columnsArchiveFirmware.put("fw_path", new androidx.room.x0.f_2.a("fw_path", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.x0.f_2.b_2> _foreignKeysArchiveFirmware = new HashSet<androidx.room.x0.f_2.b_2>(0);
        final HashSet<androidx.room.x0.f_2.d_2> _indicesArchiveFirmware = new HashSet<androidx.room.x0.f_2.d_2>(1);
        _indicesArchiveFirmware.add(new androidx.room.x0.f_2.d_2("index_archive_firmware_serial_number", false, Arrays.asList("serial_number")));
        final androidx.room.x0.f_2 _infoArchiveFirmware = new androidx.room.x0.f_2("archive_firmware", _columnsArchiveFirmware, _foreignKeysArchiveFirmware, _indicesArchiveFirmware);
        final androidx.room.x0.f_2 _existingArchiveFirmware = androidx.room.x0.f_2.a(db, "archive_firmware");
        // Validation stops at the first mismatching table and reports its expected and found
        // definitions; fw_update_events is checked only if archive_firmware matched.
        if (!_infoArchiveFirmware.equals(_existingArchiveFirmware)) {
          return new p0.b_2(false, "archive_firmware(de.ixnora.mifare.service.storage.database.ArchiveFirmwareEntity).\n"
                  + " Expected:\n" + _infoArchiveFirmware + "\n"
                  + " Found:\n" + _existingArchiveFirmware);
        }
        final HashMap<String, androidx.room.x0.f_2.a> _columnsFwUpdateEvents = new HashMap<String, androidx.room.x0.f_2.a>(7);
        _columnsFwUpdateEvents.put("id", new androidx.room.x0.f_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsFwUpdateEvents.put("type", new androidx.room.x0.f_2.a("type", "TEXT", true, 0, null, 1));
        _columnsFwUpdateEvents.put("serial_number", new androidx.room.x0.f_2.a("serial_number", "TEXT", true, 0, null, 1));
        _columnsFwUpdateEvents.put("target_fw_version", new androidx.room.x0.f_2.a("target_fw_version", "TEXT", true, 0, null, 1));
        _columnsFwUpdateEvents.put("from_fw_version", new androidx.room.x0.f_2.a("from_fw_version", "TEXT", true, 0, null, 1));
        _columnsFwUpdateEvents.put("event_timestamp", new androidx.room.x0.f_2.a("event_timestamp", "INTEGER", true, 0, null, 1));
        _columnsFwUpdateEvents.put("eventType", new androidx.room.x0.f_2.a("eventType", "TEXT", true, 0, null, 1));
        final HashSet<androidx.room.x0.f_2.b_2> _foreignKeysFwUpdateEvents = new HashSet<androidx.room.x0.f_2.b_2>(0);
        // No indices are expected, matching the CREATE statement for fw_update_events, which
        // defines none.
        final HashSet<androidx.room.x0.f_2.d_2> _indicesFwUpdateEvents = new HashSet<androidx.room.x0.f_2.d_2>(0);
        final androidx.room.x0.f_2 _infoFwUpdateEvents = new androidx.room.x0.f_2("fw_update_events", _columnsFwUpdateEvents, _foreignKeysFwUpdateEvents, _indicesFwUpdateEvents);
        final androidx.room.x0.f_2 _existingFwUpdateEvents = androidx.room.x0.f_2.a(db, "fw_update_events");
        if (!_infoFwUpdateEvents.equals(_existingFwUpdateEvents)) {
          return new p0.b_2(false, "fw_update_events(de.ixnora.mifare.service.storage.database.FwUpdateEventEntity).\n"
                  + " Expected:\n" + _infoFwUpdateEvents + "\n"
                  + " Found:\n" + _existingFwUpdateEvents);
        }
        return new p0.b_2(true, null);
      }
    }, "78e4d82afa7b6caadce8516fdf3e06b7", "f0ed756b859912da5a50d8af8d44bee8");
    final c.o.a.h_2.b_2 _sqliteConfig = c.o.a.h_2.b_2.a(configuration.b).c(configuration.c).b(_openCallback).a();
    final c.o.a.h_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected f0 g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new f0(this, _shadowTablesMap, _viewTables, "archive_firmware","fw_update_events");
  }

  @Override
  public void d() {
    super.a();
    final c.o.a.g_2 _db = super.n().R();
    try {
      super.c();
      // Both deletes run in one transaction; if either throws, K() is skipped and i() still runs.
      _db.n("DELETE FROM `archive_firmware`");
      _db.n("DELETE FROM `fw_update_events`");
      super.K();
    } finally {
      super.i();
      // VACUUM comes after the transaction ends because SQLite rejects VACUUM inside an open
      // transaction; it is further gated on _db.E().
      _db.U("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.E()) {
        _db.n("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> q() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FwUpdateEventDao.class, FirmwareUpdateEventDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ArchiveFirmwareDao.class, ArchiveFirmwareDaoImpl.getDependencies());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends androidx.room.w0.a>> p() {
    final HashSet<Class<? extends androidx.room.w0.a>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.w0.a>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<androidx.room.w0.b_2> j(
      Map<Class<? extends androidx.room.w0.a>, androidx.room.w0.a> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public ArchiveFirmwareDao archiveFirmwareDao() {
    // The fast path skips the lock once set; the recheck under the lock keeps two threads from
    // each creating an impl.
    if (archiveFirmwareDao != null) {
      return archiveFirmwareDao;
    } else {
      synchronized(this) {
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
        if(firmwareUpdateEventDao == null) {
          firmwareUpdateEventDao = new FirmwareUpdateEventDaoImpl(this);
        }
        return firmwareUpdateEventDao;
      }
    }
  }
}
