package app.policy;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.gallarix.core.model.BasicThreat;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation for basic_threats. Inserting a row with an existing Id replaces it.
 */
public final class BasicThreatDaoImpl extends BasicThreatDao {
    private final RoomDatabase db;

    public BasicThreatDaoImpl(RoomDatabase db) {
        this.db = db;
    }

    private SupportSQLiteDatabase database() {
        db.assertNotSuspendingTransaction();
        return db.getOpenHelper().getWritableDatabase();
    }

    private List<BasicThreat> query(String where, Object... args) {
        Cursor cursor = database().query("SELECT * FROM basic_threats WHERE " + where, args);
        try {
            List<BasicThreat> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                BasicThreat threat = new BasicThreat();
                MalwareDaoImpl.readThreat(cursor, threat);
                result.add(threat);
            }
            return result;
        } finally {
            cursor.close();
        }
    }

    @Override
    public void insert(BasicThreat threat) {
        ContentValues values = new ContentValues();
        if (threat.id != null) {
            values.put("Id", threat.id);
        }
        MalwareDaoImpl.putThreat(values, threat);
        database().insert("basic_threats", SQLiteDatabase.CONFLICT_REPLACE, values);
    }

    @Override
    public BasicThreat getById(String id) {
        List<BasicThreat> result = query("threat_id = ? LIMIT 1", id);
        return result.isEmpty() ? null : result.get(0);
    }

    @Override
    public boolean existsByIdAndType(String id, String typeId) {
        return !query("threat_id = ? AND threat_type = ?", id, typeId).isEmpty();
    }

    @Override
    public void deleteByType(String typeId) {
        database().execSQL("DELETE FROM basic_threats WHERE threat_type = ?", new Object[]{typeId});
    }

    @Override
    public List<BasicThreat> getThreatsByType(String typeId) {
        return query("threat_type = ?", typeId);
    }
}
