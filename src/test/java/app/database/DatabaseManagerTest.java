package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        MalwareDao dao = manager.getFeatureFlagDao();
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
        DevicePropertyDao dao = manager.getEventDao();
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
        RetryStore store = manager.getArpDao();
        store.upsert(new RetryMsg("https://gw/a", RetryMsgType.GENERAL.name(), "Post", "1", "", 3, 100L));
        store.upsert(new RetryMsg("https://gw/a", RetryMsgType.GENERAL.name(), "Post", "2", "", 3, 100L));

        assertEquals(1, store.countForUrl("https://gw/a"));
        assertEquals("2", store.getByUrl("https://gw/a").payload);
    }
}
