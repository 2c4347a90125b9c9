package de.ixnora.mifare.service.storage.database;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.b0;
import androidx.room.n0;
import androidx.room.q0;
import androidx.room.r0;

import c.o.a.k_2;

import g.a.w;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ArchiveFirmwareDaoImpl implements ArchiveFirmwareDao {
  private final n0 database;

  private final b0<ArchiveFirmwareEntity> insertionAdapter;

  public ArchiveFirmwareDaoImpl(n0 database) {
    this.database = database;
    this.insertionAdapter = new b0<ArchiveFirmwareEntity>(database) {
      @Override
      public String d() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite's AUTOINCREMENT assigns a new id; any
        // other id is inserted as given, and a duplicate aborts the statement under OR ABORT.
        return "INSERT OR ABORT INTO `archive_firmware` (`id`,`serial_number`,`fw_version`,`vtag_path`,`fw_path`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void g(k_2 statement, ArchiveFirmwareEntity entity) {
        statement.J(1, entity.getId());
        // A null field binds NULL, which the NOT NULL columns reject, so the insert fails.
        if (entity.getSerialNumber() == null) {
          statement.w(2);
        } else {
          statement.o(2, entity.getSerialNumber());
        }
        if (entity.getFwVersion() == null) {
          statement.w(3);
        } else {
          statement.o(3, entity.getFwVersion());
        }
        if (entity.getVTagPath() == null) {
          statement.w(4);
        } else {
          statement.o(4, entity.getVTagPath());
        }
        if (entity.getFwPath() == null) {
          statement.w(5);
        } else {
          statement.o(5, entity.getFwPath());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<ArchiveFirmwareEntity> list) {
    // All rows are written inside one transaction; if any insert throws, K() is skipped and i()
    // still runs in finally.
    this.database.b();
    this.database.c();
    try {
      this.insertionAdapter.h(list);
      this.database.K();
    } finally {
      this.database.i();
    }
  }

  @Override
  public w<ArchiveFirmwareEntity> findBySerialNumber(final String serialNumber) {
    // LIMIT 1 returns a single row when several share a serial number; with no ORDER BY, which one
    // is not fixed.
    final String _sql = "SELECT * FROM archive_firmware WHERE serial_number = ? LIMIT 1";
    final q0 _statement = q0.c0(_sql, 1);
    if (serialNumber == null) {
      _statement.w(1);
    } else {
      _statement.o(1, serialNumber);
    }
    return r0.a(new Callable<ArchiveFirmwareEntity>() {
      @Override
      public ArchiveFirmwareEntity call() throws Exception {
        final Cursor _cursor = androidx.room.x0.c_2.b(ArchiveFirmwareDaoImpl.this.database, _statement, false, null);
        try {
          final int _cursorIndexOfId = androidx.room.x0.b_2.e(_cursor, "id");
          final int _cursorIndexOfSerialNumber = androidx.room.x0.b_2.e(_cursor, "serial_number");
          final int _cursorIndexOfFwVersion = androidx.room.x0.b_2.e(_cursor, "fw_version");
          final int _cursorIndexOfVTagPath = androidx.room.x0.b_2.e(_cursor, "vtag_path");
          final int _cursorIndexOfFwPath = androidx.room.x0.b_2.e(_cursor, "fw_path");
          final ArchiveFirmwareEntity _result;
          if (_cursor.moveToFirst()) {
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final String _tmpSerialNumber;
            if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
              _tmpSerialNumber = null;
            } else {
              _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            }
            final String _tmpFwVersion;
            if (_cursor.isNull(_cursorIndexOfFwVersion)) {
              _tmpFwVersion = null;
            } else {
              _tmpFwVersion = _cursor.getString(_cursorIndexOfFwVersion);
            }
            final String _tmpVTagPath;
            if (_cursor.isNull(_cursorIndexOfVTagPath)) {
              _tmpVTagPath = null;
            } else {
              _tmpVTagPath = _cursor.getString(_cursorIndexOfVTagPath);
            }
            final String _tmpFwPath;
            if (_cursor.isNull(_cursorIndexOfFwPath)) {
              _tmpFwPath = null;
            } else {
              _tmpFwPath = _cursor.getString(_cursorIndexOfFwPath);
            }
            _result = new ArchiveFirmwareEntity(_tmpId,_tmpSerialNumber,_tmpFwVersion,_tmpVTagPath,_tmpFwPath);
          } else {
            _result = null;
          }
          // An unknown serial number throws EmptyResultSetException from call() instead of
          // yielding null.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.b());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound statement lives as long as the callable, so each call reruns the same query;
      // f0() runs only on finalization.
      @Override
      protected void finalize() {
        _statement.f0();
      }
    });
  }

  public static List<Class<?>> getDependencies() {
    return Collections.emptyList();
  }
}
