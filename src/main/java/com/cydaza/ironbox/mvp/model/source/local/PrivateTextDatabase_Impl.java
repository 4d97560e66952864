/*
 * Implements the Room database behind a single `private_text` table. createOpenHelper gives a
 * RoomOpenHelper a delegate that creates, drops, validates and opens the schema, then passes it as
 * the callback to the configured SQLite helper factory. On open, the delegate keeps the database
 * handle and starts the invalidation tracker that createInvalidationTracker set to watch
 * `private_text`. clearAllTables empties that table inside a transaction, and getPrivateTextDao
 * lazily builds one DAO bound to this database.
 */
package com.cydaza.ironbox.mvp.model.source.local;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import unnamed.PrivateTextDao;
import unnamed.PrivateTextDaoImpl;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class PrivateTextDatabase_Impl extends PrivateTextDatabase {
  /**
   * Volatile so the unlocked null check in getPrivateTextDao sees a DAO fully published by another
   * thread.
   */
  public volatile PrivateTextDao _privateTextDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate is built for schema version 1; the identity hash written in createAllTables is
    // the first of the two strings passed after it.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // `id_private_text` is an AUTOINCREMENT key, so SQLite assigns new ids and does not reuse
        // a deleted row's id; every other column rejects nulls.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `private_text` (`title` TEXT NOT NULL, `time` TEXT NOT NULL, `content` TEXT NOT NULL, `type` INTEGER NOT NULL, `id_private_text` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps one row, so recreating the tables overwrites the
        // stored hash rather than adding another.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0bd40f29f935098315a2b3327d12ad35')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the data table is dropped; any registered callbacks are then told a destructive
        // migration took place.
        _db.execSQL("DROP TABLE IF EXISTS `private_text`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored and the tracker set up on this connection before user callbacks run
        // their onOpen.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Describes the expected shape of `private_text` and compares it with what TableInfo.read
        // finds. Any difference in type, nullability or primary-key position fails validation, and
        // the message shows both shapes. Only the id column has primary-key position 1.
        final HashMap<String, TableInfo.Column> _columnsPrivateText = new HashMap<String, TableInfo.Column>(5);
        _columnsPrivateText.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsPrivateText.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, 1));
        _columnsPrivateText.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
        _columnsPrivateText.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsPrivateText.put("id_private_text", new TableInfo.Column("id_private_text", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrivateText = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPrivateText = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPrivateText = new TableInfo("private_text", _columnsPrivateText, _foreignKeysPrivateText, _indicesPrivateText);
        final TableInfo _existingPrivateText = TableInfo.read(_db, "private_text");
        if (! _infoPrivateText.equals(_existingPrivateText)) {
          return new RoomOpenHelper.ValidationResult(false, "private_text(com.cydaza.ironbox.mvp.model.bean.PrivateTextItem).\n"
                  + " Expected:\n" + _infoPrivateText + "\n"
                  + " Found:\n" + _existingPrivateText);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0bd40f29f935098315a2b3327d12ad35", "f3c5e8db3cad9fc27cc4b285345d6fd2");
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The configured factory builds the real helper; the RoomOpenHelper only serves as its
    // callback.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so the tracker watches `private_text` alone.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "private_text");
  }

  @Override
  public void clearAllTables() {
    // Stops the call on the main thread, because the delete, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `private_text`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and a VACUUM reclaim the space left by
      // deleted rows. VACUUM is skipped while an outer transaction is still open, because SQLite
      // cannot vacuum inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PrivateTextDao getPrivateTextDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each building one.
    if (_privateTextDao != null) {
      return _privateTextDao;
    } else {
      synchronized(this) {
        if(_privateTextDao == null) {
          _privateTextDao = new PrivateTextDaoImpl(this);
        }
        return _privateTextDao;
      }
    }
  }
}
