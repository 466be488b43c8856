/*
 * Implements ScannedAppsDao over the scanned_apps table of a Room database. clear deletes every
 * row with one shared statement that is built in the constructor and reused across calls; it runs
 * in its own transaction and releases the statement in finally. count runs a one-row COUNT query
 * and always closes its cursor and releases the query.
 */
package app.policy;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class ScannedAppsDaoImpl extends app.policy.ScannedAppsDao {
    private final androidx.room.RoomDatabase db;

    private final androidx.room.SharedSQLiteStatement clearStatement;

    public ScannedAppsDaoImpl(final androidx.room.RoomDatabase __db) {
        this.db = __db;
        this.clearStatement = new androidx.room.SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM scanned_apps";
                return _query;
            }
        };
    }

    @Override
    public void clear() {
        db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = clearStatement.acquire();
        // The statement is released only after endTransaction, and a throwing delete is rolled
        // back because setTransactionSuccessful is never reached.
        db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            clearStatement.release(_stmt);
        }
    }

    @Override
    public int count() {
        final String _sql = "SELECT COUNT(*) FROM scanned_apps";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 0);
        db.assertNotSuspendingTransaction();
        final android.database.Cursor _cursor = androidx.room.util.DBUtil.query(db, _statement, false, null);
        try {
            final int _result;
            // COUNT(*) returns one row even for an empty table, where it is 0; the fallback only
            // covers a cursor with no rows.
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
}
