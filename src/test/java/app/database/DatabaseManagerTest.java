package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;
import androidx.test.core.app.ApplicationProvider;

import com.gallarix.core.model.DevicePropertyModel;
import com.gallarix.core.model.MalwareModel;
import com.gallarix.core.model.RetryMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.policy.DevicePropertyDao;
import app.policy.MalwareDao;
import app.policy.RetryStore;
import retry.RetryMsgType;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    private final DatabaseManager manager =
            new DatabaseManager(ApplicationProvider.getApplicationContext(), () -> null);

    private static MalwareModel threat(String id, String type, String key) {
        MalwareModel model = new MalwareModel();
        model.threatId = id;
        model.threatType = type;
        model.key = key;
        model.setActive(true);
        model.threatFactors = Arrays.asList("TF1", "TF2");
        model.groups = Collections.singletonMap("group", "summary");
        return model;
    }

    @Test
    public void malwareListKeepsRowsAndAppliesTheDeleteRules() {
        MalwareDao dao = manager.getMalwareDao();
        dao.insert(threat("app1", "APPLICATION", null));
        assertFalse(dao.addIfAbsent(threat("app1", "APPLICATION", null)));
        assertTrue(dao.addIfAbsent(threat("ROOTED", "PROPERTY", "ROOTED")));
        dao.insert(threat("ADB", "PROPERTY", "ADB"));

        MalwareModel stored = dao.getByThreatId("app1");
        assertEquals(Arrays.asList("TF1", "TF2"), stored.threatFactors);
        assertEquals("summary", stored.groups.get("group"));

        assertTrue(dao.markRemoved("app1"));
        assertTrue(dao.getByThreatId("app1").isRemoved());
        assertFalse(dao.markRemoved("missing"));

        // property threats whose key is not kept are deleted, other types stay
        dao.deleteByTypeAndThreatIds("PROPERTY", new String[]{"ROOTED"});
        assertEquals(1, dao.getByType("PROPERTY").size());
        assertEquals("ROOTED", dao.getByType("PROPERTY").get(0).key);
        assertEquals(2, dao.getAll().size());
    }

    @Test
    public void devicePropertiesAreFoundByKeys() {
        DevicePropertyDao dao = manager.getDevicePropertyDao();
        dao.insertAll(Arrays.asList(new DevicePropertyModel("ROOTED", "false", null, "t1"),
                new DevicePropertyModel("ADB", "true", null, "t2")));

        List<DevicePropertyModel> in = dao.getByKeysIn(Collections.singletonList("ADB"));
        assertEquals(1, in.size());
        assertEquals("true", in.get(0).value);
        assertEquals("ROOTED", dao.getByKeysNotIn(Collections.singletonList("ADB")).get(0).key);
        assertNull(dao.getByKey("missing"));

        dao.deleteAll();
        assertTrue(dao.getAll().isEmpty());
    }

    @Test
    public void retryQueueReplacesTheMessageOfTheSameUrl() {
        RetryStore store = manager.getRetryStore();
        store.upsert(new RetryMsg("https://gw/a", RetryMsgType.GENERAL.name(), "Post", "1", "", 3, 100L));
        Long firstId = store.getByUrl("https://gw/a").id;
        store.upsert(new RetryMsg("https://gw/a", RetryMsgType.GENERAL.name(), "Post", "2", "", 3, 100L));

        RetryMsg stored = store.getByUrl("https://gw/a");
        assertEquals(firstId, stored.id);
        assertEquals("2", stored.payload);
    }

    /** Step 29-30 rebuilds basic_threats when detectedByFastAnalysis has another declared type; its rows stay whole. */
    @Test
    public void upgradeFrom29KeepsTheBasicThreatsRows() {
        SupportSQLiteDatabase db = new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration
                .builder(ApplicationProvider.getApplicationContext()).callback(new SupportSQLiteOpenHelper.Callback(29) {
                    @Override public void onCreate(SupportSQLiteDatabase db) {}
                    @Override public void onUpgrade(SupportSQLiteDatabase db, int from, int to) {}
                }).build()).getWritableDatabase();
        db.execSQL("CREATE TABLE basic_threats (`Id` INTEGER PRIMARY KEY AUTOINCREMENT, `threat_id` TEXT, `threat_type` TEXT, `threat_on` TEXT, `threat_off` TEXT, `timestamp` INTEGER, `active` INTEGER, `removed` INTEGER, `description` TEXT, `detected_on_server` INTEGER, `actions_parameters` TEXT, `package_name` TEXT, `app_name` TEXT, `key` TEXT, `value` TEXT, `title` TEXT, `detectedByFastAnalysis` BOOLEAN)");
        db.execSQL("CREATE TABLE malware_list (`threat_type` TEXT, `key` TEXT)");
        db.execSQL("INSERT INTO basic_threats (threat_id, threat_type, threat_on, active, package_name) VALUES ('app1', 'APPLICATION', '[\"NOTIFY\"]', 1, 'com.example')");

        DatabaseMigrations.MIGRATION_29_30.migrate(db);

        Cursor row = db.query("SELECT threat_on, active, package_name FROM basic_threats WHERE threat_id = 'app1'");
        assertTrue(row.moveToFirst());
        assertEquals("[\"NOTIFY\"]", row.getString(0));
        assertEquals(1, row.getInt(1));
        assertEquals("com.example", row.getString(2));
        row.close();
    }
}
