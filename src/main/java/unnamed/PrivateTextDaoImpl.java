/*
 * Maps PrivateTextItem rows to and from table private_text. Four statement adapters share bindItem
 * for the five columns, and readItems turns cursor rows back into items. Each read acquires a
 * RoomSQLiteQuery and wraps it in an RxRoom Flowable that reruns the query whenever private_text
 * changes. Each write wraps one adapter call between beginTransaction and endTransaction. The
 * converter field turns PrivateTextType into the stored integer and back.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cydaza.ironbox.mvp.model.bean.PrivateTextItem;
import com.cydaza.ironbox.mvp.model.bean.PrivateTextType;
import com.cydaza.ironbox.mvp.model.bean.PrivateTextTypeConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Completable;
import io.reactivex.Flowable;

/**
 * The DAO of table private_text (written in the shape of Room 2.2's generated code, like
 * CodeInfoDaoImpl and RecycleFileDaoImpl, since the build runs no annotation processor). The type
 * column holds PrivateTextType's ordinal. Writes run in a transaction when their Completable is
 * subscribed.
 */
public final class PrivateTextDaoImpl implements PrivateTextDao {
    /**
     * Every adapter and query runs against this database, which also supplies the transactions and
     * the table-change tracking.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<PrivateTextItem> __insertionAdapterOfPrivateTextItem;

    /**
     * Uses the same columns as the insertion adapter, but OR REPLACE overwrites a row whose id
     * already exists instead of aborting.
     */
    private final EntityInsertionAdapter<PrivateTextItem> __replaceAdapterOfPrivateTextItem;

    private final EntityDeletionOrUpdateAdapter<PrivateTextItem> __deletionAdapterOfPrivateTextItem;

    private final EntityDeletionOrUpdateAdapter<PrivateTextItem> __updateAdapterOfPrivateTextItem;

    private final PrivateTextTypeConverter __privateTextTypeConverter = new PrivateTextTypeConverter();

    public PrivateTextDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        // With OR ABORT, inserting a non-zero id that already exists throws a constraint error.
        // The transaction then ends unmarked and is rolled back.
        this.__insertionAdapterOfPrivateTextItem = new EntityInsertionAdapter<PrivateTextItem>(__db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so SQLite assigns the next id.
                return "INSERT OR ABORT INTO `private_text` (`title`,`time`,`content`,`type`,`id_private_text`) VALUES (?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PrivateTextItem value) {
                bindItem(stmt, value);
            }
        };
        this.__replaceAdapterOfPrivateTextItem = new EntityInsertionAdapter<PrivateTextItem>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `private_text` (`title`,`time`,`content`,`type`,`id_private_text`) VALUES (?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PrivateTextItem value) {
                bindItem(stmt, value);
            }
        };
        this.__deletionAdapterOfPrivateTextItem = new EntityDeletionOrUpdateAdapter<PrivateTextItem>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `private_text` WHERE `id_private_text` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PrivateTextItem value) {
                // Deletion binds only the id, so the other fields of the passed item don't matter.
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapterOfPrivateTextItem = new EntityDeletionOrUpdateAdapter<PrivateTextItem>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `private_text` SET `title` = ?,`time` = ?,`content` = ?,`type` = ?,`id_private_text` = ? WHERE `id_private_text` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PrivateTextItem value) {
                bindItem(stmt, value);
                // Parameter 6 is the WHERE id, while bindItem fills 1 to 5. Because the SET id
                // gets the same value, the row keeps its id.
                stmt.bindLong(6, value.getId());
            }
        };
    }

    /** Binds the five columns in table order: title, time, content, type, id. */
    private void bindItem(SupportSQLiteStatement stmt, PrivateTextItem value) {
        stmt.bindString(1, value.getTitle());
        stmt.bindString(2, value.getTime());
        stmt.bindString(3, value.getContent());
        stmt.bindLong(4, __privateTextTypeConverter.fromPrivateTextType(value.getType()));
        stmt.bindLong(5, value.getId());
    }

    private List<PrivateTextItem> readItems(Cursor _cursor) {
        // Column indexes are looked up by name once, before the loop, and the lookup throws if a
        // column is absent.
        final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
        final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
        final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id_private_text");
        // The list is sized from getCount so it doesn't grow while rows are read. An empty cursor
        // gives an empty list.
        final List<PrivateTextItem> _result = new ArrayList<PrivateTextItem>(_cursor.getCount());
        while (_cursor.moveToNext()) {
            final String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final String _tmpTime = _cursor.getString(_cursorIndexOfTime);
            final String _tmpContent = _cursor.getString(_cursorIndexOfContent);
            final PrivateTextType _tmpType = __privateTextTypeConverter.toPrivateTextType(_cursor.getInt(_cursorIndexOfType));
            final long _tmpId = _cursor.getLong(_cursorIndexOfId);
            _result.add(new PrivateTextItem(_tmpTitle, _tmpTime, _tmpContent, _tmpType, _tmpId));
        }
        return _result;
    }

    @Override
    public Flowable<List<PrivateTextItem>> getAllItems() {
        // The statement is acquired from Room's shared pool, and the 0 is its number of bind
        // arguments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM private_text", 0);
        // The table-name array tells RxRoom which table changes rerun the callable.
        return RxRoom.createFlowable(__db, new String[] {"private_text"}, new Callable<List<PrivateTextItem>>() {
            @Override
            public List<PrivateTextItem> call() throws Exception {
                // Passing false means the cursor isn't copied into memory, and null means no
                // cancellation signal.
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    return readItems(_cursor);
                } finally {
                    // The cursor is closed in finally, so a failure inside readItems still frees
                    // it.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled statement is released only when the callable is collected, because
                // the Flowable may rerun the query any number of times before then.
                _statement.release();
            }
        });
    }

    @Override
    public Flowable<PrivateTextItem> getItemById(final long itemId) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM private_text WHERE id_private_text = ?", 1);
        // The id is bound once, and every rerun of the query reuses it.
        _statement.bindLong(1, itemId);
        // A missing row emits nothing (RxRoom drops a null result).
        return RxRoom.createFlowable(__db, new String[] {"private_text"}, new Callable<PrivateTextItem>() {
            @Override
            public PrivateTextItem call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final List<PrivateTextItem> _items = readItems(_cursor);
                    // When several rows match, only the first is emitted.
                    return _items.isEmpty() ? null : _items.get(0);
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public Completable insertItems(final PrivateTextItem... items) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // The transaction begins inside the callable, so nothing is written until the
                // Completable is subscribed, and each subscription writes again.
                __db.beginTransaction();
                try {
                    __insertionAdapterOfPrivateTextItem.insert(items);
                    // endTransaction rolls back unless this mark is set. An exception from insert
                    // skips the mark, so no row of the batch stays.
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable deleteItems(final PrivateTextItem... items) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __db.beginTransaction();
                try {
                    // The DELETE runs once per item, and an id with no matching row removes
                    // nothing without failing.
                    __deletionAdapterOfPrivateTextItem.handleMultiple(items);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable updateItem(final PrivateTextItem item) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __db.beginTransaction();
                try {
                    // An item whose id matches no row updates nothing and does not fail.
                    __updateAdapterOfPrivateTextItem.handle(item);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable insertOrReplaceItems(final List<PrivateTextItem> items) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                __db.beginTransaction();
                try {
                    // Each item either inserts a new row or replaces the row with its id. An id of
                    // 0 still gets a new id through nullif.
                    __replaceAdapterOfPrivateTextItem.insert(items);
                    __db.setTransactionSuccessful();
                    return null;
                } finally {
                    __db.endTransaction();
                }
            }
        });
    }
}
