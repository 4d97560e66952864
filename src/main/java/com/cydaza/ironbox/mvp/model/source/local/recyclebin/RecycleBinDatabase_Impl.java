/*
 * Room database implementation for the recycle_file_info table, which records a file name, an
 * integer recycleTime, and original and recycled file paths under an autoincrement id.
 * createOpenHelper supplies a schema version 1 delegate. The delegate builds the table, checks the
 * live schema against the expected one and passes lifecycle events on to registered callbacks.
 * Writes to recycle_file_info are reported through the invalidation tracker; clearAllTables wipes
 * the table and compacts the file, and getRecycleFileInfoDao returns a single DAO built on first
 * use.
 */
package com.cydaza.ironbox.mvp.model.source.local.recyclebin;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import unnamed.RecycleFileDaoImpl;
import unnamed.RecycleFileDao;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

@SuppressWarnings("unchecked")
public final class RecycleBinDatabase_Impl extends RecycleBinDatabase {
    /**
     * Set by getRecycleFileInfoDao under the instance lock; volatile makes the lock-free read in
     * that getter see the finished object.
     */
    public volatile RecycleFileDao _recycleFileInfoDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 is compared by RoomOpenHelper with the stored schema version to pick creation
        // or upgrade.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The column set and NOT NULL flags must match the validation map below;
                // recycleTime is stored as INTEGER and the other data columns as TEXT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `recycle_file_info` (`fileName` TEXT NOT NULL, `recycleTime` INTEGER NOT NULL, `originFilePath` TEXT NOT NULL, `recycleFilePath` TEXT NOT NULL, `id_recycle_file_info` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row id 42 of room_master_table stores the identity hash that RoomOpenHelper
                // compares with the hashes passed at the end of this constructor call.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fc41834eda65c4654e1447ddd38f5dfb')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops the table for a destructive migration, then gives each registered callback
                // its onDestructiveMigration notice; no callbacks means mCallbacks is null.
                _db.execSQL("DROP TABLE IF EXISTS `recycle_file_info`");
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
                // The database reference and tracker setup come before the callbacks, so those
                // callbacks run against an initialised database.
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
                // Removes FTS sync triggers before migration; this schema defines no FTS tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Expected columns, with capacity 5 for five entries. Column arguments are name,
                // affinity, notNull, primary key position, default value and origin, and only
                // id_recycle_file_info sits at position 1.
                final HashMap<String, TableInfo.Column> _columnsRecycleFileInfo = new HashMap<String, TableInfo.Column>(5);
                _columnsRecycleFileInfo.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, 1));
                _columnsRecycleFileInfo.put("recycleTime", new TableInfo.Column("recycleTime", "INTEGER", true, 0, null, 1));
                _columnsRecycleFileInfo.put("originFilePath", new TableInfo.Column("originFilePath", "TEXT", true, 0, null, 1));
                _columnsRecycleFileInfo.put("recycleFilePath", new TableInfo.Column("recycleFilePath", "TEXT", true, 0, null, 1));
                _columnsRecycleFileInfo.put("id_recycle_file_info", new TableInfo.Column("id_recycle_file_info", "INTEGER", true, 1, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecycleFileInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecycleFileInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecycleFileInfo = new TableInfo("recycle_file_info", _columnsRecycleFileInfo, _foreignKeysRecycleFileInfo, _indicesRecycleFileInfo);
                // Reads the actual table from the database. A mismatch returns false with an
                // Expected/Found description instead of accepting a schema that differs from the
                // one declared above.
                final TableInfo _existingRecycleFileInfo = TableInfo.read(_db, "recycle_file_info");
                if (! _infoRecycleFileInfo.equals(_existingRecycleFileInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "recycle_file_info(com.cydaza.ironbox.mvp.model.bean.RecycleFileInfo).\n"
                            + " Expected:\n" + _infoRecycleFileInfo + "\n"
                            + " Found:\n" + _existingRecycleFileInfo);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "fc41834eda65c4654e1447ddd38f5dfb", "ab8790312170029cf3dfde0225304c25");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // With no shadow tables or views, invalidation is tracked for recycle_file_info alone.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "recycle_file_info");
    }

    @Override
    public void clearAllTables() {
        // Fails fast on the main thread unless main-thread queries were enabled for this database.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // The delete sits inside a transaction; an exception skips setTransactionSuccessful,
            // so endTransaction rolls it back.
            _db.execSQL("DELETE FROM `recycle_file_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Checkpointing the WAL fully before VACUUM lets the vacuum shrink the main file; the
            // returned cursor is closed at once.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run within a transaction, so it only runs once no outer transaction is
            // left open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public RecycleFileDao getRecycleFileInfoDao() {
        // Lock-free return on the common path; the synchronized re-check makes concurrent first
        // calls share one RecycleFileDaoImpl.
        if (_recycleFileInfoDao != null) {
            return _recycleFileInfoDao;
        } else {
            synchronized(this) {
                if(_recycleFileInfoDao == null) {
                    _recycleFileInfoDao = new RecycleFileDaoImpl(this);
                }
                return _recycleFileInfoDao;
            }
        }
    }
}
