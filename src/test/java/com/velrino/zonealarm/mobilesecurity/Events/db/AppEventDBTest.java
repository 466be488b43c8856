package com.velrino.zonealarm.mobilesecurity.Events.db;

import static org.junit.Assert.assertEquals;

import androidx.room.Room;
import androidx.test.core.app.ApplicationProvider;

import com.velrino.zonealarm.mobilesecurity.Model.appsinstalledchange.AppCollectionChangeConverter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.stats.ThreatRecord;

/**
 * The app event database as the app opens it: each malicious app is logged once, until the
 * installation-change broadcast reports it removed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppEventDBTest {

    private final AppEventDB db = Room.databaseBuilder(ApplicationProvider.getApplicationContext(),
            AppEventDB.class, "app_event_db").build();
    // Room refuses queries on the main thread, so the calls run on a worker as in the app.
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private <T> T run(Callable<T> call) throws Exception {
        return worker.submit(call).get();
    }

    private static ThreatRecord app(String id, String pkg) {
        return ThreatRecord.createBasic(id, pkg, Collections.singletonList("TF_MALWARE"));
    }

    @After
    public void tearDown() {
        db.close();
        worker.shutdown();
    }

    @Test
    public void anAppIsLoggedOnceUntilItIsRemoved() throws Exception {
        List<AppEvent> first = run(() -> db.recordNewApps(Arrays.asList(app("id1", "a.bad"), app("id2", "b.bad"))));
        List<AppEvent> again = run(() -> db.recordNewApps(Arrays.asList(app("id1", "a.bad"), app("id3", "c.bad"))));

        assertEquals(2, first.size());
        assertEquals("a.bad", first.get(0).getName());
        assertEquals(1, again.size());
        assertEquals("c.bad", again.get(0).getName());

        run(() -> {
            db.deleteChangedApps(AppCollectionChangeConverter.toAppCollectionChangeData(
                    "{\"removedApps\":[{\"packageName\":\"a.bad\",\"appID\":\"id1\",\"type\":\"app\"}]}").getRemovedApps());
            return null;
        });
        List<AppEvent> afterRemoval = run(() -> db.recordNewApps(Arrays.asList(app("id1", "a.bad"), app("id2", "b.bad"))));

        assertEquals(1, afterRemoval.size());
        assertEquals("id1", afterRemoval.get(0).getAppId());
    }
}
