/*
 * Stores and reads rows of the scanned_files table through Room, mapping each row's Id, app_key
 * and app_id columns to and from ScannedFilesModel. insert writes one model inside its own
 * transaction using a replace-on-conflict statement. findByPath and getAll run read queries and
 * copy the cursor columns into new model objects. Each of the three methods first calls
 * assertNotSuspendingTransaction, so it fails at once if called while a suspending transaction is
 * active. The RoomDatabase passed to the constructor is shared by every query and statement here.
 */
package app.policy;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.gallarix.core.model.ScannedFilesModel;

import java.util.ArrayList;
import java.util.List;

public final class ScannedFilesDaoImpl extends ScannedFilesDao {
    private final RoomDatabase __db;

    /**
     * Built once in the constructor and reused by every insert; it prepares the INSERT OR REPLACE
     * statement and binds a model's fields to its three placeholders.
     */
    private final EntityInsertionAdapter<ScannedFilesModel> __insertionAdapterOfScannedFilesModel;

    public ScannedFilesDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfScannedFilesModel = new EntityInsertionAdapter<ScannedFilesModel>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that conflicts with an existing one on a primary or
                // unique key replace it instead of failing; the column order here fixes the
                // placeholder indexes used in bind.
                return "INSERT OR REPLACE INTO `scanned_files` (`Id`,`app_key`,`app_id`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ScannedFilesModel value) {
                // Binding indexes are 1-based and follow the column list above (1 Id, 2 app_key, 3
                // app_id); each absent field is bound as SQL NULL.
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.id);
                }
                if (value.appKey == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.appKey);
                }
                if (value.appId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.appId);
                }
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return " DELETE FROM scanned_files WHERE app_key = ?";
            }
        };
    }

    @Override
    public void insert(final ScannedFilesModel model) {
        __db.assertNotSuspendingTransaction();
        // The single insert runs in a transaction so it commits as one unit; if insert throws,
        // setTransactionSuccessful is skipped and endTransaction in finally rolls the change back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfScannedFilesModel.insert(model);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public ScannedFilesModel findByPath(String pathName) {
        final String _sql = "SELECT * FROM scanned_files WHERE app_key = ? ";
        // acquire hands out a pooled statement sized for one argument; it must be handed back with
        // release in the finally block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The lookup compares app_key with pathName; a null argument binds NULL, and since "=
        // NULL" is never true in SQL, such a call returns null.
        if (pathName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, pathName);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are resolved by name once before any row is read, and throw if the
            // result lacks a column, so a schema mismatch surfaces here instead of as wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final int _cursorIndexOfAppKey = CursorUtil.getColumnIndexOrThrow(_cursor, "app_key");
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_id");
            final ScannedFilesModel _result;
            // Only the first matching row is read; further rows with the same key are ignored, and
            // no match yields null.
            if (_cursor.moveToFirst()) {
                _result = new ScannedFilesModel();
                // isNull is checked because getLong returns 0 for a NULL column, which would pass
                // for a real id.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _result.id = null;
                } else {
                    _result.id = _cursor.getLong(_cursorIndexOfId);
                }
                _result.appKey = _cursor.getString(_cursorIndexOfAppKey);
                _result.appId = _cursor.getString(_cursorIndexOfAppId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even when mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ScannedFilesModel> getAll() {
        final String _sql = "SELECT * FROM scanned_files";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final int _cursorIndexOfAppKey = CursorUtil.getColumnIndexOrThrow(_cursor, "app_key");
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_id");
            // The list is presized from getCount; an empty table gives an empty list, not null.
            final List<ScannedFilesModel> _result = new ArrayList<ScannedFilesModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ScannedFilesModel _item;
                _item = new ScannedFilesModel();
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.id = null;
                } else {
                    _item.id = _cursor.getLong(_cursorIndexOfId);
                }
                _item.appKey = _cursor.getString(_cursorIndexOfAppKey);
                _item.appId = _cursor.getString(_cursorIndexOfAppId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
