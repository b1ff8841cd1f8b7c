/*
 * Room implementation of AppDatabase for a single table, table_history, at schema version 1. The
 * open helper's delegate creates or drops that table, runs registered callbacks on create and
 * open, and after a migration checks the live table against the expected columns. The invalidation
 * tracker observes only table_history. clearAllTables empties it off the main thread and then
 * compacts the file.
 */
package com.torletor.video.downloader.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The two strings after the delegate are the identity hash that createAllTables stores and a
    // legacy hash. RoomOpenHelper compares them with the stored value on open to detect a schema
    // that differs from this code.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `table_history` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `url` TEXT, `date` TEXT, `filepath` TEXT, `isbookmark` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 of room_master_table holds the identity hash, so later opens can check that the
        // schema matches.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"93533319293c4a2c376497ab1e9d1f67\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `table_history`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callback was added, so the loop is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and the tracker set up on it before the callbacks run, so
        // callbacks can already query and observe changes.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each column is built as (name, type, notNull, primary key position). id is NOT NULL and
        // is key column 1, isbookmark is NOT NULL, and the other three are nullable with no key
        // position.
        final HashMap<String, TableInfo.Column> _columnsTableHistory = new HashMap<String, TableInfo.Column>(5);
        _columnsTableHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsTableHistory.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsTableHistory.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsTableHistory.put("filepath", new TableInfo.Column("filepath", "TEXT", false, 0));
        _columnsTableHistory.put("isbookmark", new TableInfo.Column("isbookmark", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTableHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTableHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTableHistory = new TableInfo("table_history", _columnsTableHistory, _foreignKeysTableHistory, _indicesTableHistory);
        final TableInfo _existingTableHistory = TableInfo.read(_db, "table_history");
        // Any difference in columns, keys or indices from what SQLite reports throws, and the
        // message holds both descriptions.
        if (! _infoTableHistory.equals(_existingTableHistory)) {
          throw new IllegalStateException("Migration didn't properly handle table_history(com.torletor.video.downloader.model.db.HistoryEntity).\n"
                  + " Expected:\n" + _infoTableHistory + "\n"
                  + " Found:\n" + _existingTableHistory);
        }
      }
    }, "93533319293c4a2c376497ab1e9d1f67", "301fab522d6edcce295cef72ad7d2a9d");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "table_history");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `table_history`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction is ended before the WAL checkpoint. VACUUM runs only when no outer
      // transaction is still open, because SQLite cannot vacuum inside one.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
