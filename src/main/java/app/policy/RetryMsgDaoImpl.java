/*
 * Stores and reads retry messages in the retry_msg table of a Room database, as the concrete
 * RetryStore. Writes use an insertion adapter, a deletion adapter and two shared statements built
 * once in the constructor, and each write runs in its own transaction. Reads build their SQL per
 * call, bind arguments by position, walk a cursor and copy each row column by column into a new
 * RetryMsg. Most reads take a list of retry types and expand it into one placeholder per entry
 * inside an IN or NOT IN clause. Each statement or cursor a method acquires is closed or released
 * in a finally block, so a throwing query does not leak it.
 */
package app.policy;

import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gallarix.core.model.RetryMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * RetryStore backed by one RoomDatabase; all adapters and shared statements are created against
 * the database passed to the constructor, so an instance only works with that database.
 */
public final class RetryMsgDaoImpl extends app.policy.RetryStore {
    /**
     * Database every method runs against: used for the not-suspending-transaction check, for
     * explicit begin and end transaction around writes, and by DBUtil.query for reads.
     */
    private final androidx.room.RoomDatabase db;

    /**
     * Writes a whole RetryMsg as one row with INSERT OR REPLACE, so a row that collides with an
     * existing key replaces it instead of failing the insert.
     */
    private final androidx.room.EntityInsertionAdapter<com.gallarix.core.model.RetryMsg> insertAdapter;

    /**
     * Removes a single row matched on Id; update is its only user.
     */
    private final androidx.room.EntityDeletionOrUpdateAdapter<com.gallarix.core.model.RetryMsg> deleteAdapter;

    /**
     * Compiled DELETE reused across calls; it must be acquired before use and released afterwards
     * so the next call can take it again.
     */
    private final androidx.room.SharedSQLiteStatement deleteAllStatement;

    /**
     * Compiled DELETE by exact target_url; its one placeholder is rebound on every call.
     */
    private final androidx.room.SharedSQLiteStatement deleteByTargetUrlStatement;

