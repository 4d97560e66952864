/*
 * Room data access for the code_info table, mapping each CodeInfo to nine columns and back. The
 * constructor prepares reusable insert and update adapters bound to one RoomDatabase. The write
 * methods return deferred Completables that run their statement inside a database transaction only
 * when subscribed. getAll returns a Flowable that re-reads the whole table whenever Room reports
 * the table changed. Bind indices in both adapters must follow the column order written in their
 * SQL, while getAll reads columns by name and so does not depend on SELECT * ordering.
 */
package unnamed;

import android.database.Cursor;

import com.cydaza.ironbox.mvp.model.bean.CodeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import io.reactivex.Completable;
import io.reactivex.Flowable;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;
import androidx.room.util.StringUtil;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RxRoom;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class CodeInfoDaoImpl implements CodeInfoDao {
    /**
     * Database shared by every statement here; each write brackets its work with this object's
     * beginTransaction and endTransaction.
     */
    public final RoomDatabase __db;

    /**
     * Used by insertAll and insertMany; it binds each entity in turn to the statement from
     * createQuery and executes it.
     */
    public final EntityInsertionAdapter<CodeInfo> __insertionAdapterOfCodeInfo;

    /**
     * Used by update; bind fills the nine SET values and then the id again for the WHERE clause.
     */
    public final EntityDeletionOrUpdateAdapter<CodeInfo> __updateAdapterOfCodeInfo;

    public CodeInfoDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCodeInfo = new EntityInsertionAdapter<CodeInfo>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so an entity with id 0 is not stored with an
                // explicit 0 key, and OR REPLACE makes a row whose id clashes with a stored one
                // replace that row instead of failing.
                return "INSERT OR REPLACE INTO `code_info` (`iconBase64`,`title`,`accountNumber`,`password`,`applicationName`,`link`,`note`,`id_code_info`,`packageName`) VALUES (?,?,?,?,?,?,?,nullif(?, 0),?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CodeInfo value) {
                // Each String getter binds SQL NULL when it returns null; indices 1 to 9 follow
                // the column list above, so reordering only one side shifts values into the wrong
                // columns.
                if (value.getIconBase64() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getIconBase64());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getAccountNumber() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAccountNumber());
                }
                if (value.getPassword() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPassword());
                }
                if (value.getApplicationName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getApplicationName());
                }
                if (value.getLink() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLink());
                }
                if (value.getNote() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getNote());
                }
                // The id is bound with bindLong without a null check; a value of 0 becomes NULL
                // through nullif in the SQL.
                stmt.bindLong(8, value.getId());
                if (value.getPackageName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getPackageName());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<CodeInfo>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `code_info` WHERE `id_code_info` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CodeInfo value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfCodeInfo = new EntityDeletionOrUpdateAdapter<CodeInfo>(__db) {
            @Override
            public String createQuery() {
                // The id is written to itself in SET and matched in WHERE; if no row has that id
                // nothing changes, and a constraint clash aborts the statement with an exception.
                return "UPDATE OR ABORT `code_info` SET `iconBase64` = ?,`title` = ?,`accountNumber` = ?,`password` = ?,`applicationName` = ?,`link` = ?,`note` = ?,`id_code_info` = ?,`packageName` = ? WHERE `id_code_info` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CodeInfo value) {
                if (value.getIconBase64() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getIconBase64());
                }
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getAccountNumber() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getAccountNumber());
                }
                if (value.getPassword() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getPassword());
                }
                if (value.getApplicationName() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getApplicationName());
                }
                if (value.getLink() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getLink());
                }
                if (value.getNote() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getNote());
                }
                stmt.bindLong(8, value.getId());
                if (value.getPackageName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getPackageName());
                }
                // Parameter 10 is the WHERE id, so the row is found by the same value written at
                // index 8.
                stmt.bindLong(10, value.getId());
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM code_info";
            }
        };
    }

    @Override
    public Completable insertAll(final List<CodeInfo> codeInfo) {
        // fromCallable defers the work: nothing touches the database until subscription, and each
        // new subscriber repeats the insert.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // If insert throws, setTransactionSuccessful is skipped and endTransaction in
                // finally rolls back the whole list, so a batch is stored all or nothing.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfCodeInfo.insert(codeInfo);
                    __db.setTransactionSuccessful();
                } finally {
                    __db.endTransaction();
                }
                return null;
            }
        });
    }

    @Override
    public Completable update(final CodeInfo codeInfo) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __db.beginTransaction();
                try {
                    // handle binds this entity and runs the UPDATE; an exception skips
                    // setTransactionSuccessful, so endTransaction rolls the change back.
                    __updateAdapterOfCodeInfo.handle(codeInfo);
                    __db.setTransactionSuccessful();
                } finally {
                    __db.endTransaction();
                }
                return null;
            }
        });
    }

    @Override
    public Flowable<List<CodeInfo>> getAll() {
        final String __sql = "SELECT * FROM code_info";
        // The query has no parameters, hence 0 bind arguments; the statement lives as long as the
        // Flowable's callable and is released in finalize below.
        final RoomSQLiteQuery __statement = RoomSQLiteQuery.acquire(__sql, 0);
        // createFlowable watches the code_info table and re-runs call after changes made through
        // this database, emitting a fresh complete list each time.
        return RxRoom.createFlowable(__db, new String[] {"code_info"}, new Callable<List<CodeInfo>>() {
            @Override
            public List<CodeInfo> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, __statement, false, null);
                try {
                    // Column indices are looked up by name once per query, not once per row.
                    final int _cursorIndexOfIconBase64 = CursorUtil.getColumnIndex(_cursor, "iconBase64");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
                    final int _cursorIndexOfAccountNumber = CursorUtil.getColumnIndex(_cursor, "accountNumber");
                    final int _cursorIndexOfPassword = CursorUtil.getColumnIndex(_cursor, "password");
                    final int _cursorIndexOfApplicationName = CursorUtil.getColumnIndex(_cursor, "applicationName");
                    final int _cursorIndexOfLink = CursorUtil.getColumnIndex(_cursor, "link");
                    final int _cursorIndexOfNote = CursorUtil.getColumnIndex(_cursor, "note");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id_code_info");
                    final int _cursorIndexOfPackageName = CursorUtil.getColumnIndex(_cursor, "packageName");
                    // Capacity is preset to the row count; an empty table yields an empty list,
                    // not null.
                    final List<CodeInfo> _result = new ArrayList<CodeInfo>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final CodeInfo _item;
                        final String _tmpIconBase64;
                        // getString gives null for a NULL column, so nulls written by the adapters
                        // come back as null fields.
                        _tmpIconBase64 = _cursor.getString(_cursorIndexOfIconBase64);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        final String _tmpAccountNumber;
                        _tmpAccountNumber = _cursor.getString(_cursorIndexOfAccountNumber);
                        final String _tmpPassword;
                        _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                        final String _tmpApplicationName;
                        _tmpApplicationName = _cursor.getString(_cursorIndexOfApplicationName);
                        final String _tmpLink;
                        _tmpLink = _cursor.getString(_cursorIndexOfLink);
                        final String _tmpNote;
                        _tmpNote = _cursor.getString(_cursorIndexOfNote);
                        final long _tmpId;
                        _tmpId = _cursor.getLong(_cursorIndexOfId);
                        final String _tmpPackageName;
                        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                        // Argument order must match CodeInfo's constructor: seven Strings, the
                        // long id eighth, then packageName.
                        _item = new CodeInfo(_tmpIconBase64,_tmpTitle,_tmpAccountNumber,_tmpPassword,_tmpApplicationName,_tmpLink,_tmpNote,_tmpId,_tmpPackageName);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when mapping a row throws.
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Returns the acquired query to Room's pool once the callable is
                // garbage-collected, after the Flowable is no longer referenced.
                __statement.release();
            }
        });
    }

    @Override
    public Completable insertMany(final CodeInfo... codeInfo) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __db.beginTransaction();
                try {
                    // Same all-or-nothing transaction as insertAll, applied to the varargs array;
                    // an empty array commits an empty transaction.
                    __insertionAdapterOfCodeInfo.insert(codeInfo);
                    __db.setTransactionSuccessful();
                } finally {
                    __db.endTransaction();
                }
                return null;
            }
        });
    }

    @Override
    public Completable deleteByIds(final List<Long> infoList) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The IN list length depends on the argument, so the SQL is built and compiled on
                // every call.
                final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
                _stringBuilder.append("delete from code_info where id_code_info in (");
                final int _inputSize = infoList.size();
                // appendPlaceholders writes one comma-separated ? per id, e.g. 3 ids give ?,?,?.
                StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
                _stringBuilder.append(")");
                final String _sql = _stringBuilder.toString();
                final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
                int _argIndex = 1;
                for (Long _item : infoList) {
                    // A null id is bound as NULL, which never equals a stored id, so it deletes
                    // nothing.
                    if (_item == null) {
                        _stmt.bindNull(_argIndex);
                    } else {
                        _stmt.bindLong(_argIndex, _item);
                    }
                    _argIndex ++;
                }
                // Only execution runs inside the transaction; building and binding the statement
                // happen before it opens.
                __db.beginTransaction();
                try {
                    // Ids that match no row are skipped; the returned count of deleted rows is not
                    // used.
                    _stmt.executeUpdateDelete();
                    __db.setTransactionSuccessful();
                } finally {
                    __db.endTransaction();
                }
                return null;
            }
        });
    }
}
