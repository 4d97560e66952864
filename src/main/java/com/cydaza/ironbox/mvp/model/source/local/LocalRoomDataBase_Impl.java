/*
 * Room database implementation that owns one table, code_info, at schema version 1.
 * createOpenHelper wraps a RoomOpenHelper delegate inside a helper built by the configured
 * factory; the delegate creates, drops and validates the table and forwards lifecycle events to
 * registered callbacks. createInvalidationTracker watches code_info for change notification,
 * clearAllTables empties it off the main thread, and getCodeInfoDao hands out one lazily built DAO
 * shared by all callers.
 */
package com.cydaza.ironbox.mvp.model.source.local;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import unnamed.CodeInfoDao;
import unnamed.CodeInfoDaoImpl;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings("unchecked")
public final class LocalRoomDataBase_Impl extends LocalRoomDataBase {
    /**
     * Written only by getCodeInfoDao; volatile so the unlocked read there sees an instance fully
     * published by another thread.
     */
    public volatile CodeInfoDao _codeInfoDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 is the schema version RoomOpenHelper compares with the version stored in the file
        // when deciding between creating the schema and running migrations.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // All columns are NOT NULL and id_code_info is the autoincrement primary key;
                // onValidateSchema must describe exactly these columns or opening fails.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `code_info` (`iconBase64` TEXT NOT NULL, `title` TEXT NOT NULL, `accountNumber` TEXT NOT NULL, `password` TEXT NOT NULL, `applicationName` TEXT NOT NULL, `link` TEXT NOT NULL, `note` TEXT NOT NULL, `id_code_info` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `packageName` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds the identity hash; RoomOpenHelper checks it on open against the
                // hashes passed to its constructor below, so both places must stay equal.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8582cda2fd5fd33870e71f25224cbc0a')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Used for destructive migration: the table is dropped, then each registered
                // callback is told; mCallbacks is null when none were added.
                _db.execSQL("DROP TABLE IF EXISTS `code_info`");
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
                // mDatabase is set and the invalidation tracker is prepared on this connection
                // before user callbacks run, so those callbacks see an initialised database.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Clears full-text-search sync triggers before migrating; this schema declares no
                // FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected shape: each Column takes name, type affinity, notNull, primary key
                // position, default and origin, so id_code_info alone has position 1; capacity 9
                // matches the nine columns.
                final HashMap<String, TableInfo.Column> _columnsCodeInfo = new HashMap<String, TableInfo.Column>(9);
                _columnsCodeInfo.put("iconBase64", new TableInfo.Column("iconBase64", "TEXT", true, 0, null, 1));
                _columnsCodeInfo.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsCodeInfo.put("accountNumber", new TableInfo.Column("accountNumber", "TEXT", true, 0, null, 1));
                _columnsCodeInfo.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, 1));
                _columnsCodeInfo.put("applicationName", new TableInfo.Column("applicationName", "TEXT", true, 0, null, 1));
                _columnsCodeInfo.put("link", new TableInfo.Column("link", "TEXT", true, 0, null, 1));
                _columnsCodeInfo.put("note", new TableInfo.Column("note", "TEXT", true, 0, null, 1));
                _columnsCodeInfo.put("id_code_info", new TableInfo.Column("id_code_info", "INTEGER", true, 1, null, 1));
                _columnsCodeInfo.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCodeInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCodeInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoCodeInfo = new TableInfo("code_info", _columnsCodeInfo, _foreignKeysCodeInfo, _indicesCodeInfo);
                // Reads the live schema and compares columns, foreign keys and indices; any
                // difference yields a failed result whose Expected/Found text RoomOpenHelper
                // reports as an error.
                final TableInfo _existingCodeInfo = TableInfo.read(_db, "code_info");
                if (! _infoCodeInfo.equals(_existingCodeInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "code_info(com.cydaza.ironbox.mvp.model.bean.CodeInfo).\n"
                            + " Expected:\n" + _infoCodeInfo + "\n"
                            + " Found:\n" + _existingCodeInfo);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "8582cda2fd5fd33870e71f25224cbc0a", "d39d1eca5699748fb4c6e13ab6e7cf45");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views map onto code_info, so the tracker observes that table name
        // alone.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "code_info");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If the delete throws, setTransactionSuccessful is skipped and endTransaction in the
            // finally rolls the delete back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `code_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Forces WAL contents into the main file so the following VACUUM can reclaim the freed
            // pages; the cursor is closed straight away.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped when a caller's outer
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public CodeInfoDao getCodeInfoDao() {
        // Double-checked locking: the fast path skips the lock, and the re-check under
        // synchronized keeps concurrent first calls from building two DAOs.
        if (_codeInfoDao != null) {
            return _codeInfoDao;
        } else {
            synchronized(this) {
                if(_codeInfoDao == null) {
                    _codeInfoDao = new CodeInfoDaoImpl(this);
                }
                return _codeInfoDao;
            }
        }
    }
}