    /**
     * Stores the database and builds the four write helpers; read queries are not prepared here
     * but built inside each read method.
     */
    public RetryMsgDaoImpl(final androidx.room.RoomDatabase __db) {
        this.db = __db;
        this.insertAdapter = new androidx.room.EntityInsertionAdapter<com.gallarix.core.model.RetryMsg>(__db) {
            @Override
            public String createQuery() {
                // The ten placeholders follow the column list in order, and bind fills them as 1
                // Id through 10 priority; adding or moving a column means changing the list and
                // every bind index together.
                return "INSERT OR REPLACE INTO `retry_msg` (`Id`,`target_url`,`retry_type`,`request_type`,`payload`,`headers`,`retry_count`,`ttl`,`server_failure_support`,`priority`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt, final com.gallarix.core.model.RetryMsg value) {
                // Each nullable field is bound as SQL NULL when null, because bindLong and
                // bindString need a value; for a null id, the table's own definition decides what
                // Id the stored row gets.
                if (value.id == null) {
                    stmt.bindNull(1);
                }
                else {
                    stmt.bindLong(1, value.id);
                }
                if (value.targetUrl == null) {
                    stmt.bindNull(2);
                }
                else {
                    stmt.bindString(2, value.targetUrl);
                }
                if (value.retryType == null) {
                    stmt.bindNull(3);
                }
                else {
                    stmt.bindString(3, value.retryType);
                }
                if (value.requestType == null) {
                    stmt.bindNull(4);
                }
                else {
                    stmt.bindString(4, value.requestType);
                }
                if (value.payload == null) {
                    stmt.bindNull(5);
                }
                else {
                    stmt.bindString(5, value.payload);
                }
                if (value.headers == null) {
                    stmt.bindNull(6);
                }
                else {
                    stmt.bindString(6, value.headers);
                }
                // From here the values come through getters, each called twice, once for the null
                // test and once for the value, so a getter must return the same value both times.
                if (value.getRetryCount() == null) {
                    stmt.bindNull(7);
                }
                else {
                    stmt.bindLong(7, value.getRetryCount());
                }
                if (value.getTtl() == null) {
                    stmt.bindNull(8);
                }
                else {
                    stmt.bindLong(8, value.getTtl());
                }
                // Booleans are stored as 0/1
                final Integer _tmp;
                // The Boolean goes through a nullable Integer so all three states survive: true
                // binds 1, false binds 0, null binds NULL.
                if (value.getServerFailureSupport() == null) {
                    _tmp = null;
                }
                else {
                    _tmp = (value.getServerFailureSupport()) ? 1 : 0 ;
                }
                if (_tmp == null) {
                    stmt.bindNull(9);
                }
                else {
                    stmt.bindLong(9, _tmp);
                }
                // priority is the last column; the list reads filter on priority > 0 and sort on
                // it descending.
                if (value.getPriority() == null) {
                    stmt.bindNull(10);
                }
                else {
                    stmt.bindLong(10, value.getPriority());
                }
            }
        };
        this.deleteAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<com.gallarix.core.model.RetryMsg>(__db) {
            @Override
            public String createQuery() {
                // Only the Id is bound, so the other fields of the passed message have no effect
                // on which row is removed.
                return "DELETE FROM `retry_msg` WHERE `Id` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement stmt,
                             final com.gallarix.core.model.RetryMsg value) {
                // A null id binds NULL, and Id = NULL is never true in SQL, so a message without
                // an id deletes no row.
                if (value.id == null) {
                    stmt.bindNull(1);
                }
                else {
                    stmt.bindLong(1, value.id);
                }
            }
        };
        this.deleteAllStatement = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row in retry_msg is removed.
                final String _query = "DELETE FROM retry_msg";
                return _query;
            }
        };
        this.deleteByTargetUrlStatement = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row with that target_url, however many there are, whatever their
                // retry_type or priority.
                final String _query = "DELETE FROM retry_msg WHERE target_url = ?";
                return _query;
            }
        };
    }

    // Removes the message's row by its id
    @Override
    public void update(final com.gallarix.core.model.RetryMsg msg) {
        // Throws before any work if the caller is inside a suspending Room transaction, where a
        // blocking call like this is not allowed.
        db.assertNotSuspendingTransaction();
        // The delete is committed only if setTransactionSuccessful is reached; if handle throws,
        // endTransaction in finally rolls it back.
        db.beginTransaction();
        try {
            // handle returns the number of rows removed, but the count is dropped here, so the
            // caller cannot tell whether a row existed.
            deleteAdapter.handle(msg);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insert(final com.gallarix.core.model.RetryMsg msg) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // Same transaction pattern as update: a failed insert is rolled back because
            // setTransactionSuccessful is never reached.
            insertAdapter.insert(msg);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteByUrl(final String url) {
        db.assertNotSuspendingTransaction();
        // The shared statement is acquired and bound before the transaction opens, and release in
        // finally returns it for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteByTargetUrlStatement.acquire();
        int _argIndex = 1;
        // A null url binds NULL; target_url = NULL is never true, so deleteByUrl(null) removes
        // nothing.
        if (url == null) {
            _stmt.bindNull(_argIndex);
        }
        else {
            _stmt.bindString(_argIndex, url);
        }
        db.beginTransaction();
        try {
            // executeUpdateDelete returns the count of deleted rows, which is ignored.
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteByTargetUrlStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        db.assertNotSuspendingTransaction();
        // Nothing to bind; every call runs the same compiled DELETE.
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Released only after endTransaction, in the same order as in deleteByUrl.
            deleteAllStatement.release(_stmt);
        }
    }

    // Counts the messages whose retry_type equals the argument
    @Override
    public int countForUrl(final String url) {
        // RoomSQLiteQuery.acquire takes the SQL and its argument count, here 1; the query is
        // handed back with release in finally. A null argument binds NULL and the count comes out
        // 0.
        final String _sql = "SELECT COUNT(*) FROM retry_msg WHERE retry_type = ?";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (url == null) {
            _statement.bindNull(_argIndex);
        }
        else {
            _statement.bindString(_argIndex, url);
        }
        db.assertNotSuspendingTransaction();
        // The query runs without copying the cursor and without a cancellation signal.
        final android.database.Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) always returns exactly one row, so the 0 fallback only applies if the
            // cursor somehow has no rows.
            if(_cursor.moveToFirst()) {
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

    /**
     * Counts rows whose retry_type is one of the given categories; the SQL is built at run time
     * because the number of placeholders depends on the list size.
     */
    @Override
    int countForCategories(List<String> categories) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT COUNT(*) FROM retry_msg WHERE retry_type IN(");
        final int _inputSize = categories.size();
        // appendPlaceholders writes one ? per entry, comma separated: for ["a","b"] the SQL
        // becomes SELECT COUNT(*) FROM retry_msg WHERE retry_type IN(?,?) and argCount is 2.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : categories) {
            // Entries are bound at indexes 1, 2, ... in iteration order; a null entry binds NULL,
            // which matches no row under IN.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        db.assertNotSuspendingTransaction();
        final android.database.Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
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

    /**
     * Counts rows whose retry_type is outside the given categories; with a non-empty list, a row
     * whose retry_type is NULL is counted neither here nor by countForCategories.
     */
    @Override
    int countAllForCategories(List<String> categories) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Under SQL NOT IN, a single null entry makes the test true for no row, so a list such as
        // ["a", null] gives a count of 0.
        _stringBuilder.append("SELECT COUNT(*) FROM retry_msg WHERE retry_type NOT IN(");
        final int _inputSize = categories.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : categories) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        db.assertNotSuspendingTransaction();
        final android.database.Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
        try {
            final int _result;
            if(_cursor.moveToFirst()) {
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

    /**
     * Returns the first row with the given target_url whose retry_type is outside the categories,
     * or null if none match; with no ORDER BY, which of several matches comes first is left to
     * SQLite.
     */
    @Override
    public RetryMsg getByUrlForCategories(String url, List<String> categories) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM retry_msg WHERE target_url = ");
        _stringBuilder.append("?");
        _stringBuilder.append(" AND retry_type NOT IN(");
        final int _inputSize = categories.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The url takes placeholder 1 and the categories follow from 2: a url plus ["a","b"] gives
        // target_url = ? AND retry_type NOT IN(?,?) with argCount 3.
        final int _argCount = 1 + _inputSize;
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (url == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, url);
        }
        // Set to 2 explicitly so the list binding always starts right after the url.
        _argIndex = 2;
        for (String _item : categories) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        db.assertNotSuspendingTransaction();
        final android.database.Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
        try {
            // Column positions are looked up by name once per query; getColumnIndexOrThrow throws
            // if the SELECT * result lacks one of these columns.
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final int _cursorIndexOfTargetUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "target_url");
            final int _cursorIndexOfRetryType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "retry_type");
            final int _cursorIndexOfRequestType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "request_type");
            final int _cursorIndexOfPayload = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
            final int _cursorIndexOfHeaders = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "headers");
            final int _cursorIndexOfRetryCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
            final int _cursorIndexOfTtl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ttl");
            final int _cursorIndexOfServerFailureSupport = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "server_failure_support");
            final int _cursorIndexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final com.gallarix.core.model.RetryMsg _result;
            // Only moveToFirst is used, so any further matching rows are ignored.
            if (_cursor.moveToFirst()) {
                _result = new com.gallarix.core.model.RetryMsg();
                final Long _tmpId;
                // Numeric columns are tested with isNull first, so a NULL becomes null in the
                // model instead of a number; text columns are read directly with getString.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                }
                else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _result.id = _tmpId;
                _result.targetUrl = _cursor.getString(_cursorIndexOfTargetUrl);
                _result.retryType = _cursor.getString(_cursorIndexOfRetryType);
                _result.requestType = _cursor.getString(_cursorIndexOfRequestType);
                _result.payload = _cursor.getString(_cursorIndexOfPayload);
                _result.headers = _cursor.getString(_cursorIndexOfHeaders);
                final Integer _tmpRetryCount;
                if (_cursor.isNull(_cursorIndexOfRetryCount)) {
                    _tmpRetryCount = null;
                }
                else {
                    _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                }
                _result.setRetryCount(_tmpRetryCount);
                final Long _tmpTtl;
                if (_cursor.isNull(_cursorIndexOfTtl)) {
                    _tmpTtl = null;
                }
                else {
                    _tmpTtl = _cursor.getLong(_cursorIndexOfTtl);
                }
                _result.setTtl(_tmpTtl);
                final Boolean _tmpServerFailureSupport;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfServerFailureSupport)) {
                    _tmp = null;
                }
                else {
                    _tmp = _cursor.getInt(_cursorIndexOfServerFailureSupport);
                }
                // Reverses the encoding used by bind: NULL gives null, 0 gives false, and any
                // other integer gives true.
                if (_tmp == null) {
                    _tmpServerFailureSupport = null;
                }
                else {
                    _tmpServerFailureSupport = _tmp != 0;
                }
                _result.setServerFailureSupport(_tmpServerFailureSupport);
                final Integer _tmpPriority;
                if (_cursor.isNull(_cursorIndexOfPriority)) {
                    _tmpPriority = null;
                }
                else {
                    _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                }
                _result.setPriority(_tmpPriority);
            }
            else {
                // When nothing matches, the result is null rather than an empty message, so
                // callers must check for null.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns up to ten rows with positive priority whose retry_type is outside the categories,
     * highest priority first.
     */
    @Override
    public List<RetryMsg> getAllForCategories(List<String> categories) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        // priority > 0 excludes rows whose priority is zero, negative or NULL, since a comparison
        // with NULL is never true.
        _stringBuilder.append(" FROM retry_msg WHERE priority > 0 AND retry_type NOT IN(");
        final int _inputSize = categories.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        // Ties on priority go to the smaller ttl first, and SQLite sorts NULL before any number in
        // ascending order. For example, rows (priority 5, ttl 300), (5, 100) and (2, 50) come back
        // as (5,100), (5,300), (2,50). LIMIT 10 caps the batch however many rows qualify.
        _stringBuilder.append(" ORDER BY priority DESC, ttl ASC LIMIT 10");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : categories) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        db.assertNotSuspendingTransaction();
        final android.database.Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final int _cursorIndexOfTargetUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "target_url");
            final int _cursorIndexOfRetryType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "retry_type");
            final int _cursorIndexOfRequestType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "request_type");
            final int _cursorIndexOfPayload = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
            final int _cursorIndexOfHeaders = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "headers");
            final int _cursorIndexOfRetryCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
            final int _cursorIndexOfTtl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ttl");
            final int _cursorIndexOfServerFailureSupport = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "server_failure_support");
            final int _cursorIndexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            // The list is sized to the cursor's row count, which the LIMIT keeps at 10 or fewer.
            final List<com.gallarix.core.model.RetryMsg> _result = new ArrayList<com.gallarix.core.model.RetryMsg>(_cursor.getCount());
            // Each row becomes a fresh RetryMsg, filled field by field the same way as in
            // getByUrlForCategories.
            while(_cursor.moveToNext()) {
                final com.gallarix.core.model.RetryMsg _item_1;
                _item_1 = new com.gallarix.core.model.RetryMsg();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                }
                else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item_1.id = _tmpId;
                _item_1.targetUrl = _cursor.getString(_cursorIndexOfTargetUrl);
                _item_1.retryType = _cursor.getString(_cursorIndexOfRetryType);
                _item_1.requestType = _cursor.getString(_cursorIndexOfRequestType);
                _item_1.payload = _cursor.getString(_cursorIndexOfPayload);
                _item_1.headers = _cursor.getString(_cursorIndexOfHeaders);
                final Integer _tmpRetryCount;
                if (_cursor.isNull(_cursorIndexOfRetryCount)) {
                    _tmpRetryCount = null;
                }
                else {
                    _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                }
                _item_1.setRetryCount(_tmpRetryCount);
                final Long _tmpTtl;
                if (_cursor.isNull(_cursorIndexOfTtl)) {
                    _tmpTtl = null;
                }
                else {
                    _tmpTtl = _cursor.getLong(_cursorIndexOfTtl);
                }
                _item_1.setTtl(_tmpTtl);
                final Boolean _tmpServerFailureSupport;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfServerFailureSupport)) {
                    _tmp = null;
                }
                else {
                    _tmp = _cursor.getInt(_cursorIndexOfServerFailureSupport);
                }
                if (_tmp == null) {
                    _tmpServerFailureSupport = null;
                }
                else {
                    _tmpServerFailureSupport = _tmp != 0;
                }
                _item_1.setServerFailureSupport(_tmpServerFailureSupport);
                final Integer _tmpPriority;
                if (_cursor.isNull(_cursorIndexOfPriority)) {
                    _tmpPriority = null;
                }
                else {
                    _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                }
                _item_1.setPriority(_tmpPriority);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * True exactly when getAllForCategories would return at least one row for the same list; the
     * filter is the same, without ordering or limit.
     */
    @Override
    public boolean hasPendingForCategories(List<String> categories) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // COUNT(*) > 0 makes SQLite return 1 or 0, which becomes the boolean below.
        _stringBuilder.append("SELECT COUNT(*) > 0 FROM retry_msg WHERE priority > 0 AND retry_type NOT IN(");
        final int _inputSize = categories.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : categories) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        db.assertNotSuspendingTransaction();
        final android.database.Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
        try {
            final boolean _result;
            if(_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns up to ten rows whose server_failure_support is stored as 0, which is false in the
     * model, with the same category exclusion, ordering and limit as getAllForCategories.
     */
    @Override
    public List<RetryMsg> getCompletedForCategories(List<String> categories) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        // = 0 leaves out rows whose flag is NULL; unlike getAllForCategories, priority is not
        // filtered, so rows with priority 0 or below can be returned.
        _stringBuilder.append(" FROM retry_msg WHERE server_failure_support = 0 AND retry_type NOT IN(");
        final int _inputSize = categories.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append(" ORDER BY priority DESC, ttl ASC LIMIT 10");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : categories) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        db.assertNotSuspendingTransaction();
        final android.database.Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final int _cursorIndexOfTargetUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "target_url");
            final int _cursorIndexOfRetryType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "retry_type");
            final int _cursorIndexOfRequestType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "request_type");
            final int _cursorIndexOfPayload = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
            final int _cursorIndexOfHeaders = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "headers");
            final int _cursorIndexOfRetryCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
            final int _cursorIndexOfTtl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ttl");
            final int _cursorIndexOfServerFailureSupport = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "server_failure_support");
            final int _cursorIndexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final List<com.gallarix.core.model.RetryMsg> _result = new ArrayList<com.gallarix.core.model.RetryMsg>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final com.gallarix.core.model.RetryMsg _item_1;
                _item_1 = new com.gallarix.core.model.RetryMsg();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                }
                else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item_1.id = _tmpId;
                _item_1.targetUrl = _cursor.getString(_cursorIndexOfTargetUrl);
                _item_1.retryType = _cursor.getString(_cursorIndexOfRetryType);
                _item_1.requestType = _cursor.getString(_cursorIndexOfRequestType);
                _item_1.payload = _cursor.getString(_cursorIndexOfPayload);
                _item_1.headers = _cursor.getString(_cursorIndexOfHeaders);
                final Integer _tmpRetryCount;
                if (_cursor.isNull(_cursorIndexOfRetryCount)) {
                    _tmpRetryCount = null;
                }
                else {
                    _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                }
                _item_1.setRetryCount(_tmpRetryCount);
                final Long _tmpTtl;
                if (_cursor.isNull(_cursorIndexOfTtl)) {
                    _tmpTtl = null;
                }
                else {
                    _tmpTtl = _cursor.getLong(_cursorIndexOfTtl);
                }
                _item_1.setTtl(_tmpTtl);
                final Boolean _tmpServerFailureSupport;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfServerFailureSupport)) {
                    _tmp = null;
                }
                else {
                    _tmp = _cursor.getInt(_cursorIndexOfServerFailureSupport);
                }
                if (_tmp == null) {
                    _tmpServerFailureSupport = null;
                }
                else {
                    _tmpServerFailureSupport = _tmp != 0;
                }
                _item_1.setServerFailureSupport(_tmpServerFailureSupport);
                final Integer _tmpPriority;
                if (_cursor.isNull(_cursorIndexOfPriority)) {
                    _tmpPriority = null;
                }
                else {
                    _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                }
                _item_1.setPriority(_tmpPriority);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Counterpart of getCompletedForCategories for rows whose flag is stored as 1, which is true;
     * a row with a NULL flag appears in neither list.
     */
    @Override
    public List<RetryMsg> getScheduledForCategories(List<String> categories) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        // Only an exact 1 matches; bind writes exactly 1 for true, so every true flag written
        // through insertAdapter is selected.
        _stringBuilder.append(" FROM retry_msg WHERE server_failure_support = 1 AND retry_type NOT IN(");
        final int _inputSize = categories.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        _stringBuilder.append(" ORDER BY priority DESC, ttl ASC LIMIT 10");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : categories) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        db.assertNotSuspendingTransaction();
        final android.database.Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final int _cursorIndexOfTargetUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "target_url");
            final int _cursorIndexOfRetryType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "retry_type");
            final int _cursorIndexOfRequestType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "request_type");
            final int _cursorIndexOfPayload = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
            final int _cursorIndexOfHeaders = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "headers");
            final int _cursorIndexOfRetryCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
            final int _cursorIndexOfTtl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ttl");
            final int _cursorIndexOfServerFailureSupport = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "server_failure_support");
            final int _cursorIndexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final List<com.gallarix.core.model.RetryMsg> _result = new ArrayList<com.gallarix.core.model.RetryMsg>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final com.gallarix.core.model.RetryMsg _item_1;
                _item_1 = new com.gallarix.core.model.RetryMsg();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                }
                else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item_1.id = _tmpId;
                _item_1.targetUrl = _cursor.getString(_cursorIndexOfTargetUrl);
                _item_1.retryType = _cursor.getString(_cursorIndexOfRetryType);
                _item_1.requestType = _cursor.getString(_cursorIndexOfRequestType);
                _item_1.payload = _cursor.getString(_cursorIndexOfPayload);
                _item_1.headers = _cursor.getString(_cursorIndexOfHeaders);
                final Integer _tmpRetryCount;
                if (_cursor.isNull(_cursorIndexOfRetryCount)) {
                    _tmpRetryCount = null;
                }
                else {
                    _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                }
                _item_1.setRetryCount(_tmpRetryCount);
                final Long _tmpTtl;
                if (_cursor.isNull(_cursorIndexOfTtl)) {
                    _tmpTtl = null;
                }
                else {
                    _tmpTtl = _cursor.getLong(_cursorIndexOfTtl);
                }
                _item_1.setTtl(_tmpTtl);
                final Boolean _tmpServerFailureSupport;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfServerFailureSupport)) {
                    _tmp = null;
                }
                else {
                    _tmp = _cursor.getInt(_cursorIndexOfServerFailureSupport);
                }
                if (_tmp == null) {
                    _tmpServerFailureSupport = null;
                }
                else {
                    _tmpServerFailureSupport = _tmp != 0;
                }
                _item_1.setServerFailureSupport(_tmpServerFailureSupport);
                final Integer _tmpPriority;
                if (_cursor.isNull(_cursorIndexOfPriority)) {
                    _tmpPriority = null;
                }
                else {
                    _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                }
                _item_1.setPriority(_tmpPriority);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row whose retry_type is among the categories, with no priority filter and no
     * row limit, ordered like the other list reads.
     */
    @Override
    public List<RetryMsg> getPendingForCategories(List<String> categories) {
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        // IN selects the listed types, while the other list reads use NOT IN on the same list, so
        // for a given list no row can appear in both.
        _stringBuilder.append(" FROM retry_msg WHERE retry_type IN(");
        final int _inputSize = categories.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        // With no LIMIT, the whole matching set is loaded into the list at once.
        _stringBuilder.append(" ORDER BY priority DESC, ttl ASC");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : categories) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex ++;
        }
        db.assertNotSuspendingTransaction();
        final android.database.Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
        try {
            final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            final int _cursorIndexOfTargetUrl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "target_url");
            final int _cursorIndexOfRetryType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "retry_type");
            final int _cursorIndexOfRequestType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "request_type");
            final int _cursorIndexOfPayload = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "payload");
            final int _cursorIndexOfHeaders = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "headers");
            final int _cursorIndexOfRetryCount = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "retry_count");
            final int _cursorIndexOfTtl = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "ttl");
            final int _cursorIndexOfServerFailureSupport = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "server_failure_support");
            final int _cursorIndexOfPriority = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "priority");
            final List<com.gallarix.core.model.RetryMsg> _result = new ArrayList<com.gallarix.core.model.RetryMsg>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final com.gallarix.core.model.RetryMsg _item_1;
                _item_1 = new com.gallarix.core.model.RetryMsg();
                final Long _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                }
                else {
                    _tmpId = _cursor.getLong(_cursorIndexOfId);
                }
                _item_1.id = _tmpId;
                _item_1.targetUrl = _cursor.getString(_cursorIndexOfTargetUrl);
                _item_1.retryType = _cursor.getString(_cursorIndexOfRetryType);
                _item_1.requestType = _cursor.getString(_cursorIndexOfRequestType);
                _item_1.payload = _cursor.getString(_cursorIndexOfPayload);
                _item_1.headers = _cursor.getString(_cursorIndexOfHeaders);
                final Integer _tmpRetryCount;
                if (_cursor.isNull(_cursorIndexOfRetryCount)) {
                    _tmpRetryCount = null;
                }
                else {
                    _tmpRetryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                }
                _item_1.setRetryCount(_tmpRetryCount);
                final Long _tmpTtl;
                if (_cursor.isNull(_cursorIndexOfTtl)) {
                    _tmpTtl = null;
                }
                else {
                    _tmpTtl = _cursor.getLong(_cursorIndexOfTtl);
                }
                _item_1.setTtl(_tmpTtl);
                final Boolean _tmpServerFailureSupport;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfServerFailureSupport)) {
                    _tmp = null;
                }
                else {
                    _tmp = _cursor.getInt(_cursorIndexOfServerFailureSupport);
                }
                if (_tmp == null) {
                    _tmpServerFailureSupport = null;
                }
                else {
                    _tmpServerFailureSupport = _tmp != 0;
                }
                _item_1.setServerFailureSupport(_tmpServerFailureSupport);
                final Integer _tmpPriority;
                if (_cursor.isNull(_cursorIndexOfPriority)) {
                    _tmpPriority = null;
                }
                else {
                    _tmpPriority = _cursor.getInt(_cursorIndexOfPriority);
                }
                _item_1.setPriority(_tmpPriority);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
