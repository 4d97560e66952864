/*
 * Room database implementation for a single private_text table at schema version 1, holding title,
 * time and content text, an integer type and an autoincrement id. The open helper's delegate
 * creates the table, validates it against the expected shape, and relays create, open and
 * destructive-migration events to registered callbacks. Change notification covers private_text
 * only. clearAllTables deletes every row and then checkpoints and vacuums, and getPrivateTextDao
 * returns one lazily created DAO.
 */
package com.cydaza.ironbox.mvp.model.source.local.PrivateText;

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

@SuppressWarnings("unchecked")
public final class PrivateTextDatabase_Impl extends PrivateTextDatabase {
    /**
     * Cached DAO; volatile pairs with the synchronized block in getPrivateTextDao so readers
     * outside the lock see it fully constructed.
     */
    public volatile PrivateTextDao _privateTextDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1, which RoomOpenHelper checks against the database file when choosing
        // between create and upgrade.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Five columns, all NOT NULL; type is INTEGER while the other non-id columns are
                // TEXT, matching the map in onValidateSchema.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `private_text` (`title` TEXT NOT NULL, `time` TEXT NOT NULL, `content` TEXT NOT NULL, `type` INTEGER NOT NULL, `id_private_text` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the identity hash at the fixed id 42; it must equal the first hash given
                // to RoomOpenHelper, or the open check rejects the file.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0bd40f29f935098315a2b3327d12ad35')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Destructive path drops private_text, then notifies each callback through
                // onDestructiveMigration; the null check covers a database built without
                // callbacks.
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
                // mDatabase and the invalidation tracker are set up before callbacks, so callbacks
                // already run against an initialised database.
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
                // Drops FTS sync triggers ahead of migration; none are declared in this schema.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Capacity 5 for five columns; in each Column the fourth argument is the primary
                // key position, which is 1 only for id_private_text and 0 otherwise.
                final HashMap<String, TableInfo.Column> _columnsPrivateText = new HashMap<String, TableInfo.Column>(5);
                _columnsPrivateText.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                _columnsPrivateText.put("time", new TableInfo.Column("time", "TEXT", true, 0, null, 1));
                _columnsPrivateText.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
                _columnsPrivateText.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                _columnsPrivateText.put("id_private_text", new TableInfo.Column("id_private_text", "INTEGER", true, 1, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPrivateText = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesPrivateText = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoPrivateText = new TableInfo("private_text", _columnsPrivateText, _foreignKeysPrivateText, _indicesPrivateText);
                // TableInfo.equals compares the expected table with the on-disk one; on mismatch
                // the message lists both, so the differing column or flag is visible.
                final TableInfo _existingPrivateText = TableInfo.read(_db, "private_text");
                if (! _infoPrivateText.equals(_existingPrivateText)) {
                    return new RoomOpenHelper.ValidationResult(false, "private_text(com.cydaza.ironbox.mvp.model.bean.PrivateTextItem).\n"
                            + " Expected:\n" + _infoPrivateText + "\n"
                            + " Found:\n" + _existingPrivateText);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "0bd40f29f935098315a2b3327d12ad35", "f3c5e8db3cad9fc27cc4b285345d6fd2");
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
        // Only private_text is registered with the tracker, since there are no shadow tables or
        // views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "private_text");
    }

    @Override
    public void clearAllTables() {
        // Room refuses this call on the main thread unless main-thread queries were allowed.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Runs inside a transaction, so a failure leaves the rows intact once endTransaction
            // rolls back.
            _db.execSQL("DELETE FROM `private_text`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The full WAL checkpoint comes first, so VACUUM then compacts a file holding every
            // committed page; the query cursor is closed immediately.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // Skips VACUUM while an enclosing transaction remains open, because SQLite rejects
            // VACUUM inside one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public PrivateTextDao getPrivateTextDao() {
        // The first check runs without the lock; the second check inside synchronized ensures at
        // most one PrivateTextDaoImpl is built.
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
