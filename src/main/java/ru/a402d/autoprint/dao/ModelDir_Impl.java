/*
 * Implements ModelDir over the autoprintdirs SQLite table with Room. The constructor builds three
 * statement adapters that bind an EntityDir's fields to insert, delete and update statements. Each
 * write method runs its adapter inside a begin/success/end transaction, so a thrown error leaves
 * the write uncommitted. getAll reads every row through a cursor and maps each one back to an
 * EntityDir with the private converter. The name field maps to the comment column, and the three
 * booleans are stored as 1 or 0.
 */
package ru.a402d.autoprint.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class ModelDir_Impl implements ModelDir {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfEntityDir;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEntityDir;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfEntityDir;

  public ModelDir_Impl(RoomDatabase __db) {
    this.__db = __db;
    // nullif binds an id of 0 as NULL, so a new EntityDir left at its default id inserts with a
    // NULL id instead of 0. OR ABORT makes a constraint conflict fail the statement, which throws
    // out of insert.
    this.__insertionAdapterOfEntityDir = new EntityInsertionAdapter<EntityDir>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `autoprintdirs`(`id`,`path`,`comment`,`on_off`,`close_write`,`move_to`,`start_with`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityDir value) {
        stmt.bindLong(1, value.id);
        if (value.path == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.path);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        final int _tmp;
        // true becomes 1 and false becomes 0, matching the nonzero test used when rows are read
        // back.
        _tmp = value.on_off ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.eventCloseWrite ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.eventMoveTo ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        if (value.maskStartWith == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.maskStartWith);
        }
      }
    };
    // Deletes by id only, so the other fields are ignored, and an id with no row deletes nothing.
    this.__deletionAdapterOfEntityDir = new EntityDeletionOrUpdateAdapter<EntityDir>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `autoprintdirs` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityDir value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfEntityDir = new EntityDeletionOrUpdateAdapter<EntityDir>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, as the new value at index 1 and in the WHERE at index 8. The row
        // therefore keeps its id and only the matching row changes, and an id with no row changes
        // nothing.
        return "UPDATE OR ABORT `autoprintdirs` SET `id` = ?,`path` = ?,`comment` = ?,`on_off` = ?,`close_write` = ?,`move_to` = ?,`start_with` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityDir value) {
        stmt.bindLong(1, value.id);
        if (value.path == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.path);
        }
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        final int _tmp;
        _tmp = value.on_off ? 1 : 0;
        stmt.bindLong(4, _tmp);
        final int _tmp_1;
        _tmp_1 = value.eventCloseWrite ? 1 : 0;
        stmt.bindLong(5, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.eventMoveTo ? 1 : 0;
        stmt.bindLong(6, _tmp_2);
        if (value.maskStartWith == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.maskStartWith);
        }
        stmt.bindLong(8, value.id);
      }
    };
  }

  @Override
  public void insert(EntityDir paths) {
    // If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityDir.insert(paths);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(EntityDir paths) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfEntityDir.handle(paths);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(EntityDir paths) {
    __db.beginTransaction();
    try {
      __updateAdapterOfEntityDir.handle(paths);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EntityDir> getAll() {
    final String _sql = "SELECT * FROM autoprintdirs";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Presizes the list to the row count, and an empty table yields an empty list rather than
      // null.
      final List<EntityDir> _result = new ArrayList<EntityDir>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityDir _item;
        _item = __entityCursorConverterRuAutoprintDaoEntityDir(_cursor);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  private EntityDir __entityCursorConverterRuAutoprintDaoEntityDir(Cursor cursor) {
    // Columns are looked up by name, and an index of -1 means the column is absent, so that field
    // keeps its default of 0, null or false.
    final int _cursorIndexOfId = cursor.getColumnIndex("id");
    final int _cursorIndexOfPath = cursor.getColumnIndex("path");
    final int _cursorIndexOfName = cursor.getColumnIndex("comment");
    final int _cursorIndexOfOn_off = cursor.getColumnIndex("on_off");
    final int _cursorIndexOfEventCloseWrite = cursor.getColumnIndex("close_write");
    final int _cursorIndexOfEventMoveTo = cursor.getColumnIndex("move_to");
    final int _cursorIndexOfMaskStartWith = cursor.getColumnIndex("start_with");
    final EntityDir _item = new EntityDir();
    if (_cursorIndexOfId != -1) {
      _item.id = cursor.getLong(_cursorIndexOfId);
    }
    if (_cursorIndexOfPath != -1) {
      _item.path = cursor.getString(_cursorIndexOfPath);
    }
    if (_cursorIndexOfName != -1) {
      _item.name = cursor.getString(_cursorIndexOfName);
    }
    if (_cursorIndexOfOn_off != -1) {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfOn_off);
      // Any nonzero value reads as true, so a stored 2 gives true.
      _item.on_off = _tmp != 0;
    }
    if (_cursorIndexOfEventCloseWrite != -1) {
      final int _tmp_1;
      _tmp_1 = cursor.getInt(_cursorIndexOfEventCloseWrite);
      _item.eventCloseWrite = _tmp_1 != 0;
    }
    if (_cursorIndexOfEventMoveTo != -1) {
      final int _tmp_2;
      _tmp_2 = cursor.getInt(_cursorIndexOfEventMoveTo);
      _item.eventMoveTo = _tmp_2 != 0;
    }
    if (_cursorIndexOfMaskStartWith != -1) {
      _item.maskStartWith = cursor.getString(_cursorIndexOfMaskStartWith);
    }
    return _item;
  }
}
