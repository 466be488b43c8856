/*
 * Maps AppThreatFactorsModel objects to rows of the app_threat_factors table through Room, and
 * implements the abstract queries of AppThreatFactorsDao. The constructor builds one insertion
 * adapter and two shared delete statements that later calls reuse, all bound to the single
 * RoomDatabase passed in. Each write runs in its own transaction. The fixed deletes borrow a
 * shared statement and hand it back in a finally block. Reads take a pooled RoomSQLiteQuery, run
 * it through DBUtil and map columns by name into new model objects. They close the cursor and
 * return the query to the pool before returning.
 */
package app.policy;

import android.database.Cursor;

import com.gallarix.core.model.AppThreatFactorsModel;
import com.gallarix.core.model.type_converters.StringsListTypeConverter;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class AppThreatFactorsRoomDao extends AppThreatFactorsDao {

    private final RoomDatabase db;

    /**
     * Binds a model's seven fields to an INSERT OR REPLACE statement, so a row that collides on a
     * unique or primary key column is replaced rather than rejected.
     */
    private final EntityInsertionAdapter<AppThreatFactorsModel> insertionAdapter;

    /**
     * Compiled once and reused across calls; every acquire must be paired with a release so the
     * cached statement is free for the next caller.
     */
    private final SharedSQLiteStatement deleteByAppIdStatement;

    private final SharedSQLiteStatement deleteByStateStatement;

    public AppThreatFactorsRoomDao(RoomDatabase database) {
        db = database;

        insertionAdapter = new EntityInsertionAdapter<AppThreatFactorsModel>(database) {

            @Override
            public void bind(SupportSQLiteStatement arg0, AppThreatFactorsModel element) {
                // Positions 1 to 7 follow the column order in createQuery, and each null reference
                // is bound as SQL NULL instead of being dereferenced.
                if (element.id == null) {
                    arg0.bindNull(1);
                } else {
                    arg0.bindLong(1, element.id);
                }

                if (element.appId == null) {
                    arg0.bindNull(2);
                } else {
                    arg0.bindString(2, element.appId);
                }

                if (element.packageName == null) {
                    arg0.bindNull(3);
                } else {
                    arg0.bindString(3, element.packageName);
                }

                // The list goes through StringsListTypeConverter so it fits one text column; if
                // the converter returns null, NULL is stored.
                final String _tmp;
                _tmp = StringsListTypeConverter.listToString(element.threatFactors);
                if (_tmp == null) {
                    arg0.bindNull(4);
                } else {
                    arg0.bindString(4, _tmp);
                }

                // The getters return a reference type, so null is checked before the value is
                // unboxed into bindLong, which would otherwise throw NullPointerException.
                if (element.getLastUpdate() == null) {
                    arg0.bindNull(5);
                } else {
                    arg0.bindLong(5, element.getLastUpdate());
                }

                if (element.getValidUntil() == null) {
                    arg0.bindNull(6);
                } else {
                    arg0.bindLong(6, element.getValidUntil());
                }

                if (element.state == null) {
                    arg0.bindNull(7);
                } else {
                    arg0.bindString(7, element.state);
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `app_threat_factors` (`Id`,`app_id`,`package_name`,`threat_factors`,`last_update`,`valid_until`,`state`) VALUES (?,?,?,?,?,?,?)";
            }
        };
        this.deleteByAppIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM app_threat_factors WHERE app_id = ?";
            }
        };
        this.deleteByStateStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM app_threat_factors WHERE state = ?";
            }
        };
    }

    @Override
    public void insert(final AppThreatFactorsModel threat) {
        // Fails fast if called inside a suspending Room transaction, before a blocking one is
        // opened.
        db.assertNotSuspendingTransaction();
        // endTransaction runs in finally; if the insert throws before setTransactionSuccessful,
        // the transaction is rolled back and nothing is written.
        db.beginTransaction();
        try {
            insertionAdapter.insert(threat);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int deleteByAppId(final String appId) {
        db.assertNotSuspendingTransaction();
        // A null appId is bound as NULL, and because app_id = NULL is never true in SQL, the
        // delete then removes no rows and returns 0.
        final SupportSQLiteStatement stmt = deleteByAppIdStatement.acquire();
        int _argIndex = 1;
        if (appId == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, appId);
        }
        db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed, which is passed straight
            // back to the caller.
            final int _result = stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
            // Release comes after endTransaction and also runs on failure, so the shared statement
            // is never left checked out.
            deleteByAppIdStatement.release(stmt);
        }
    }

    @Override
    public int countByAppIdAndState(final String appId, final String state) {
        // COUNT(*) always yields exactly one row, so the fallback to 0 only covers an empty
        // cursor; a null argument gives 0, since = NULL matches nothing.
        final String _sql = "SELECT COUNT(*) FROM app_threat_factors WHERE app_id = ? AND state = ?";
        // Takes a query object sized for two arguments from Room's pool; the finally block must
        // release it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (appId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, appId);
        }
        _argIndex = 2;
        if (state == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, state);
        }
        db.assertNotSuspendingTransaction();
        // false asks for no copy of the cursor, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int deleteStatesNotIn(final String[] states) {
        db.assertNotSuspendingTransaction();
        // The SQL depends on the array length, so it is built and compiled on each call rather
        // than held as a shared statement. For {"A","B"} it becomes DELETE FROM app_threat_factors
        // WHERE state NOT IN(?,?), with A bound at index 1 and B at index 2.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM app_threat_factors WHERE state NOT IN(");
        // A null array throws NullPointerException here, before any SQL is built.
        final int _inputSize = states.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = db.compileStatement(_sql);
        int _argIndex = 1;
        // Under SQL rules, NOT IN never removes a row whose state is NULL. A null element in the
        // array makes NOT IN unknown for every row, so nothing is deleted.
        for (String _item : states) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int deleteByState(final String appState) {
        db.assertNotSuspendingTransaction();
        // Follows the same acquire, bind, transaction and release order as deleteByAppId; a null
        // state deletes nothing and returns 0.
        final SupportSQLiteStatement stmt = deleteByStateStatement.acquire();
        int _argIndex = 1;
        if (appState == null) {
            stmt.bindNull(_argIndex);
        } else {
            stmt.bindString(_argIndex, appState);
        }
        db.beginTransaction();
        try {
            final int _result = stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
            return _result;
        } finally {
            db.endTransaction();
            deleteByStateStatement.release(stmt);
        }
    }

    @Override
    public AppThreatFactorsModel getByAppIdAndState(final String appId, final String state) {
        // If several rows match, only the first the cursor yields is mapped; no match returns
        // null.
        final String _sql = "SELECT * FROM app_threat_factors WHERE app_id = ? AND state = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (appId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, appId);
        }
        _argIndex = 2;
        if (state == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, state);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            // Columns are found by name, so the column order of SELECT * doesn't matter; a missing
            // column throws instead of returning -1.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_id");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfThreatFactors = CursorUtil.getColumnIndexOrThrow(_cursor, "threat_factors");
            final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
            final int _cursorIndexOfValidUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_until");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final AppThreatFactorsModel _result;
            if (_cursor.moveToFirst()) {
                _result = new AppThreatFactorsModel();
                final Long _tmpId;
                // Checking isNull first keeps a NULL Id as a null Long instead of turning it into
                // a number.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.id = _tmpId;
                _result.appId = _cursor.getString(_cursorIndexOfAppId);
                _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
                // The stored text is turned back into a list by the same converter that wrote it
                // on insert.
                _result.threatFactors = StringsListTypeConverter.stringToList(_cursor.getString(_cursorIndexOfThreatFactors));
                // The isNull checks keep NULL timestamps as null rather than a number.
                _result.setLastUpdate(_cursor.isNull(_cursorIndexOfLastUpdate) ? null : _cursor.getLong(_cursorIndexOfLastUpdate));
                _result.setValidUntil(_cursor.isNull(_cursorIndexOfValidUntil) ? null : _cursor.getLong(_cursorIndexOfValidUntil));
                _result.state = _cursor.getString(_cursorIndexOfState);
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
    public AppThreatFactorsModel getByAppId(final String appId) {
        // Uses the same row mapping as getByAppIdAndState but filters on app_id alone. When one
        // app has rows in several states, the query has no ORDER BY and so does not fix which row
        // is returned.
        final String _sql = "SELECT * FROM app_threat_factors WHERE app_id = ? ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (appId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, appId);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_id");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfThreatFactors = CursorUtil.getColumnIndexOrThrow(_cursor, "threat_factors");
            final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
            final int _cursorIndexOfValidUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_until");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            final AppThreatFactorsModel _result;
            if (_cursor.moveToFirst()) {
                _result = new AppThreatFactorsModel();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.id = _tmpId;
                _result.appId = _cursor.getString(_cursorIndexOfAppId);
                _result.packageName = _cursor.getString(_cursorIndexOfPackageName);
                _result.threatFactors = StringsListTypeConverter.stringToList(_cursor.getString(_cursorIndexOfThreatFactors));
                _result.setLastUpdate(_cursor.isNull(_cursorIndexOfLastUpdate) ? null : _cursor.getLong(_cursorIndexOfLastUpdate));
                _result.setValidUntil(_cursor.isNull(_cursorIndexOfValidUntil) ? null : _cursor.getLong(_cursorIndexOfValidUntil));
                _result.state = _cursor.getString(_cursorIndexOfState);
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
    public List<AppThreatFactorsModel> getAllByState(final String state) {
        // Returns every row in the given state, each mapped the same way as in the single-row
        // lookups; a null state matches nothing.
        final String _sql = "SELECT * FROM app_threat_factors WHERE state = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (state == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, state);
        }
        db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final int _cursorIndexOfAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_id");
            final int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfThreatFactors = CursorUtil.getColumnIndexOrThrow(_cursor, "threat_factors");
            final int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
            final int _cursorIndexOfValidUntil = CursorUtil.getColumnIndexOrThrow(_cursor, "valid_until");
            final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            // The list is presized to the row count; when no rows match it is empty, never null.
            final List<AppThreatFactorsModel> _result = new ArrayList<AppThreatFactorsModel>(_cursor.getCount());
            // moveToNext starts from before the first row, so each row is visited exactly once.
            while (_cursor.moveToNext()) {
                final AppThreatFactorsModel _item;
                _item = new AppThreatFactorsModel();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item.id = _tmpId;
                _item.appId = _cursor.getString(_cursorIndexOfAppId);
                _item.packageName = _cursor.getString(_cursorIndexOfPackageName);
                _item.threatFactors = StringsListTypeConverter.stringToList(_cursor.getString(_cursorIndexOfThreatFactors));
                _item.setLastUpdate(_cursor.isNull(_cursorIndexOfLastUpdate) ? null : _cursor.getLong(_cursorIndexOfLastUpdate));
                _item.setValidUntil(_cursor.isNull(_cursorIndexOfValidUntil) ? null : _cursor.getLong(_cursorIndexOfValidUntil));
                _item.state = _cursor.getString(_cursorIndexOfState);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The cursor is closed and the pooled query released even if the mapping throws.
            _statement.release();
        }
    }
}
