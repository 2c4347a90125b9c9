/*
 * Room DAO implementation for the archive_firmware table. insertAll writes a batch of entities
 * through one prepared INSERT OR REPLACE statement inside a single transaction. findBySerialNumber
 * binds a query for the first row with the given serial number and returns a Single that runs the
 * query on each subscription. The Single maps the row to an ArchiveFirmwareEntity, or fails with
 * EmptyResultSetException when nothing matches.
 */
package de.ixnora.mifare.service.storage.database;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Single;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ArchiveFirmwareDaoImpl implements ArchiveFirmwareDao {
  private final RoomDatabase database;

  // Built once in the constructor and reused for every insertAll call. It binds each entity's
  // fields into the prepared statement.
  private final EntityInsertionAdapter<ArchiveFirmwareEntity> insertionAdapter;

  public ArchiveFirmwareDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<ArchiveFirmwareEntity>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite's AUTOINCREMENT assigns a new id; any
        // other id is inserted as given, and a duplicate replaces its row (the DAO's onConflict = REPLACE).
        return "INSERT OR REPLACE INTO `archive_firmware` (`id`,`serial_number`,`fw_version`,`vtag_path`,`fw_path`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, ArchiveFirmwareEntity entity) {
        // id is bound as a long, so an entity with id 0 receives a fresh id through the nullif in
        // the query.
        statement.bindLong(1, entity.getId());
        // A null field binds NULL. The table's NOT NULL columns reject that, since they have no
        // default to fall back on.
        if (entity.getSerialNumber() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getSerialNumber());
        }
        if (entity.getFwVersion() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getFwVersion());
        }
        if (entity.getVTagPath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getVTagPath());
        }
        if (entity.getFwPath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getFwPath());
        }
      }
    };
  }

  @Override
  public void insertAll(final List<ArchiveFirmwareEntity> list) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // All inserts share one transaction. If the third of five entities fails,
      // setTransactionSuccessful is never reached and endTransaction rolls back the first two as
      // well.
      this.insertionAdapter.insert(list);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public Single<ArchiveFirmwareEntity> findBySerialNumber(final String serialNumber) {
    final String _sql = "SELECT * FROM archive_firmware WHERE serial_number = ? LIMIT 1";
    // The statement comes from Room's shared pool and is bound once here, so every subscription to
    // the returned Single reruns the same query with the same serial number.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (serialNumber == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, serialNumber);
    }
    // createSingle defers the callable until subscription, so no database work has happened when
    // this method returns.
    return RxRoom.createSingle(new Callable<ArchiveFirmwareEntity>() {
      @Override
      public ArchiveFirmwareEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(ArchiveFirmwareDaoImpl.this.database, _statement, false, null);
        try {
          // Columns are located by name, so the column order of SELECT * does not matter, and a
          // missing column throws rather than reading the wrong one.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
          final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fw_version");
          final int _cursorIndexOfVTagPath = CursorUtil.getColumnIndexOrThrow(_cursor, "vtag_path");
          final int _cursorIndexOfFwPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fw_path");
          final ArchiveFirmwareEntity _result;
          // LIMIT 1 leaves at most one row, and only that first row is read.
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
          if (_result == null) {
            // An empty result becomes an error of the Single rather than a null value, because a
            // Single cannot emit null.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Closed in finally so the cursor is released whether mapping succeeds or throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled statement returns to the pool only when the callable is garbage collected. It
        // therefore stays usable for as long as the Single can be resubscribed.
        _statement.release();
      }
    });
  }

  public static List<Class<?>> getDependencies() {
    // This DAO needs no type converters. AppDatabase_Impl reports this empty list for
    // ArchiveFirmwareDao.
    return Collections.emptyList();
  }
}
