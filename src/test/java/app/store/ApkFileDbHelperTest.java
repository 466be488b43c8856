package app.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import app.stats.ThreatRecord;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApkFileDbHelperTest {

    private static Set<String> paths(List<ThreatRecord> records) {
        Set<String> s = new HashSet<>();
        for (ThreatRecord r : records) s.add(r.getPackageName());
        return s;
    }

    @Test
    public void keepsApkScanRecordsPerMd5WithAllTheirPaths() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File a = new File(context.getFilesDir(), "a.apk");
        File b = new File(context.getFilesDir(), "b.apk");
        File safe = new File(context.getFilesDir(), "safe.apk");
        assertTrue(a.createNewFile() && b.createNewFile() && safe.createNewFile());

        ApkFileDbHelper db = ApkFileDbHelperFactory.create(() -> context).get();
        db.save(ThreatRecord.createScanned("md5-bad", a.getPath(), Collections.singletonList("Trojan.X"), 1, 100L));
        // The same file content found under another path joins the stored row.
        db.save(ThreatRecord.createScanned("md5-bad", b.getPath(), Collections.singletonList("Trojan.X"), 1, 200L));
        db.save(ThreatRecord.createScanned("md5-ok", safe.getPath(), Collections.<String>emptyList(), 2, 300L));

        assertEquals(new HashSet<>(Arrays.asList(a.getPath(), b.getPath())), paths(db.getAllByType(true, 2)));
        assertEquals(Collections.singleton(safe.getPath()), paths(db.getAllByType(false, 2)));
        ThreatRecord found = db.getByPath(b.getPath(), 2);
        assertEquals(Collections.singletonList("Trojan.X"), found.getThreats());
        assertEquals(Collections.singleton(safe.getPath()), paths(db.getByScanTypes(2)));

        // Removing one path keeps the row for the other; removing the last drops the row.
        assertEquals(1, db.deleteByPath(a.getPath(), 2));
        assertEquals(Collections.singleton(b.getPath()), paths(db.getAllByType(true, 2)));
        assertEquals(1, db.deleteByPath(b.getPath(), 2));
        assertTrue(db.getAllByType(true, 2).isEmpty());

        // Only type 2 (scanned files) is kept in this store.
        assertTrue(db.getAllByType(false, 1).isEmpty());
        assertNull(db.getByPath(safe.getPath(), 1));
        assertEquals(0, db.deleteByPath(safe.getPath(), 1));
    }

    @Test
    public void findsAStoredApkWhosePathHasAHash() throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        File apk = new File(context.getFilesDir(), "app#1.apk");
        assertTrue(apk.createNewFile());

        ApkFileDbHelper db = ApkFileDbHelperFactory.create(() -> context).get();
        db.save(ThreatRecord.createScanned("md5-hash", apk.getPath(), Collections.singletonList("Trojan.X"), 1, 100L));

        assertEquals(apk.getPath(), db.getByPath(apk.getPath(), 2).getPackageName());
        assertEquals(Collections.singleton(apk.getPath()), paths(db.getAllByType(true, 2)));
    }
}
