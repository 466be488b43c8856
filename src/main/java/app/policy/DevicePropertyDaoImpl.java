package app.policy;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gallarix.core.model.DevicePropertyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation for device_property. Inserting a row with an existing Id, or without an Id
 * under a stored key, replaces it.
 */
public final class DevicePropertyDaoImpl extends DevicePropertyDao {
    private final RoomDatabase db;
    private final EntityInsertionAdapter<DevicePropertyModel> insertionAdapter;
    private final SharedSQLiteStatement deleteAllStatement;

    public DevicePropertyDaoImpl(RoomDatabase db) {
        this.db = db;
        this.insertionAdapter = new EntityInsertionAdapter<DevicePropertyModel>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `device_property` (`Id`,`threat_id`,`key`,`value`,`extra`,`last_sig_time`,`event_timestamp`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DevicePropertyModel value) {
                bindLong(stmt, 1, value.id);
                bindString(stmt, 2, value.threatId);
                bindString(stmt, 3, value.key);
                bindString(stmt, 4, value.value);
                bindString(stmt, 5, value.extra);
                bindLong(stmt, 6, value.getLastSigTime());
                bindLong(stmt, 7, value.getEventTimestamp());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM device_property";
            }
        };
    }

    static void bindLong(SupportSQLiteStatement stmt, int index, Long value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindLong(index, value);
        }
    }

    static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    static Long getLong(Cursor cursor, int index) {
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    private List<DevicePropertyModel> query(RoomSQLiteQuery statement) {
        db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(db, statement, false, null);
        try {
            int id = CursorUtil.getColumnIndexOrThrow(cursor, "Id");
            int threatId = CursorUtil.getColumnIndexOrThrow(cursor, "threat_id");
            int key = CursorUtil.getColumnIndexOrThrow(cursor, "key");
            int value = CursorUtil.getColumnIndexOrThrow(cursor, "value");
            int extra = CursorUtil.getColumnIndexOrThrow(cursor, "extra");
            int lastSigTime = CursorUtil.getColumnIndexOrThrow(cursor, "last_sig_time");
            int eventTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "event_timestamp");
            List<DevicePropertyModel> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DevicePropertyModel item = new DevicePropertyModel();
                item.id = getLong(cursor, id);
                item.threatId = cursor.getString(threatId);
                item.key = cursor.getString(key);
                item.value = cursor.getString(value);
                item.extra = cursor.getString(extra);
                item.setLastSigTime(getLong(cursor, lastSigTime));
                item.setEventTimestamp(getLong(cursor, eventTimestamp));
                result.add(item);
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    private List<DevicePropertyModel> queryByKeys(String operator, List<String> keys) {
        StringBuilder sql = StringUtil.newStringBuilder();
        sql.append("SELECT * FROM device_property WHERE `key` ").append(operator).append(" (");
        StringUtil.appendPlaceholders(sql, keys.size());
        sql.append(")");
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql.toString(), keys.size());
        int index = 1;
        for (String key : keys) {
            if (key == null) {
                statement.bindNull(index);
            } else {
                statement.bindString(index, key);
            }
            index++;
        }
        return query(statement);
    }

    @Override
    public List<DevicePropertyModel> getAll() {
        return query(RoomSQLiteQuery.acquire("SELECT * FROM device_property", 0));
    }

    @Override
    public DevicePropertyModel getByKey(String key) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM device_property WHERE `key` = ? LIMIT 1", 1);
        if (key == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, key);
        }
        List<DevicePropertyModel> result = query(statement);
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public List<DevicePropertyModel> getByKeysIn(List<String> keys) {
        return queryByKeys("IN", keys);
    }

    @Override
    public List<DevicePropertyModel> getByKeysNotIn(List<String> keys) {
        return queryByKeys("NOT IN", keys);
    }

    @Override
    public void insertAll(List<DevicePropertyModel> properties) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            // One row a key: a new row replaces the row that another worker stored under its key
            // since this one read the table.
            for (DevicePropertyModel property : properties) {
                DevicePropertyModel stored = property.id == null ? getByKey(property.key) : null;
                if (stored != null) {
                    property.id = stored.id;
                }
            }
            insertionAdapter.insert(properties);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = deleteAllStatement.acquire();
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            deleteAllStatement.release(stmt);
        }
    }
}
