/*
 * Persists policy action parameters in the policy_action_params table through Room's statement and
 * cursor API, supplying the storage hooks that PolicyActionParamSync's save and sync logic call.
 * Writes go through one reusable insert adapter and one reusable delete statement, and each write
 * runs in its own transaction. Reads build a pooled query, walk a cursor, and map each row into a
 * PolicyActionParamModel, turning the action_params text back into a map with
 * StringsMapTypeConverter. The constructor builds the adapters from the database it receives, so
 * it must run before any other call.
 */
package app.policy;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gallarix.core.model.PolicyActionParamModel;
import com.gallarix.core.model.type_converters.StringsMapTypeConverter;

import java.util.ArrayList;
import java.util.List;

public final class PolicyActionParamRoomDao extends PolicyActionParamSync {
    private final RoomDatabase db;

    /**
     * Compiled once and reused by every insert. Because the statement is INSERT OR REPLACE, a row
     * that conflicts with an existing key or unique constraint replaces the old row instead of
     * failing.
     */
    private final EntityInsertionAdapter<PolicyActionParamModel> insertionAdapter;

    /**
     * Holds one compiled DELETE on the action column. deleteByAction acquires it, binds the
     * action, and releases it afterwards so the next call can reuse it.
     */
    private final SharedSQLiteStatement deleteByActionAdapter;

    public PolicyActionParamRoomDao(RoomDatabase db) {
        super();
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<PolicyActionParamModel>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `policy_action_params` (`Id`,`action`,`action_params`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PolicyActionParamModel value) {
                // Bind positions 1 to 3 follow the column order in the INSERT text: Id, action,
                // action_params. A null Id is bound as NULL.
                if (value.id == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.id);
                }
                if (value.action == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.action);
                }
                // The whole map is stored in one text column. A null from the converter is written
                // as NULL rather than as a string.
                final String _tmp = StringsMapTypeConverter.mapToString(value.actionParams);
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
            }
        };
        this.deleteByActionAdapter = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM policy_action_params WHERE [action] = ? ";
            }
        };
        new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM policy_action_params";
            }
        };
    }

    @Override
    public void insert(final PolicyActionParamModel model) {
        // Room throws here if this runs inside a coroutine-suspending transaction, because this
        // blocking call would bypass it.
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        // The row is committed only if setTransactionSuccessful is reached. If insert throws,
        // endTransaction in the finally ends the transaction without committing it.
        try {
            insertionAdapter.insert(model);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteByAction(final String action) {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteByActionAdapter.acquire();
        int _argIndex = 1;
        // With a null action the WHERE clause compares against NULL, which SQL never treats as
        // equal, so no row is deleted.
        if (action == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, action);
        }
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // The release sits in the finally after endTransaction, so the shared statement goes
            // back to the adapter even when the delete throws.
            deleteByActionAdapter.release(_stmt);
        }
    }

    @Override
    public PolicyActionParamModel getByAction(final String action) {
        final String _sql = "SELECT * FROM policy_action_params WHERE [action] = ? ";
        // The second argument is the number of bind parameters. The pooled query must be released
        // in the finally to return to Room's pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (action == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, action);
        }
        db.assertNotSuspendingTransaction();
        // The false argument means the cursor is not copied into memory, so it is read fully
        // before the finally closes it.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
            final int _cursorIndexOfActionParams = CursorUtil.getColumnIndexOrThrow(_cursor, "action_params");
            final PolicyActionParamModel _result;
            // Only the first matching row is read, and with no ORDER BY, SQLite decides which of
            // several matches comes first. An empty result returns null, which save treats as not
            // stored yet.
            if (_cursor.moveToFirst()) {
                _result = new PolicyActionParamModel();
                // The Id is tested for NULL first because getLong has no way to return null.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _result.id = null;
                } else {
                    _result.id = _cursor.getLong(_cursorIndexOfId);
                }
                _result.action = _cursor.getString(_cursorIndexOfAction);
                _result.actionParams = StringsMapTypeConverter.stringToMap(_cursor.getString(_cursorIndexOfActionParams));
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<PolicyActionParamModel> getAll() {
        final String _sql = "SELECT * FROM policy_action_params";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final int _cursorIndexOfAction = CursorUtil.getColumnIndexOrThrow(_cursor, "action");
            final int _cursorIndexOfActionParams = CursorUtil.getColumnIndexOrThrow(_cursor, "action_params");
            // The list is presized to the row count. An empty table returns an empty list, never
            // null.
            final List<PolicyActionParamModel> _result = new ArrayList<PolicyActionParamModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final PolicyActionParamModel _item;
                _item = new PolicyActionParamModel();
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _item.id = null;
                } else {
                    _item.id = _cursor.getLong(_cursorIndexOfId);
                }
                _item.action = _cursor.getString(_cursorIndexOfAction);
                _item.actionParams = StringsMapTypeConverter.stringToMap(_cursor.getString(_cursorIndexOfActionParams));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
