/*
 * Writes FwUpdateEventEntity rows into fw_update_event and reads the whole table back as entities.
 * insert runs a prepared insertion adapter inside a transaction on the given RoomDatabase, binding
 * seven values in the INSERT's column order. getAll runs a plain SELECT, resolves each column
 * index by name once, and builds one entity per row. Both directions share one Converters
 * instance, so whatever string a to-string method writes must be one its matching from-string
 * method reads back.
 */
package de.ixnora.mifare.service.storage.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import de.ixnora.mifare.device.model.SupportedDeviceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stores and reads rows of the fw_update_event table. The type and eventType fields pass through
 * Converters as strings in both directions.
 */
public final class FirmwareUpdateEventDaoImpl implements FwUpdateEventDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insert.
   */
  private final EntityInsertionAdapter<FwUpdateEventEntity> __insertionAdapterOfFwUpdateEventEntity;

  private final Converters converter = new Converters();

  public FirmwareUpdateEventDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFwUpdateEventEntity = new EntityInsertionAdapter<FwUpdateEventEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores an id of 0 as NULL instead of a literal 0. OR REPLACE (the DAO's
        // onConflict = REPLACE) makes a constraint conflict replace the existing row rather than fail.
        return "INSERT OR REPLACE INTO `fw_update_event` (`id`,`type`,`serial_number`,`target_fw_version`,`from_fw_version`,`timestamp`,`event_type`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, FwUpdateEventEntity value) {
        // Indexes 1 to 7 follow the INSERT's column list; reordering either side alone puts values
        // into the wrong columns.
        statement.bindLong(1, value.getId());
        final String _tmp = converter.updateTypeToString(value.getType());
        // Null strings go through bindNull because bindString does not accept null.
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, _tmp);
        }
        if (value.getSerialNumber() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, value.getSerialNumber());
        }
        if (value.getTargetFwVersion() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, value.getTargetFwVersion());
        }
        if (value.getFromFwVersion() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getFromFwVersion());
        }
        statement.bindLong(6, value.getEventTimeStamp());
        final String _tmp_1 = converter.eventTypeToString(value.getEventType());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_1);
        }
      }
    };
  }

  @Override
  public void insert(final FwUpdateEventEntity event) {
    // Throws if called inside a suspending transaction. Otherwise the insert runs in its own
    // transaction, committed only if it returns normally; endTransaction without
    // setTransactionSuccessful rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFwUpdateEventEntity.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FwUpdateEventEntity> getAll() {
    final String _sql = "SELECT * FROM fw_update_event";
    // Zero arguments, since the SQL has no placeholders; the statement goes back to Room's pool in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false keeps the cursor as returned instead of copying it, and null passes no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A missing column throws IllegalArgumentException here, before any row is read, rather than
      // reading from a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "serial_number");
      final int _cursorIndexOfTargetFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "target_fw_version");
      final int _cursorIndexOfFromFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "from_fw_version");
      // The column is named timestamp, while the entity field it fills is eventTimeStamp.
      final int _cursorIndexOfEventTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "event_type");
      // Sized to the row count; an empty table yields an empty list, not null.
      final List<FwUpdateEventEntity> _result = new ArrayList<FwUpdateEventEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FwUpdateEventEntity _item;
        final int id;
        // id and the timestamp are read with no isNull check, unlike the string columns.
        id = _cursor.getInt(_cursorIndexOfId);
        final SupportedDeviceType type;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfType);
        }
        // The raw value, possibly null, goes to the converter, so Converters decides what a NULL
        // type becomes.
        type = converter.stringToUpdateType(_tmp);
        final String serialNumber;
        if (_cursor.isNull(_cursorIndexOfSerialNumber)) {
          serialNumber = null;
        } else {
          serialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
        }
        final String targetFwVersion;
        if (_cursor.isNull(_cursorIndexOfTargetFwVersion)) {
          targetFwVersion = null;
        } else {
          targetFwVersion = _cursor.getString(_cursorIndexOfTargetFwVersion);
        }
        final String fromFwVersion;
        if (_cursor.isNull(_cursorIndexOfFromFwVersion)) {
          fromFwVersion = null;
        } else {
          fromFwVersion = _cursor.getString(_cursorIndexOfFromFwVersion);
        }
        final long eventTimeStamp;
        eventTimeStamp = _cursor.getLong(_cursorIndexOfEventTimeStamp);
        final UpdateResult eventType;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfEventType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfEventType);
        }
        eventType = converter.stringToEventType(_tmp_1);
        // Passes the seven values in column order, matching the order insert binds them.
        _item = new FwUpdateEventEntity(id,type,serialNumber,targetFwVersion,fromFwVersion,eventTimeStamp,eventType);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor and releases the statement even when a lookup or conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports no converter classes; the Converters this DAO uses is created directly in its own
   * field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
