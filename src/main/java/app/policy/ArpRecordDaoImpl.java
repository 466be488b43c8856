/*
 * Room-backed implementation of ArpRecordDao that stores ArpRecordModel rows in arp_records and
 * looks them up by the ssid, bssid and gw_ip triple. The constructor prepares an INSERT OR REPLACE
 * adapter and two shared delete statements. insert and both deletes each run in their own
 * transaction, while findBySsidBssidGwIp borrows a pooled query and maps the first matching row.
 * The inherited upsert and delete in ArpRecordDao route through these methods.
 */
package app.policy;

import android.database.Cursor;

import com.gallarix.core.model.ArpRecordModel;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ArpRecordDaoImpl extends ArpRecordDao {
    private final RoomDatabase db;

    private final EntityInsertionAdapter<ArpRecordModel> insertionAdapter;

    /**
     * Compiled once and reused; acquire and release must pair so the next caller can take the
     * statement.
     */
    private final SharedSQLiteStatement deleteBySsidBssidGwIpStatement;

    private final SharedSQLiteStatement deleteOlderThanStatement;

    public ArpRecordDaoImpl(RoomDatabase database) {
        this.db = database;
        // Six positions follow the column order in createQuery. Null references become SQL NULL,
        // and last_update is unboxed only after its null check.
        this.insertionAdapter = new EntityInsertionAdapter<ArpRecordModel>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, ArpRecordModel value) {
                if (value.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.id);
                }
                if (value.ssid == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.ssid);
                }
                if (value.bssid == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.bssid);
                }
                if (value.gwIp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.gwIp);
                }
                if (value.gwMac == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.gwMac);
                }
                if (value.getLastUpdate() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, value.getLastUpdate().longValue());
                }
            }

            @Override
            public String createQuery() {
                // If the row conflicts with a unique or primary key column, the old row is
                // replaced rather than the insert failing.
                return "INSERT OR REPLACE INTO `arp_records` (`Id`,`ssid`,`bssid`,`gw_ip`,`gw_mac`,`last_update`) VALUES (?,?,?,?,?,?)";
            }
        };
        this.deleteBySsidBssidGwIpStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM arp_records WHERE ssid = ? AND bssid = ? AND gw_ip = ?";
            }
        };
        this.deleteOlderThanStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM arp_records WHERE last_update < ?";
            }
        };
    }

    @Override
    public void insert(final ArpRecordModel record) {
        // Fails fast inside a suspending Room transaction. If the insert throws before
        // setTransactionSuccessful, endTransaction rolls it back.
        this.db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            this.insertionAdapter.insert(record);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteOlderThan(long ts) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteOlderThanStatement.acquire();
        // last_update < ts is strict: with ts = 1000, a row at 999 is deleted and one at 1000 is
        // kept. Rows whose last_update is NULL are never deleted.
        statement.bindLong(1, ts);
        db.beginTransaction();
        try {
            // The number of removed rows is dropped, since this method returns void.
            statement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Released in finally after the transaction ends, so a failed delete doesn't leave the
            // shared statement checked out.
            this.deleteOlderThanStatement.release(statement);
        }
    }

    @Override
    public void deleteBySsidBssidGwIp(String ssid, String bssid, String gwIp) {
        this.db.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteBySsidBssidGwIpStatement.acquire();
        // Each null argument is bound as NULL. Because column = NULL is never true, a null in any
        // of the three makes the delete remove nothing, including through the inherited
        // delete(model).
        if (ssid == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, ssid);
        }
        if (bssid == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, bssid);
        }
        if (gwIp == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, gwIp);
        }
        db.beginTransaction();
        try {
            statement.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            this.deleteBySsidBssidGwIpStatement.release(statement);
        }
    }

    @Override
    public ArpRecordModel findBySsidBssidGwIp(String ssid, String bssid, String gwIp) {
        ArpRecordModel arpRecordModel;
        // Takes a pooled query with three arguments. A null in any key matches no row, so the
        // method returns null, and the inherited upsert then always inserts.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM arp_records WHERE ssid = ? AND bssid = ? AND gw_ip = ?", 3);
        if (ssid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, ssid);
        }
        if (bssid == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, bssid);
        }
        if (gwIp == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, gwIp);
        }
        this.db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.db, _statement, false, null);
        try {
            // Columns are found by name, so SELECT * order doesn't matter; a missing column
            // throws.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
            int _cursorIndexOfSsid = CursorUtil.getColumnIndexOrThrow(_cursor, "ssid");
            int _cursorIndexOfBssid = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
            int _cursorIndexOfGwIp = CursorUtil.getColumnIndexOrThrow(_cursor, "gw_ip");
            int _cursorIndexOfGwMac = CursorUtil.getColumnIndexOrThrow(_cursor, "gw_mac");
            int _cursorIndexOfLastUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "last_update");
            // Only the first matching row is mapped; with no match the method returns null.
            if (_cursor.moveToFirst()) {
                ArpRecordModel _result = new ArpRecordModel();
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _result.id = null;
                } else {
                    _result.id = Long.valueOf(_cursor.getLong(_cursorIndexOfId));
                }
                _result.ssid = _cursor.getString(_cursorIndexOfSsid);
                _result.bssid = _cursor.getString(_cursorIndexOfBssid);
                _result.gwIp = _cursor.getString(_cursorIndexOfGwIp);
                _result.gwMac = _cursor.getString(_cursorIndexOfGwMac);
                // The isNull check keeps a NULL last_update as null instead of a number.
                _result.setLastUpdate(!_cursor.isNull(_cursorIndexOfLastUpdate) ? Long.valueOf(_cursor.getLong(_cursorIndexOfLastUpdate)) : null);
                arpRecordModel = _result;
            } else {
                arpRecordModel = null;
            }
            return arpRecordModel;
        } finally {
            _cursor.close();
            // The cursor is closed and the pooled query released even when mapping throws.
            _statement.release();
        }
    }
}
