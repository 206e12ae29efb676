/*
 * Implements the PrintersModel data-access interface on a Room database for the printers table,
 * turning PrinterEntity objects into SQL rows and back again. Writes go through three entity
 * adapters and two shared statements. The adapters insert, delete by id, or update a full row. The
 * shared statements mark one default row or store the page name and dithering flag for a printer
 * name. Each write runs in its own transaction. Reads run SELECT queries through pooled
 * RoomSQLiteQuery objects, look up all 31 columns by name, and copy each row field by field into a
 * new PrinterEntity, turning stored 0/1 integers back into booleans. One read returns LiveData
 * that reruns its query whenever the printers table changes.
 */
package jalvivia.sdk.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each public method maps one interface call to one SQL statement on the printers table. Instances
 * hold no row data, only the database handle and the reusable statement helpers built once in the
 * constructor, so one instance can serve any number of calls. Nothing here caches entities: every
 * read builds fresh PrinterEntity objects from the current table contents.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PrintersModel_Impl implements PrintersModel {
  // The database handle shared by every adapter and statement below. It is passed in, not created
  // here. Each method uses it to open and close its own transaction or to run its query.
  private final RoomDatabase __db;

  // Builds and binds the INSERT for one PrinterEntity. Parameters are positional, so the order of
  // its bind calls must match the column list in its SQL exactly; adding or moving a column means
  // changing both together, and the same change in the update adapter and all readers.
  private final EntityInsertionAdapter<PrinterEntity> __insertionAdapterOfPrinterEntity;

  // Deletes by primary key only. Its bind reads just getId(), so the other fields of the entity
  // passed to delete() have no effect on which row goes.
  private final EntityDeletionOrUpdateAdapter<PrinterEntity> __deletionAdapterOfPrinterEntity;

  // Rewrites a whole row located by id. It shares the same 31-column binding layout as the
  // insertion adapter, plus one more parameter for the WHERE clause.
  private final EntityDeletionOrUpdateAdapter<PrinterEntity> __updateAdapterOfPrinterEntity;

  // Holds the SQL that makes exactly one row (or none) the current printer. A
  // SharedSQLiteStatement compiles its SQL once and hands the same statement out through acquire
  // and release, so setDefault must release it after each use for later calls to reuse it.
  private final SharedSQLiteStatement __preparedStmtOfSetDefault;

  // Holds the SQL that records the last page name and dithering flag for a printer, keyed by name.
  // It is acquired and released once per storeLastPrintParam call, in the same way as the
  // setDefault statement.
  private final SharedSQLiteStatement __preparedStmtOfStoreLastPrintParam;

  // Only wires the adapters and statements to the database; no SQL runs here. Each adapter's query
  // text is compiled the first time that adapter is used.
  public PrintersModel_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPrinterEntity = new EntityInsertionAdapter<PrinterEntity>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT stops the statement on a constraint conflict, such as an id that already
        // exists, and Room then throws. Because of this, insert never overwrites an existing row.
        // nullif(?, 0) turns a bound id of 0 into NULL, so an entity built with id 0 is never
        // stored with the literal id 0, while an entity with id 12 is stored as 12. The id
        // actually given to the row comes back from insert().
        return "INSERT OR ABORT INTO `printers` (`id`,`name`,`description`,`current`,`protocol`,`mac`,`host`,`port`,`vid`,`pid`,`baud`,`serialComDriver`,`profileClass`,`dots`,`dpi`,`printLanguageType`,`printLanguage`,`codePage`,`graphicsCommand`,`skipLinesAfterJob`,`cutCommand`,`pulseCommand`,`addFrame`,`sleepAfter`,`lan_delayMS`,`abs`,`darkness`,`bytes_init`,`bytes_finish`,`pageName`,`useDithering`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrinterEntity value) {
        // Index 1 is the id. Primitive int and boolean fields are always bound with bindLong and
        // can never produce SQL NULL; only String fields can be NULL in the row.
        stmt.bindLong(1, value.getId());
        // Each nullable String column binds SQL NULL when the field is null instead of calling
        // bindString, which does not accept null. The readers reverse this with isNull, so a null
        // name survives a round trip as null rather than as an empty string.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        final int _tmp;
        // current is stored as an integer: true becomes 1 and false becomes 0. getDefault searches
        // for current = 1, so this exact value matters.
        _tmp = value.isCurrent() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // protocol, port and baud are plain ints copied as they are; no range check happens here,
        // so whatever the entity holds, including 0 or negative values, reaches the table.
        stmt.bindLong(5, value.getProtocol());
        if (value.getMac() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMac());
        }
        if (value.getHost() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHost());
        }
        stmt.bindLong(8, value.getPort());
        if (value.getVid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVid());
        }
        if (value.getPid() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPid());
        }
        stmt.bindLong(11, value.getBaud());
        if (value.getSerialComDriver() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSerialComDriver());
        }
        if (value.getProfileClass() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getProfileClass());
        }
        // dots and dpi are read straight from public fields on the entity rather than through
        // getters. The readers assign these same fields directly, so both directions use the same
        // storage.
        stmt.bindLong(14, value.dots);
        stmt.bindLong(15, value.dpi);
        stmt.bindLong(16, value.getPrintLanguageType());
        if (value.getPrintLanguage() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPrintLanguage());
        }
        if (value.getCodePage() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCodePage());
        }
        // graphicsCommand, skipLinesAfterJob and cutCommand come from getters; pulseCommand on the
        // next line is read from its field. All four are stored as integers at positions 19 to 22.
        stmt.bindLong(19, value.getGraphicsCommand());
        stmt.bindLong(20, value.getSkipLinesAfterJob());
        stmt.bindLong(21, value.getCutCommand());
        stmt.bindLong(22, value.pulseCommand);
        final int _tmp_1;
        // addFrame follows the same 1/0 encoding as current, at position 23.
        _tmp_1 = value.isAddFrame() ? 1 : 0;
        stmt.bindLong(23, _tmp_1);
        // sleepAfter, lan_delayMS and abs are read from fields at positions 24 to 26. The readers
        // put sleepAfter and lan_delayMS back through setters but put abs back by direct field
        // assignment.
        stmt.bindLong(24, value.sleepAfter);
        stmt.bindLong(25, value.lan_delayMS);
        stmt.bindLong(26, value.abs);
        stmt.bindLong(27, value.getDarkness());
        // bytes_init and bytes_finish are stored as text exactly as the entity holds them. No
        // encoding or decoding happens in this class, and null maps to SQL NULL.
        if (value.getBytes_init() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getBytes_init());
        }
        if (value.getBytes_finish() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getBytes_finish());
        }
        if (value.getPageName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getPageName());
        }
        // useDithering is the 31st and last parameter. It matches the final ? in the VALUES list,
        // which gives 1 for nullif plus 30 plain placeholders.
        final int _tmp_2;
        _tmp_2 = value.isUseDithering() ? 1 : 0;
        stmt.bindLong(31, _tmp_2);
      }
    };
    this.__deletionAdapterOfPrinterEntity = new EntityDeletionOrUpdateAdapter<PrinterEntity>(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose id equals the entity's id. When none matches, nothing happens
        // and no error is raised.
        return "DELETE FROM `printers` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrinterEntity value) {
        // Only one parameter is bound, so an entity with only its id set is enough to delete the
        // row.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfPrinterEntity = new EntityDeletionOrUpdateAdapter<PrinterEntity>(__db) {
      @Override
      public String createQuery() {
        // Writes every column of the row found by id, including id itself. UPDATE OR ABORT stops
        // the statement on a constraint conflict, and a missing id updates zero rows silently.
        // Since all 31 columns are written, an entity filled in only partly overwrites the stored
        // values with its nulls, zeros and false flags; to change one field safely, read the row
        // first, then modify it and update.
        return "UPDATE OR ABORT `printers` SET `id` = ?,`name` = ?,`description` = ?,`current` = ?,`protocol` = ?,`mac` = ?,`host` = ?,`port` = ?,`vid` = ?,`pid` = ?,`baud` = ?,`serialComDriver` = ?,`profileClass` = ?,`dots` = ?,`dpi` = ?,`printLanguageType` = ?,`printLanguage` = ?,`codePage` = ?,`graphicsCommand` = ?,`skipLinesAfterJob` = ?,`cutCommand` = ?,`pulseCommand` = ?,`addFrame` = ?,`sleepAfter` = ?,`lan_delayMS` = ?,`abs` = ?,`darkness` = ?,`bytes_init` = ?,`bytes_finish` = ?,`pageName` = ?,`useDithering` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrinterEntity value) {
        // Parameters 1 to 31 repeat the insert binding in the same order, so a column added to one
        // adapter must be added at the same position in the other.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        final int _tmp;
        _tmp = value.isCurrent() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        stmt.bindLong(5, value.getProtocol());
        if (value.getMac() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMac());
        }
        if (value.getHost() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHost());
        }
        stmt.bindLong(8, value.getPort());
        if (value.getVid() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVid());
        }
        if (value.getPid() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPid());
        }
        stmt.bindLong(11, value.getBaud());
        if (value.getSerialComDriver() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSerialComDriver());
        }
        if (value.getProfileClass() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getProfileClass());
        }
        stmt.bindLong(14, value.dots);
        stmt.bindLong(15, value.dpi);
        stmt.bindLong(16, value.getPrintLanguageType());
        if (value.getPrintLanguage() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getPrintLanguage());
        }
        if (value.getCodePage() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCodePage());
        }
        stmt.bindLong(19, value.getGraphicsCommand());
        stmt.bindLong(20, value.getSkipLinesAfterJob());
        stmt.bindLong(21, value.getCutCommand());
        stmt.bindLong(22, value.pulseCommand);
        final int _tmp_1;
        _tmp_1 = value.isAddFrame() ? 1 : 0;
        stmt.bindLong(23, _tmp_1);
        stmt.bindLong(24, value.sleepAfter);
        stmt.bindLong(25, value.lan_delayMS);
        stmt.bindLong(26, value.abs);
        stmt.bindLong(27, value.getDarkness());
        if (value.getBytes_init() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getBytes_init());
        }
        if (value.getBytes_finish() == null) {
          stmt.bindNull(29);
        } else {
          stmt.bindString(29, value.getBytes_finish());
        }
        if (value.getPageName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getPageName());
        }
        final int _tmp_2;
        _tmp_2 = value.isUseDithering() ? 1 : 0;
        stmt.bindLong(31, _tmp_2);
        // The 32nd parameter is the WHERE key. It reuses getId(), so an update cannot move a row
        // to a new id: the row matched and the id written back are always the same value.
        stmt.bindLong(32, value.getId());
      }
    };
    this.__preparedStmtOfSetDefault = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One statement touches every row: the row whose id matches gets current = 1, and all
        // others get 0. With ids 2, 5 and 9, setDefault(5) leaves only row 5 current.
        // setDefault(4) leaves no row current, and getDefault then returns null. Because a single
        // UPDATE does both parts, no moment exists with two rows marked current from this path.
        final String _query = "UPDATE printers SET current = CASE WHEN id = ? THEN 1 ELSE 0 END ";
        return _query;
      }
    };
    this.__preparedStmtOfStoreLastPrintParam = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches by name, not id, so every row sharing that name gets the same pageName and
        // useDithering. A null name binds NULL, and name = NULL is never true in SQL, so then no
        // row changes. Columns other than these two are left as they are.
        final String _query = "UPDATE printers SET pageName = ?, useDithering = ?  WHERE name = ?";
        return _query;
      }
    };
  }

  // Runs the insert inside its own transaction. setTransactionSuccessful is reached only when the
  // insert returns normally. On an exception, for example a duplicate id under INSERT OR ABORT,
  // endTransaction rolls back and the exception reaches the caller.
  @Override
  public long insert(final PrinterEntity item) {
    // Room throws here when the call comes from inside a coroutine-based transaction. This keeps a
    // blocking call from running against a transaction that belongs to suspending code.
    __db.assertNotSuspendingTransaction();
    // If the caller already holds a transaction on this thread, this one nests inside it, and its
    // changes commit only when the outer transaction ends successfully.
    __db.beginTransaction();
    try {
      // Binds the entity, executes the INSERT and returns the SQLite row id of the new row. An id
      // of 0 in the entity is not written, so the caller should take the id from this return value
      // rather than from the entity it passed in.
      long _result = __insertionAdapterOfPrinterEntity.insertAndReturnId(item);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Always ends the transaction, committing only if it was marked successful above.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final PrinterEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's id and runs the DELETE. Its affected-row count is not returned,
      // so the caller cannot tell whether a row existed.
      __deletionAdapterOfPrinterEntity.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction in every case; an exception from handle skips the success mark, so
      // the delete rolls back.
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PrinterEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for this one entity. As with delete, the count of changed rows is
      // not passed back, so updating an id that is not stored looks the same to the caller as a
      // real update.
      __updateAdapterOfPrinterEntity.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      // Commits only when handle returned normally; otherwise the partial work is rolled back.
      __db.endTransaction();
    }
  }

  @Override
  public void setDefault(final int id) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared statement. Binding happens before the transaction starts; only execution
    // needs the transaction.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetDefault.acquire();
    int _argIndex = 1;
    // The single argument is the id compared in the CASE expression. It is widened from int to
    // long for binding.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      // Every row in the table is rewritten, not just the one chosen. The affected-row count
      // returned here is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction and sits inside finally, so the shared statement is
      // handed back for reuse even when the update throws.
      __preparedStmtOfSetDefault.release(_stmt);
    }
  }

  @Override
  public void storeLastPrintParam(final String name, final String pageName,
      final boolean useDithering) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfStoreLastPrintParam.acquire();
    // Arguments are bound in placeholder order: pageName is 1, useDithering is 2, and name, from
    // the WHERE clause, is 3. This differs from the order of the method's parameters, where name
    // comes first.
    int _argIndex = 1;
    // A null pageName binds NULL and clears the stored page name for the matching rows.
    if (pageName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pageName);
    }
    _argIndex = 2;
    final int _tmp;
    // Stored as 1 for true and 0 for false, the same encoding the readers turn back into a
    // boolean.
    _tmp = useDithering ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 3;
    // A null name binds NULL, which matches no row, so the update then changes nothing.
    if (name == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, name);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Returns the statement to the shared holder after the transaction ends, whether it
      // committed or rolled back.
      __preparedStmtOfStoreLastPrintParam.release(_stmt);
    }
  }

  @Override
  public List<PrinterEntity> getAll() {
    // Newest id first: rows with ids 1, 3 and 7 come back as 7, 3, 1.
    final String _sql = "SELECT * from printers ORDER BY id DESC";
    // Takes a pooled query with 0 argument slots; release in the finally block hands it back to
    // the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the SELECT on the calling thread. false means the cursor is not copied into memory
    // first, and null means there is no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. A missing column throws
      // IllegalArgumentException, so a table lacking any of these 31 columns fails before any row
      // is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "current");
      final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
      final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
      final int _cursorIndexOfVid = CursorUtil.getColumnIndexOrThrow(_cursor, "vid");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfBaud = CursorUtil.getColumnIndexOrThrow(_cursor, "baud");
      final int _cursorIndexOfSerialComDriver = CursorUtil.getColumnIndexOrThrow(_cursor, "serialComDriver");
      final int _cursorIndexOfProfileClass = CursorUtil.getColumnIndexOrThrow(_cursor, "profileClass");
      final int _cursorIndexOfDots = CursorUtil.getColumnIndexOrThrow(_cursor, "dots");
      final int _cursorIndexOfDpi = CursorUtil.getColumnIndexOrThrow(_cursor, "dpi");
      final int _cursorIndexOfPrintLanguageType = CursorUtil.getColumnIndexOrThrow(_cursor, "printLanguageType");
      final int _cursorIndexOfPrintLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "printLanguage");
      final int _cursorIndexOfCodePage = CursorUtil.getColumnIndexOrThrow(_cursor, "codePage");
      final int _cursorIndexOfGraphicsCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "graphicsCommand");
      final int _cursorIndexOfSkipLinesAfterJob = CursorUtil.getColumnIndexOrThrow(_cursor, "skipLinesAfterJob");
      final int _cursorIndexOfCutCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "cutCommand");
      final int _cursorIndexOfPulseCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "pulseCommand");
      final int _cursorIndexOfIsAddFrame = CursorUtil.getColumnIndexOrThrow(_cursor, "addFrame");
      final int _cursorIndexOfSleepAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepAfter");
      final int _cursorIndexOfDelayMS = CursorUtil.getColumnIndexOrThrow(_cursor, "lan_delayMS");
      final int _cursorIndexOfAbs = CursorUtil.getColumnIndexOrThrow(_cursor, "abs");
      final int _cursorIndexOfDarkness = CursorUtil.getColumnIndexOrThrow(_cursor, "darkness");
      final int _cursorIndexOfBytes_init = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_init");
      final int _cursorIndexOfBytes_finish = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_finish");
      final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageName");
      final int _cursorIndexOfUseDithering = CursorUtil.getColumnIndexOrThrow(_cursor, "useDithering");
      // Sized from the row count so the list never has to grow. An empty table gives an empty
      // list, never null.
      final List<PrinterEntity> _result = new ArrayList<PrinterEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once and
      // returns false after the last.
      while (_cursor.moveToNext()) {
        final PrinterEntity _item;
        _item = new PrinterEntity();
        final int _tmpId;
        // Integer columns are read with getInt and no null check; only String columns test isNull
        // first.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _item.setDescription(_tmpDescription);
        final boolean _tmpIsCurrent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCurrent);
        // Any nonzero value maps to true: stored 1 and 2 both read as true, and only 0 reads as
        // false.
        _tmpIsCurrent = _tmp != 0;
        _item.setCurrent(_tmpIsCurrent);
        final int _tmpProtocol;
        _tmpProtocol = _cursor.getInt(_cursorIndexOfProtocol);
        _item.setProtocol(_tmpProtocol);
        final String _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getString(_cursorIndexOfMac);
        }
        _item.setMac(_tmpMac);
        final String _tmpHost;
        if (_cursor.isNull(_cursorIndexOfHost)) {
          _tmpHost = null;
        } else {
          _tmpHost = _cursor.getString(_cursorIndexOfHost);
        }
        _item.setHost(_tmpHost);
        final int _tmpPort;
        _tmpPort = _cursor.getInt(_cursorIndexOfPort);
        _item.setPort(_tmpPort);
        final String _tmpVid;
        if (_cursor.isNull(_cursorIndexOfVid)) {
          _tmpVid = null;
        } else {
          _tmpVid = _cursor.getString(_cursorIndexOfVid);
        }
        _item.setVid(_tmpVid);
        final String _tmpPid;
        if (_cursor.isNull(_cursorIndexOfPid)) {
          _tmpPid = null;
        } else {
          _tmpPid = _cursor.getString(_cursorIndexOfPid);
        }
        _item.setPid(_tmpPid);
        final int _tmpBaud;
        _tmpBaud = _cursor.getInt(_cursorIndexOfBaud);
        _item.setBaud(_tmpBaud);
        final String _tmpSerialComDriver;
        if (_cursor.isNull(_cursorIndexOfSerialComDriver)) {
          _tmpSerialComDriver = null;
        } else {
          _tmpSerialComDriver = _cursor.getString(_cursorIndexOfSerialComDriver);
        }
        _item.setSerialComDriver(_tmpSerialComDriver);
        final String _tmpProfileClass;
        if (_cursor.isNull(_cursorIndexOfProfileClass)) {
          _tmpProfileClass = null;
        } else {
          _tmpProfileClass = _cursor.getString(_cursorIndexOfProfileClass);
        }
        _item.setProfileClass(_tmpProfileClass);
        final int _tmpDots;
        _tmpDots = _cursor.getInt(_cursorIndexOfDots);
        // dots and dpi are assigned directly to the public fields, the same fields the binders
        // read.
        _item.dots = _tmpDots;
        final int _tmpDpi;
        _tmpDpi = _cursor.getInt(_cursorIndexOfDpi);
        _item.dpi = _tmpDpi;
        final int _tmpPrintLanguageType;
        _tmpPrintLanguageType = _cursor.getInt(_cursorIndexOfPrintLanguageType);
        _item.setPrintLanguageType(_tmpPrintLanguageType);
        final String _tmpPrintLanguage;
        if (_cursor.isNull(_cursorIndexOfPrintLanguage)) {
          _tmpPrintLanguage = null;
        } else {
          _tmpPrintLanguage = _cursor.getString(_cursorIndexOfPrintLanguage);
        }
        _item.setPrintLanguage(_tmpPrintLanguage);
        final String _tmpCodePage;
        if (_cursor.isNull(_cursorIndexOfCodePage)) {
          _tmpCodePage = null;
        } else {
          _tmpCodePage = _cursor.getString(_cursorIndexOfCodePage);
        }
        _item.setCodePage(_tmpCodePage);
        final int _tmpGraphicsCommand;
        _tmpGraphicsCommand = _cursor.getInt(_cursorIndexOfGraphicsCommand);
        _item.setGraphicsCommand(_tmpGraphicsCommand);
        final int _tmpSkipLinesAfterJob;
        _tmpSkipLinesAfterJob = _cursor.getInt(_cursorIndexOfSkipLinesAfterJob);
        _item.setSkipLinesAfterJob(_tmpSkipLinesAfterJob);
        final int _tmpCutCommand;
        _tmpCutCommand = _cursor.getInt(_cursorIndexOfCutCommand);
        _item.setCutCommand(_tmpCutCommand);
        final int _tmpPulseCommand;
        _tmpPulseCommand = _cursor.getInt(_cursorIndexOfPulseCommand);
        // pulseCommand and abs below are likewise set through fields, while the neighbouring
        // columns use setters.
        _item.pulseCommand = _tmpPulseCommand;
        final boolean _tmpIsAddFrame;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsAddFrame);
        _tmpIsAddFrame = _tmp_1 != 0;
        _item.setAddFrame(_tmpIsAddFrame);
        final int _tmpSleepAfter;
        _tmpSleepAfter = _cursor.getInt(_cursorIndexOfSleepAfter);
        _item.setSleepAfter(_tmpSleepAfter);
        final int _tmpDelayMS;
        _tmpDelayMS = _cursor.getInt(_cursorIndexOfDelayMS);
        // The lan_delayMS column is read through the index named DelayMS, but it maps to the same
        // column the binders fill at position 25.
        _item.setLan_delayMS(_tmpDelayMS);
        final int _tmpAbs;
        _tmpAbs = _cursor.getInt(_cursorIndexOfAbs);
        _item.abs = _tmpAbs;
        final int _tmpDarkness;
        _tmpDarkness = _cursor.getInt(_cursorIndexOfDarkness);
        _item.setDarkness(_tmpDarkness);
        final String _tmpBytes_init;
        if (_cursor.isNull(_cursorIndexOfBytes_init)) {
          _tmpBytes_init = null;
        } else {
          _tmpBytes_init = _cursor.getString(_cursorIndexOfBytes_init);
        }
        _item.setBytes_init(_tmpBytes_init);
        final String _tmpBytes_finish;
        if (_cursor.isNull(_cursorIndexOfBytes_finish)) {
          _tmpBytes_finish = null;
        } else {
          _tmpBytes_finish = _cursor.getString(_cursorIndexOfBytes_finish);
        }
        _item.setBytes_finish(_tmpBytes_finish);
        final String _tmpPageName;
        if (_cursor.isNull(_cursorIndexOfPageName)) {
          _tmpPageName = null;
        } else {
          _tmpPageName = _cursor.getString(_cursorIndexOfPageName);
        }
        _item.setPageName(_tmpPageName);
        final boolean _tmpUseDithering;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfUseDithering);
        _tmpUseDithering = _tmp_2 != 0;
        _item.setUseDithering(_tmpUseDithering);
        // Each row becomes its own new entity, so changing one entity in the list does not affect
        // the others or the table.
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor closes and the query returns to the pool even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PrinterEntity getById(final int id) {
    // Looks up one printer by id; the result is a single entity or null, not a list.
    final String _sql = "SELECT * from printers where id =? ";
    // One argument slot, which the id fills.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the caller's thread, like the other non-LiveData reads.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "current");
      final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
      final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
      final int _cursorIndexOfVid = CursorUtil.getColumnIndexOrThrow(_cursor, "vid");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfBaud = CursorUtil.getColumnIndexOrThrow(_cursor, "baud");
      final int _cursorIndexOfSerialComDriver = CursorUtil.getColumnIndexOrThrow(_cursor, "serialComDriver");
      final int _cursorIndexOfProfileClass = CursorUtil.getColumnIndexOrThrow(_cursor, "profileClass");
      final int _cursorIndexOfDots = CursorUtil.getColumnIndexOrThrow(_cursor, "dots");
      final int _cursorIndexOfDpi = CursorUtil.getColumnIndexOrThrow(_cursor, "dpi");
      final int _cursorIndexOfPrintLanguageType = CursorUtil.getColumnIndexOrThrow(_cursor, "printLanguageType");
      final int _cursorIndexOfPrintLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "printLanguage");
      final int _cursorIndexOfCodePage = CursorUtil.getColumnIndexOrThrow(_cursor, "codePage");
      final int _cursorIndexOfGraphicsCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "graphicsCommand");
      final int _cursorIndexOfSkipLinesAfterJob = CursorUtil.getColumnIndexOrThrow(_cursor, "skipLinesAfterJob");
      final int _cursorIndexOfCutCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "cutCommand");
      final int _cursorIndexOfPulseCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "pulseCommand");
      final int _cursorIndexOfIsAddFrame = CursorUtil.getColumnIndexOrThrow(_cursor, "addFrame");
      final int _cursorIndexOfSleepAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepAfter");
      final int _cursorIndexOfDelayMS = CursorUtil.getColumnIndexOrThrow(_cursor, "lan_delayMS");
      final int _cursorIndexOfAbs = CursorUtil.getColumnIndexOrThrow(_cursor, "abs");
      final int _cursorIndexOfDarkness = CursorUtil.getColumnIndexOrThrow(_cursor, "darkness");
      final int _cursorIndexOfBytes_init = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_init");
      final int _cursorIndexOfBytes_finish = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_finish");
      final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageName");
      final int _cursorIndexOfUseDithering = CursorUtil.getColumnIndexOrThrow(_cursor, "useDithering");
      final PrinterEntity _result;
      // Only the first row is mapped. With no match the method returns null rather than throwing,
      // so callers must check for it. If several rows share the id, the rest are ignored.
      if(_cursor.moveToFirst()) {
        _result = new PrinterEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _result.setDescription(_tmpDescription);
        final boolean _tmpIsCurrent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCurrent);
        _tmpIsCurrent = _tmp != 0;
        _result.setCurrent(_tmpIsCurrent);
        final int _tmpProtocol;
        _tmpProtocol = _cursor.getInt(_cursorIndexOfProtocol);
        _result.setProtocol(_tmpProtocol);
        final String _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getString(_cursorIndexOfMac);
        }
        _result.setMac(_tmpMac);
        final String _tmpHost;
        if (_cursor.isNull(_cursorIndexOfHost)) {
          _tmpHost = null;
        } else {
          _tmpHost = _cursor.getString(_cursorIndexOfHost);
        }
        _result.setHost(_tmpHost);
        final int _tmpPort;
        _tmpPort = _cursor.getInt(_cursorIndexOfPort);
        _result.setPort(_tmpPort);
        final String _tmpVid;
        if (_cursor.isNull(_cursorIndexOfVid)) {
          _tmpVid = null;
        } else {
          _tmpVid = _cursor.getString(_cursorIndexOfVid);
        }
        _result.setVid(_tmpVid);
        final String _tmpPid;
        if (_cursor.isNull(_cursorIndexOfPid)) {
          _tmpPid = null;
        } else {
          _tmpPid = _cursor.getString(_cursorIndexOfPid);
        }
        _result.setPid(_tmpPid);
        final int _tmpBaud;
        _tmpBaud = _cursor.getInt(_cursorIndexOfBaud);
        _result.setBaud(_tmpBaud);
        final String _tmpSerialComDriver;
        if (_cursor.isNull(_cursorIndexOfSerialComDriver)) {
          _tmpSerialComDriver = null;
        } else {
          _tmpSerialComDriver = _cursor.getString(_cursorIndexOfSerialComDriver);
        }
        _result.setSerialComDriver(_tmpSerialComDriver);
        final String _tmpProfileClass;
        if (_cursor.isNull(_cursorIndexOfProfileClass)) {
          _tmpProfileClass = null;
        } else {
          _tmpProfileClass = _cursor.getString(_cursorIndexOfProfileClass);
        }
        _result.setProfileClass(_tmpProfileClass);
        // From here on, each value is read and set in a single expression, with the same null
        // handling as the longer form above: String columns pass through isNull, and int columns
        // are read directly.
        _result.dots = _cursor.getInt(_cursorIndexOfDots);
        _result.dpi = _cursor.getInt(_cursorIndexOfDpi);
        _result.setPrintLanguageType(_cursor.getInt(_cursorIndexOfPrintLanguageType));
        _result.setPrintLanguage(_cursor.isNull(_cursorIndexOfPrintLanguage) ? null : _cursor.getString(_cursorIndexOfPrintLanguage));
        _result.setCodePage(_cursor.isNull(_cursorIndexOfCodePage) ? null : _cursor.getString(_cursorIndexOfCodePage));
        _result.setGraphicsCommand(_cursor.getInt(_cursorIndexOfGraphicsCommand));
        _result.setSkipLinesAfterJob(_cursor.getInt(_cursorIndexOfSkipLinesAfterJob));
        _result.setCutCommand(_cursor.getInt(_cursorIndexOfCutCommand));
        _result.pulseCommand = _cursor.getInt(_cursorIndexOfPulseCommand);
        final boolean _tmpIsAddFrame;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsAddFrame);
        // addFrame uses the same nonzero-is-true rule as current.
        _tmpIsAddFrame = _tmp_1 != 0;
        _result.setAddFrame(_tmpIsAddFrame);
        _result.setSleepAfter(_cursor.getInt(_cursorIndexOfSleepAfter));
        _result.setLan_delayMS(_cursor.getInt(_cursorIndexOfDelayMS));
        _result.abs = _cursor.getInt(_cursorIndexOfAbs);
        _result.setDarkness(_cursor.getInt(_cursorIndexOfDarkness));
        _result.setBytes_init(_cursor.isNull(_cursorIndexOfBytes_init) ? null : _cursor.getString(_cursorIndexOfBytes_init));
        _result.setBytes_finish(_cursor.isNull(_cursorIndexOfBytes_finish) ? null : _cursor.getString(_cursorIndexOfBytes_finish));
        _result.setPageName(_cursor.isNull(_cursorIndexOfPageName) ? null : _cursor.getString(_cursorIndexOfPageName));
        final boolean _tmpUseDithering;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfUseDithering);
        _tmpUseDithering = _tmp_2 != 0;
        // useDithering becomes true for any stored nonzero value, matching the 1 written by the
        // binders and by storeLastPrintParam.
        _result.setUseDithering(_tmpUseDithering);
      } else {
        // The empty case: no row had this id.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The pooled query is released on both the found and the not-found path.
      _statement.release();
    }
  }

  @Override
  public PrinterEntity getByName(final String name) {
    // Looks up by exact name. SQL = on text compares the stored string as it is, so two names that
    // differ only in case are looked up as different names.
    final String _sql = "SELECT * from printers where name =? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null name is bound as SQL NULL. name = NULL is never true, so a null argument always
    // returns null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "current");
      final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
      final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
      final int _cursorIndexOfVid = CursorUtil.getColumnIndexOrThrow(_cursor, "vid");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfBaud = CursorUtil.getColumnIndexOrThrow(_cursor, "baud");
      final int _cursorIndexOfSerialComDriver = CursorUtil.getColumnIndexOrThrow(_cursor, "serialComDriver");
      final int _cursorIndexOfProfileClass = CursorUtil.getColumnIndexOrThrow(_cursor, "profileClass");
      final int _cursorIndexOfDots = CursorUtil.getColumnIndexOrThrow(_cursor, "dots");
      final int _cursorIndexOfDpi = CursorUtil.getColumnIndexOrThrow(_cursor, "dpi");
      final int _cursorIndexOfPrintLanguageType = CursorUtil.getColumnIndexOrThrow(_cursor, "printLanguageType");
      final int _cursorIndexOfPrintLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "printLanguage");
      final int _cursorIndexOfCodePage = CursorUtil.getColumnIndexOrThrow(_cursor, "codePage");
      final int _cursorIndexOfGraphicsCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "graphicsCommand");
      final int _cursorIndexOfSkipLinesAfterJob = CursorUtil.getColumnIndexOrThrow(_cursor, "skipLinesAfterJob");
      final int _cursorIndexOfCutCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "cutCommand");
      final int _cursorIndexOfPulseCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "pulseCommand");
      final int _cursorIndexOfIsAddFrame = CursorUtil.getColumnIndexOrThrow(_cursor, "addFrame");
      final int _cursorIndexOfSleepAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepAfter");
      final int _cursorIndexOfDelayMS = CursorUtil.getColumnIndexOrThrow(_cursor, "lan_delayMS");
      final int _cursorIndexOfAbs = CursorUtil.getColumnIndexOrThrow(_cursor, "abs");
      final int _cursorIndexOfDarkness = CursorUtil.getColumnIndexOrThrow(_cursor, "darkness");
      final int _cursorIndexOfBytes_init = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_init");
      final int _cursorIndexOfBytes_finish = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_finish");
      final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageName");
      final int _cursorIndexOfUseDithering = CursorUtil.getColumnIndexOrThrow(_cursor, "useDithering");
      final PrinterEntity _result;
      // With duplicate names, only the first row SQLite returns is mapped. The query has no ORDER
      // BY, so which of the duplicates that is is not fixed.
      if(_cursor.moveToFirst()) {
        _result = new PrinterEntity();
        // The id is set directly from getInt here, in one step instead of through a temporary.
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _result.setDescription(_tmpDescription);
        final boolean _tmpIsCurrent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCurrent);
        _tmpIsCurrent = _tmp != 0;
        _result.setCurrent(_tmpIsCurrent);
        final int _tmpProtocol;
        _tmpProtocol = _cursor.getInt(_cursorIndexOfProtocol);
        _result.setProtocol(_tmpProtocol);
        final String _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getString(_cursorIndexOfMac);
        }
        _result.setMac(_tmpMac);
        final String _tmpHost;
        if (_cursor.isNull(_cursorIndexOfHost)) {
          _tmpHost = null;
        } else {
          _tmpHost = _cursor.getString(_cursorIndexOfHost);
        }
        _result.setHost(_tmpHost);
        final int _tmpPort;
        _tmpPort = _cursor.getInt(_cursorIndexOfPort);
        _result.setPort(_tmpPort);
        final String _tmpVid;
        if (_cursor.isNull(_cursorIndexOfVid)) {
          _tmpVid = null;
        } else {
          _tmpVid = _cursor.getString(_cursorIndexOfVid);
        }
        _result.setVid(_tmpVid);
        final String _tmpPid;
        if (_cursor.isNull(_cursorIndexOfPid)) {
          _tmpPid = null;
        } else {
          _tmpPid = _cursor.getString(_cursorIndexOfPid);
        }
        _result.setPid(_tmpPid);
        final int _tmpBaud;
        _tmpBaud = _cursor.getInt(_cursorIndexOfBaud);
        _result.setBaud(_tmpBaud);
        final String _tmpSerialComDriver;
        if (_cursor.isNull(_cursorIndexOfSerialComDriver)) {
          _tmpSerialComDriver = null;
        } else {
          _tmpSerialComDriver = _cursor.getString(_cursorIndexOfSerialComDriver);
        }
        _result.setSerialComDriver(_tmpSerialComDriver);
        final String _tmpProfileClass;
        if (_cursor.isNull(_cursorIndexOfProfileClass)) {
          _tmpProfileClass = null;
        } else {
          _tmpProfileClass = _cursor.getString(_cursorIndexOfProfileClass);
        }
        _result.setProfileClass(_tmpProfileClass);
        _result.dots = _cursor.getInt(_cursorIndexOfDots);
        _result.dpi = _cursor.getInt(_cursorIndexOfDpi);
        _result.setPrintLanguageType(_cursor.getInt(_cursorIndexOfPrintLanguageType));
        _result.setPrintLanguage(_cursor.isNull(_cursorIndexOfPrintLanguage) ? null : _cursor.getString(_cursorIndexOfPrintLanguage));
        _result.setCodePage(_cursor.isNull(_cursorIndexOfCodePage) ? null : _cursor.getString(_cursorIndexOfCodePage));
        _result.setGraphicsCommand(_cursor.getInt(_cursorIndexOfGraphicsCommand));
        _result.setSkipLinesAfterJob(_cursor.getInt(_cursorIndexOfSkipLinesAfterJob));
        _result.setCutCommand(_cursor.getInt(_cursorIndexOfCutCommand));
        _result.pulseCommand = _cursor.getInt(_cursorIndexOfPulseCommand);
        final boolean _tmpIsAddFrame;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsAddFrame);
        _tmpIsAddFrame = _tmp_1 != 0;
        _result.setAddFrame(_tmpIsAddFrame);
        _result.setSleepAfter(_cursor.getInt(_cursorIndexOfSleepAfter));
        _result.setLan_delayMS(_cursor.getInt(_cursorIndexOfDelayMS));
        _result.abs = _cursor.getInt(_cursorIndexOfAbs);
        _result.setDarkness(_cursor.getInt(_cursorIndexOfDarkness));
        _result.setBytes_init(_cursor.isNull(_cursorIndexOfBytes_init) ? null : _cursor.getString(_cursorIndexOfBytes_init));
        _result.setBytes_finish(_cursor.isNull(_cursorIndexOfBytes_finish) ? null : _cursor.getString(_cursorIndexOfBytes_finish));
        _result.setPageName(_cursor.isNull(_cursorIndexOfPageName) ? null : _cursor.getString(_cursorIndexOfPageName));
        final boolean _tmpUseDithering;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfUseDithering);
        _tmpUseDithering = _tmp_2 != 0;
        _result.setUseDithering(_tmpUseDithering);
      } else {
        // No printer has that name, or the name was null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public PrinterEntity getDefault() {
    // Matches only the value 1, the value that setDefault and the binders write for true.
    final String _sql = "SELECT * from printers where current = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Returns the current printer, if any, through the same synchronous path as getById.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "current");
      final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
      final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
      final int _cursorIndexOfVid = CursorUtil.getColumnIndexOrThrow(_cursor, "vid");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfBaud = CursorUtil.getColumnIndexOrThrow(_cursor, "baud");
      final int _cursorIndexOfSerialComDriver = CursorUtil.getColumnIndexOrThrow(_cursor, "serialComDriver");
      final int _cursorIndexOfProfileClass = CursorUtil.getColumnIndexOrThrow(_cursor, "profileClass");
      final int _cursorIndexOfDots = CursorUtil.getColumnIndexOrThrow(_cursor, "dots");
      final int _cursorIndexOfDpi = CursorUtil.getColumnIndexOrThrow(_cursor, "dpi");
      final int _cursorIndexOfPrintLanguageType = CursorUtil.getColumnIndexOrThrow(_cursor, "printLanguageType");
      final int _cursorIndexOfPrintLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "printLanguage");
      final int _cursorIndexOfCodePage = CursorUtil.getColumnIndexOrThrow(_cursor, "codePage");
      final int _cursorIndexOfGraphicsCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "graphicsCommand");
      final int _cursorIndexOfSkipLinesAfterJob = CursorUtil.getColumnIndexOrThrow(_cursor, "skipLinesAfterJob");
      final int _cursorIndexOfCutCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "cutCommand");
      final int _cursorIndexOfPulseCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "pulseCommand");
      final int _cursorIndexOfIsAddFrame = CursorUtil.getColumnIndexOrThrow(_cursor, "addFrame");
      final int _cursorIndexOfSleepAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepAfter");
      final int _cursorIndexOfDelayMS = CursorUtil.getColumnIndexOrThrow(_cursor, "lan_delayMS");
      final int _cursorIndexOfAbs = CursorUtil.getColumnIndexOrThrow(_cursor, "abs");
      final int _cursorIndexOfDarkness = CursorUtil.getColumnIndexOrThrow(_cursor, "darkness");
      final int _cursorIndexOfBytes_init = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_init");
      final int _cursorIndexOfBytes_finish = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_finish");
      final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageName");
      final int _cursorIndexOfUseDithering = CursorUtil.getColumnIndexOrThrow(_cursor, "useDithering");
      final PrinterEntity _result;
      // Returns null when no row is current, for example on an empty table or after setDefault
      // with an id that does not exist. If several rows are current, for example after inserts
      // that each set current to true, the first row returned wins, with no ORDER BY to fix which
      // one.
      if(_cursor.moveToFirst()) {
        _result = new PrinterEntity();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _result.setDescription(_tmpDescription);
        final boolean _tmpIsCurrent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCurrent);
        _tmpIsCurrent = _tmp != 0;
        // The mapped entity's current flag is always true here, since only rows with current = 1
        // are selected.
        _result.setCurrent(_tmpIsCurrent);
        final int _tmpProtocol;
        _tmpProtocol = _cursor.getInt(_cursorIndexOfProtocol);
        _result.setProtocol(_tmpProtocol);
        final String _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getString(_cursorIndexOfMac);
        }
        _result.setMac(_tmpMac);
        final String _tmpHost;
        if (_cursor.isNull(_cursorIndexOfHost)) {
          _tmpHost = null;
        } else {
          _tmpHost = _cursor.getString(_cursorIndexOfHost);
        }
        _result.setHost(_tmpHost);
        final int _tmpPort;
        _tmpPort = _cursor.getInt(_cursorIndexOfPort);
        _result.setPort(_tmpPort);
        final String _tmpVid;
        if (_cursor.isNull(_cursorIndexOfVid)) {
          _tmpVid = null;
        } else {
          _tmpVid = _cursor.getString(_cursorIndexOfVid);
        }
        _result.setVid(_tmpVid);
        final String _tmpPid;
        if (_cursor.isNull(_cursorIndexOfPid)) {
          _tmpPid = null;
        } else {
          _tmpPid = _cursor.getString(_cursorIndexOfPid);
        }
        _result.setPid(_tmpPid);
        final int _tmpBaud;
        _tmpBaud = _cursor.getInt(_cursorIndexOfBaud);
        _result.setBaud(_tmpBaud);
        final String _tmpSerialComDriver;
        if (_cursor.isNull(_cursorIndexOfSerialComDriver)) {
          _tmpSerialComDriver = null;
        } else {
          _tmpSerialComDriver = _cursor.getString(_cursorIndexOfSerialComDriver);
        }
        _result.setSerialComDriver(_tmpSerialComDriver);
        final String _tmpProfileClass;
        if (_cursor.isNull(_cursorIndexOfProfileClass)) {
          _tmpProfileClass = null;
        } else {
          _tmpProfileClass = _cursor.getString(_cursorIndexOfProfileClass);
        }
        _result.setProfileClass(_tmpProfileClass);
        _result.dots = _cursor.getInt(_cursorIndexOfDots);
        _result.dpi = _cursor.getInt(_cursorIndexOfDpi);
        _result.setPrintLanguageType(_cursor.getInt(_cursorIndexOfPrintLanguageType));
        _result.setPrintLanguage(_cursor.isNull(_cursorIndexOfPrintLanguage) ? null : _cursor.getString(_cursorIndexOfPrintLanguage));
        _result.setCodePage(_cursor.isNull(_cursorIndexOfCodePage) ? null : _cursor.getString(_cursorIndexOfCodePage));
        _result.setGraphicsCommand(_cursor.getInt(_cursorIndexOfGraphicsCommand));
        _result.setSkipLinesAfterJob(_cursor.getInt(_cursorIndexOfSkipLinesAfterJob));
        _result.setCutCommand(_cursor.getInt(_cursorIndexOfCutCommand));
        _result.pulseCommand = _cursor.getInt(_cursorIndexOfPulseCommand);
        final boolean _tmpIsAddFrame;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsAddFrame);
        _tmpIsAddFrame = _tmp_1 != 0;
        _result.setAddFrame(_tmpIsAddFrame);
        _result.setSleepAfter(_cursor.getInt(_cursorIndexOfSleepAfter));
        _result.setLan_delayMS(_cursor.getInt(_cursorIndexOfDelayMS));
        _result.abs = _cursor.getInt(_cursorIndexOfAbs);
        _result.setDarkness(_cursor.getInt(_cursorIndexOfDarkness));
        _result.setBytes_init(_cursor.isNull(_cursorIndexOfBytes_init) ? null : _cursor.getString(_cursorIndexOfBytes_init));
        _result.setBytes_finish(_cursor.isNull(_cursorIndexOfBytes_finish) ? null : _cursor.getString(_cursorIndexOfBytes_finish));
        _result.setPageName(_cursor.isNull(_cursorIndexOfPageName) ? null : _cursor.getString(_cursorIndexOfPageName));
        final boolean _tmpUseDithering;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfUseDithering);
        _tmpUseDithering = _tmp_2 != 0;
        _result.setUseDithering(_tmpUseDithering);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The query is released after this one use; getDefault keeps no state between calls.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<PrinterEntity>> getAllLive() {
    // Same query and ordering as getAll, newest id first, but delivered through LiveData instead
    // of a direct return.
    final String _sql = "SELECT * from printers ORDER BY id DESC";
    // The query object is acquired once and kept for the whole life of the LiveData, because the
    // Callable reruns it on every refresh. It is released in finalize, not after each run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createLiveData watches the printers table. The Callable runs when the LiveData becomes
    // active and again after the invalidation tracker notices writes to that table, including
    // those made through this class. false means each run is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"printers"}, false, new Callable<List<PrinterEntity>>() {
      @Override
      public List<PrinterEntity> call() throws Exception {
        // This method makes no suspending-transaction check; the query runs when Room refreshes
        // the LiveData, not on the thread that called getAllLive.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "current");
          final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
          final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
          final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
          final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
          final int _cursorIndexOfVid = CursorUtil.getColumnIndexOrThrow(_cursor, "vid");
          final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
          final int _cursorIndexOfBaud = CursorUtil.getColumnIndexOrThrow(_cursor, "baud");
          final int _cursorIndexOfSerialComDriver = CursorUtil.getColumnIndexOrThrow(_cursor, "serialComDriver");
          final int _cursorIndexOfProfileClass = CursorUtil.getColumnIndexOrThrow(_cursor, "profileClass");
          final int _cursorIndexOfDots = CursorUtil.getColumnIndexOrThrow(_cursor, "dots");
          final int _cursorIndexOfDpi = CursorUtil.getColumnIndexOrThrow(_cursor, "dpi");
          final int _cursorIndexOfPrintLanguageType = CursorUtil.getColumnIndexOrThrow(_cursor, "printLanguageType");
          final int _cursorIndexOfPrintLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "printLanguage");
          final int _cursorIndexOfCodePage = CursorUtil.getColumnIndexOrThrow(_cursor, "codePage");
          final int _cursorIndexOfGraphicsCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "graphicsCommand");
          final int _cursorIndexOfSkipLinesAfterJob = CursorUtil.getColumnIndexOrThrow(_cursor, "skipLinesAfterJob");
          final int _cursorIndexOfCutCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "cutCommand");
          final int _cursorIndexOfPulseCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "pulseCommand");
          final int _cursorIndexOfIsAddFrame = CursorUtil.getColumnIndexOrThrow(_cursor, "addFrame");
          final int _cursorIndexOfSleepAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepAfter");
          final int _cursorIndexOfDelayMS = CursorUtil.getColumnIndexOrThrow(_cursor, "lan_delayMS");
          final int _cursorIndexOfAbs = CursorUtil.getColumnIndexOrThrow(_cursor, "abs");
          final int _cursorIndexOfDarkness = CursorUtil.getColumnIndexOrThrow(_cursor, "darkness");
          final int _cursorIndexOfBytes_init = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_init");
          final int _cursorIndexOfBytes_finish = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_finish");
          final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageName");
          final int _cursorIndexOfUseDithering = CursorUtil.getColumnIndexOrThrow(_cursor, "useDithering");
          // A fresh list is built on every refresh, so observers never see an earlier list
          // modified in place.
          final List<PrinterEntity> _result = new ArrayList<PrinterEntity>(_cursor.getCount());
          // Mapping follows the same rules as getAll: strings null-checked, integers read
          // directly, and flags true when nonzero.
          while (_cursor.moveToNext()) {
            final PrinterEntity _item;
            _item = new PrinterEntity();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            _item.setDescription(_tmpDescription);
            final boolean _tmpIsCurrent;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsCurrent);
            _tmpIsCurrent = _tmp != 0;
            _item.setCurrent(_tmpIsCurrent);
            final int _tmpProtocol;
            _tmpProtocol = _cursor.getInt(_cursorIndexOfProtocol);
            _item.setProtocol(_tmpProtocol);
            final String _tmpMac;
            if (_cursor.isNull(_cursorIndexOfMac)) {
              _tmpMac = null;
            } else {
              _tmpMac = _cursor.getString(_cursorIndexOfMac);
            }
            _item.setMac(_tmpMac);
            final String _tmpHost;
            if (_cursor.isNull(_cursorIndexOfHost)) {
              _tmpHost = null;
            } else {
              _tmpHost = _cursor.getString(_cursorIndexOfHost);
            }
            _item.setHost(_tmpHost);
            final int _tmpPort;
            _tmpPort = _cursor.getInt(_cursorIndexOfPort);
            _item.setPort(_tmpPort);
            final String _tmpVid;
            if (_cursor.isNull(_cursorIndexOfVid)) {
              _tmpVid = null;
            } else {
              _tmpVid = _cursor.getString(_cursorIndexOfVid);
            }
            _item.setVid(_tmpVid);
            final String _tmpPid;
            if (_cursor.isNull(_cursorIndexOfPid)) {
              _tmpPid = null;
            } else {
              _tmpPid = _cursor.getString(_cursorIndexOfPid);
            }
            _item.setPid(_tmpPid);
            final int _tmpBaud;
            _tmpBaud = _cursor.getInt(_cursorIndexOfBaud);
            _item.setBaud(_tmpBaud);
            final String _tmpSerialComDriver;
            if (_cursor.isNull(_cursorIndexOfSerialComDriver)) {
              _tmpSerialComDriver = null;
            } else {
              _tmpSerialComDriver = _cursor.getString(_cursorIndexOfSerialComDriver);
            }
            _item.setSerialComDriver(_tmpSerialComDriver);
            final String _tmpProfileClass;
            if (_cursor.isNull(_cursorIndexOfProfileClass)) {
              _tmpProfileClass = null;
            } else {
              _tmpProfileClass = _cursor.getString(_cursorIndexOfProfileClass);
            }
            _item.setProfileClass(_tmpProfileClass);
            final int _tmpDots;
            _tmpDots = _cursor.getInt(_cursorIndexOfDots);
            _item.dots = _tmpDots;
            final int _tmpDpi;
            _tmpDpi = _cursor.getInt(_cursorIndexOfDpi);
            _item.dpi = _tmpDpi;
            final int _tmpPrintLanguageType;
            _tmpPrintLanguageType = _cursor.getInt(_cursorIndexOfPrintLanguageType);
            _item.setPrintLanguageType(_tmpPrintLanguageType);
            final String _tmpPrintLanguage;
            if (_cursor.isNull(_cursorIndexOfPrintLanguage)) {
              _tmpPrintLanguage = null;
            } else {
              _tmpPrintLanguage = _cursor.getString(_cursorIndexOfPrintLanguage);
            }
            _item.setPrintLanguage(_tmpPrintLanguage);
            final String _tmpCodePage;
            if (_cursor.isNull(_cursorIndexOfCodePage)) {
              _tmpCodePage = null;
            } else {
              _tmpCodePage = _cursor.getString(_cursorIndexOfCodePage);
            }
            _item.setCodePage(_tmpCodePage);
            final int _tmpGraphicsCommand;
            _tmpGraphicsCommand = _cursor.getInt(_cursorIndexOfGraphicsCommand);
            _item.setGraphicsCommand(_tmpGraphicsCommand);
            final int _tmpSkipLinesAfterJob;
            _tmpSkipLinesAfterJob = _cursor.getInt(_cursorIndexOfSkipLinesAfterJob);
            _item.setSkipLinesAfterJob(_tmpSkipLinesAfterJob);
            final int _tmpCutCommand;
            _tmpCutCommand = _cursor.getInt(_cursorIndexOfCutCommand);
            _item.setCutCommand(_tmpCutCommand);
            final int _tmpPulseCommand;
            _tmpPulseCommand = _cursor.getInt(_cursorIndexOfPulseCommand);
            _item.pulseCommand = _tmpPulseCommand;
            final boolean _tmpIsAddFrame;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsAddFrame);
            // addFrame reads as true for any nonzero stored value.
            _tmpIsAddFrame = _tmp_1 != 0;
            _item.setAddFrame(_tmpIsAddFrame);
            final int _tmpSleepAfter;
            _tmpSleepAfter = _cursor.getInt(_cursorIndexOfSleepAfter);
            _item.setSleepAfter(_tmpSleepAfter);
            final int _tmpDelayMS;
            _tmpDelayMS = _cursor.getInt(_cursorIndexOfDelayMS);
            _item.setLan_delayMS(_tmpDelayMS);
            final int _tmpAbs;
            _tmpAbs = _cursor.getInt(_cursorIndexOfAbs);
            _item.abs = _tmpAbs;
            final int _tmpDarkness;
            _tmpDarkness = _cursor.getInt(_cursorIndexOfDarkness);
            _item.setDarkness(_tmpDarkness);
            final String _tmpBytes_init;
            if (_cursor.isNull(_cursorIndexOfBytes_init)) {
              _tmpBytes_init = null;
            } else {
              _tmpBytes_init = _cursor.getString(_cursorIndexOfBytes_init);
            }
            _item.setBytes_init(_tmpBytes_init);
            final String _tmpBytes_finish;
            if (_cursor.isNull(_cursorIndexOfBytes_finish)) {
              _tmpBytes_finish = null;
            } else {
              _tmpBytes_finish = _cursor.getString(_cursorIndexOfBytes_finish);
            }
            _item.setBytes_finish(_tmpBytes_finish);
            final String _tmpPageName;
            if (_cursor.isNull(_cursorIndexOfPageName)) {
              _tmpPageName = null;
            } else {
              _tmpPageName = _cursor.getString(_cursorIndexOfPageName);
            }
            _item.setPageName(_tmpPageName);
            final boolean _tmpUseDithering;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfUseDithering);
            // useDithering uses the same nonzero-is-true rule as the other two flags.
            _tmpUseDithering = _tmp_2 != 0;
            _item.setUseDithering(_tmpUseDithering);
            // Rows are appended in cursor order, which keeps the id-descending order of the query.
            _result.add(_item);
          }
          // An empty table yields an empty list to observers, not null.
          return _result;
        } finally {
          // Only the cursor is closed on each run; the statement must stay alive for the next
          // refresh.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once the Callable itself is garbage-collected, which can happen
        // only after the LiveData no longer refers to it. When that happens is up to the garbage
        // collector.
        _statement.release();
      }
    });
  }

  @Override
  public PrinterEntity getByUsbParam(final String pid, final String vid) {
    // Both pid and vid must match. Binding follows the SQL, with pid at 1 and vid at 2, the
    // reverse of the order in which the vid and pid columns sit in the table.
    final String _sql = "SELECT * from printers where pid = ? and vid = ?";
    // Two argument slots, for pid then vid.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null pid binds NULL. The equality is then never true, so the lookup returns null.
    if (pid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, pid);
    }
    _argIndex = 2;
    // The same applies to vid: one null argument is enough to match no row, whatever the other
    // argument holds.
    if (vid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, vid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfIsCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "current");
      final int _cursorIndexOfProtocol = CursorUtil.getColumnIndexOrThrow(_cursor, "protocol");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
      final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
      final int _cursorIndexOfVid = CursorUtil.getColumnIndexOrThrow(_cursor, "vid");
      final int _cursorIndexOfPid = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final int _cursorIndexOfBaud = CursorUtil.getColumnIndexOrThrow(_cursor, "baud");
      final int _cursorIndexOfSerialComDriver = CursorUtil.getColumnIndexOrThrow(_cursor, "serialComDriver");
      final int _cursorIndexOfProfileClass = CursorUtil.getColumnIndexOrThrow(_cursor, "profileClass");
      final int _cursorIndexOfDots = CursorUtil.getColumnIndexOrThrow(_cursor, "dots");
      final int _cursorIndexOfDpi = CursorUtil.getColumnIndexOrThrow(_cursor, "dpi");
      final int _cursorIndexOfPrintLanguageType = CursorUtil.getColumnIndexOrThrow(_cursor, "printLanguageType");
      final int _cursorIndexOfPrintLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "printLanguage");
      final int _cursorIndexOfCodePage = CursorUtil.getColumnIndexOrThrow(_cursor, "codePage");
      final int _cursorIndexOfGraphicsCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "graphicsCommand");
      final int _cursorIndexOfSkipLinesAfterJob = CursorUtil.getColumnIndexOrThrow(_cursor, "skipLinesAfterJob");
      final int _cursorIndexOfCutCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "cutCommand");
      final int _cursorIndexOfPulseCommand = CursorUtil.getColumnIndexOrThrow(_cursor, "pulseCommand");
      final int _cursorIndexOfIsAddFrame = CursorUtil.getColumnIndexOrThrow(_cursor, "addFrame");
      final int _cursorIndexOfSleepAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepAfter");
      final int _cursorIndexOfDelayMS = CursorUtil.getColumnIndexOrThrow(_cursor, "lan_delayMS");
      final int _cursorIndexOfAbs = CursorUtil.getColumnIndexOrThrow(_cursor, "abs");
      final int _cursorIndexOfDarkness = CursorUtil.getColumnIndexOrThrow(_cursor, "darkness");
      final int _cursorIndexOfBytes_init = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_init");
      final int _cursorIndexOfBytes_finish = CursorUtil.getColumnIndexOrThrow(_cursor, "bytes_finish");
      final int _cursorIndexOfPageName = CursorUtil.getColumnIndexOrThrow(_cursor, "pageName");
      final int _cursorIndexOfUseDithering = CursorUtil.getColumnIndexOrThrow(_cursor, "useDithering");
      final PrinterEntity _result;
      // Only the first matching row is mapped. Several printers with the same pid and vid pair
      // yield just one of them, with no ORDER BY to fix which.
      if(_cursor.moveToFirst()) {
        _result = new PrinterEntity();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        _result.setDescription(_tmpDescription);
        final boolean _tmpIsCurrent;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsCurrent);
        _tmpIsCurrent = _tmp != 0;
        _result.setCurrent(_tmpIsCurrent);
        final int _tmpProtocol;
        _tmpProtocol = _cursor.getInt(_cursorIndexOfProtocol);
        _result.setProtocol(_tmpProtocol);
        final String _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getString(_cursorIndexOfMac);
        }
        _result.setMac(_tmpMac);
        final String _tmpHost;
        if (_cursor.isNull(_cursorIndexOfHost)) {
          _tmpHost = null;
        } else {
          _tmpHost = _cursor.getString(_cursorIndexOfHost);
        }
        _result.setHost(_tmpHost);
        final int _tmpPort;
        _tmpPort = _cursor.getInt(_cursorIndexOfPort);
        _result.setPort(_tmpPort);
        final String _tmpVid;
        if (_cursor.isNull(_cursorIndexOfVid)) {
          _tmpVid = null;
        } else {
          _tmpVid = _cursor.getString(_cursorIndexOfVid);
        }
        _result.setVid(_tmpVid);
        final String _tmpPid;
        if (_cursor.isNull(_cursorIndexOfPid)) {
          _tmpPid = null;
        } else {
          _tmpPid = _cursor.getString(_cursorIndexOfPid);
        }
        _result.setPid(_tmpPid);
        final int _tmpBaud;
        _tmpBaud = _cursor.getInt(_cursorIndexOfBaud);
        _result.setBaud(_tmpBaud);
        final String _tmpSerialComDriver;
        if (_cursor.isNull(_cursorIndexOfSerialComDriver)) {
          _tmpSerialComDriver = null;
        } else {
          _tmpSerialComDriver = _cursor.getString(_cursorIndexOfSerialComDriver);
        }
        _result.setSerialComDriver(_tmpSerialComDriver);
        final String _tmpProfileClass;
        if (_cursor.isNull(_cursorIndexOfProfileClass)) {
          _tmpProfileClass = null;
        } else {
          _tmpProfileClass = _cursor.getString(_cursorIndexOfProfileClass);
        }
        _result.setProfileClass(_tmpProfileClass);
        _result.dots = _cursor.getInt(_cursorIndexOfDots);
        _result.dpi = _cursor.getInt(_cursorIndexOfDpi);
        _result.setPrintLanguageType(_cursor.getInt(_cursorIndexOfPrintLanguageType));
        _result.setPrintLanguage(_cursor.isNull(_cursorIndexOfPrintLanguage) ? null : _cursor.getString(_cursorIndexOfPrintLanguage));
        _result.setCodePage(_cursor.isNull(_cursorIndexOfCodePage) ? null : _cursor.getString(_cursorIndexOfCodePage));
        _result.setGraphicsCommand(_cursor.getInt(_cursorIndexOfGraphicsCommand));
        _result.setSkipLinesAfterJob(_cursor.getInt(_cursorIndexOfSkipLinesAfterJob));
        _result.setCutCommand(_cursor.getInt(_cursorIndexOfCutCommand));
        _result.pulseCommand = _cursor.getInt(_cursorIndexOfPulseCommand);
        final boolean _tmpIsAddFrame;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsAddFrame);
        _tmpIsAddFrame = _tmp_1 != 0;
        _result.setAddFrame(_tmpIsAddFrame);
        _result.setSleepAfter(_cursor.getInt(_cursorIndexOfSleepAfter));
        _result.setLan_delayMS(_cursor.getInt(_cursorIndexOfDelayMS));
        _result.abs = _cursor.getInt(_cursorIndexOfAbs);
        _result.setDarkness(_cursor.getInt(_cursorIndexOfDarkness));
        _result.setBytes_init(_cursor.isNull(_cursorIndexOfBytes_init) ? null : _cursor.getString(_cursorIndexOfBytes_init));
        _result.setBytes_finish(_cursor.isNull(_cursorIndexOfBytes_finish) ? null : _cursor.getString(_cursorIndexOfBytes_finish));
        _result.setPageName(_cursor.isNull(_cursorIndexOfPageName) ? null : _cursor.getString(_cursorIndexOfPageName));
        final boolean _tmpUseDithering;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfUseDithering);
        _tmpUseDithering = _tmp_2 != 0;
        _result.setUseDithering(_tmpUseDithering);
      } else {
        // No row has both this pid and this vid.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Every column maps directly to an int, String or boolean, so no type converters are listed and
  // the returned list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
