/*
 * Room data access for the recycle_file_info table, working with RecycleFileInfo rows.
 * getRecycleFiles returns a Flowable that runs the SELECT again whenever Room reports the table
 * changed and maps each cursor row to a RecycleFileInfo. insertFiles and deleteFiles return
 * Completables that do nothing until subscribed; then each runs its statement inside a database
 * transaction. The constructor builds the insertion adapter that insertFiles uses and also
 * constructs delete, update and delete-all statement objects.
 */
package unnamed;

import android.database.Cursor;

import com.cydaza.ironbox.mvp.model.bean.RecycleFileInfo;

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

public final class RecycleFileDaoImpl implements RecycleFileDao {
    public final RoomDatabase database;
    /**
     * Built once in the constructor; insertFiles uses it to insert a whole list inside a
     * transaction.
     */
    public final EntityInsertionAdapter<RecycleFileInfo> insertionAdapter;

    public RecycleFileDaoImpl(RoomDatabase appDatabase) {
        this.database = appDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<RecycleFileInfo>(appDatabase) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row whose key conflicts replace the stored one, and nullif
                // binds an id of 0 as NULL.
                return "INSERT OR REPLACE INTO `recycle_file_info` (`fileName`,`recycleTime`,`originFilePath`,`recycleFilePath`,`id_recycle_file_info`) VALUES (?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement sQLiteStatement, RecycleFileInfo recycleFileInfo) {
                // Placeholders 1 to 5 follow the column order in the INSERT. Each string field is
                // sent with bindNull when it is null rather than passed to bindString.
                if (recycleFileInfo.getFileName() == null) {
                    sQLiteStatement.bindNull(1);
                } else {
                    sQLiteStatement.bindString(1, recycleFileInfo.getFileName());
                }
                sQLiteStatement.bindLong(2, recycleFileInfo.getRecycleTime());
                if (recycleFileInfo.getOriginFilePath() == null) {
                    sQLiteStatement.bindNull(3);
                } else {
                    sQLiteStatement.bindString(3, recycleFileInfo.getOriginFilePath());
                }
                if (recycleFileInfo.getRecycleFilePath() == null) {
                    sQLiteStatement.bindNull(4);
                } else {
                    sQLiteStatement.bindString(4, recycleFileInfo.getRecycleFilePath());
                }
                sQLiteStatement.bindLong(5, recycleFileInfo.getId());
            }
        };
        new EntityDeletionOrUpdateAdapter<RecycleFileInfo>(appDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `recycle_file_info` WHERE `id_recycle_file_info` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement sQLiteStatement, RecycleFileInfo recycleFileInfo) {
                // The single placeholder is the row id in the WHERE clause.
                sQLiteStatement.bindLong(1, recycleFileInfo.getId());
            }
        };
        new EntityDeletionOrUpdateAdapter<RecycleFileInfo>(appDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `recycle_file_info` SET `fileName` = ?,`recycleTime` = ?,`originFilePath` = ?,`recycleFilePath` = ?,`id_recycle_file_info` = ? WHERE `id_recycle_file_info` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement sQLiteStatement, RecycleFileInfo recycleFileInfo) {
                if (recycleFileInfo.getFileName() == null) {
                    sQLiteStatement.bindNull(1);
                } else {
                    sQLiteStatement.bindString(1, recycleFileInfo.getFileName());
                }
                sQLiteStatement.bindLong(2, recycleFileInfo.getRecycleTime());
                if (recycleFileInfo.getOriginFilePath() == null) {
                    sQLiteStatement.bindNull(3);
                } else {
                    sQLiteStatement.bindString(3, recycleFileInfo.getOriginFilePath());
                }
                if (recycleFileInfo.getRecycleFilePath() == null) {
                    sQLiteStatement.bindNull(4);
                } else {
                    sQLiteStatement.bindString(4, recycleFileInfo.getRecycleFilePath());
                }
                // The id is bound twice: placeholder 5 is the SET value and 6 is the WHERE key, so
                // the row keeps its own id.
                sQLiteStatement.bindLong(5, recycleFileInfo.getId());
                sQLiteStatement.bindLong(6, recycleFileInfo.getId());
            }
        };
        new SharedSQLiteStatement(appDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM recycle_file_info";
            }
        };
    }

    @Override
    public Flowable<List<RecycleFileInfo>> getRecycleFiles() {
        // The query is acquired once, outside the callable, and reused for every run; finalize
        // below releases it.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM recycle_file_info", 0);
        return RxRoom.createFlowable(this.database, new String[]{"recycle_file_info"}, new Callable<List<RecycleFileInfo>>() {
            @Override
            public List<RecycleFileInfo> call() {
                // Runs on each subscription and each time the table is invalidated, so every
                // emission is a fresh full list.
                Cursor cursor = DBUtil.query(RecycleFileDaoImpl.this.database, query, false, null);
                try {
                    // Column positions are looked up by name on each run; a missing column throws
                    // instead of reading the wrong field.
                    int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "fileName");
                    int recycleTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycleTime");
                    int originFilePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "originFilePath");
                    int recycleFilePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recycleFilePath");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id_recycle_file_info");
                    // getCount() only sets the list's starting capacity; an empty table yields an
                    // empty list, not null.
                    List<RecycleFileInfo> list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String fileName = cursor.getString(fileNameIndex);
                        long recycleTime = cursor.getLong(recycleTimeIndex);
                        String originFilePath = cursor.getString(originFilePathIndex);
                        String recycleFilePath = cursor.getString(recycleFilePathIndex);
                        long id = cursor.getLong(idIndex);
                        list.add(new RecycleFileInfo(fileName, recycleTime, originFilePath, recycleFilePath, id));
                    }
                    return list;
                } finally {
                    // Closed in finally so the cursor is freed even when mapping a row throws.
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                // Returns the acquired query to Room once the callable is garbage collected.
                query.release();
            }
        });
    }

    @Override
    public Completable insertFiles(final List<RecycleFileInfo> list) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // setTransactionSuccessful is reached only if the whole insert finishes;
                // endTransaction in finally then commits it or rolls it back, so part of the list
                // is never saved alone.
                RecycleFileDaoImpl.this.database.beginTransaction();
                try {
                    RecycleFileDaoImpl.this.insertionAdapter.insert(list);
                    RecycleFileDaoImpl.this.database.setTransactionSuccessful();
                    return null;
                } finally {
                    RecycleFileDaoImpl.this.database.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable deleteFiles(final List<Long> list) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // Builds one placeholder per id, so three ids give "... in (?,?,?)".
                StringBuilder builder = StringUtil.newStringBuilder();
                builder.append("delete from recycle_file_info where id_recycle_file_info in (");
                // Starts at 1 because SQLite statement parameters are numbered from 1.
                int index = 1;
                StringUtil.appendPlaceholders(builder, list.size());
                builder.append(")");
                SupportSQLiteStatement statement = RecycleFileDaoImpl.this.database.compileStatement(builder.toString());
                for (Long id : list) {
                    // A null id is bound as NULL; since NULL compares equal to nothing in IN, it
                    // removes no row.
                    if (id == null) {
                        statement.bindNull(index);
                    } else {
                        statement.bindLong(index, id.longValue());
                    }
                    index++;
                }
                // The statement is compiled and bound first; only the delete itself runs inside
                // the transaction, which commits only if it finishes without throwing.
                RecycleFileDaoImpl.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    RecycleFileDaoImpl.this.database.setTransactionSuccessful();
                    return null;
                } finally {
                    RecycleFileDaoImpl.this.database.endTransaction();
                }
            }
        });
    }
}
