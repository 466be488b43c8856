package com.velrino.zonealarm.mobilesecurity.Logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import de.telekom.protectmobile.R;

/** Report-a-bug from the unlicensed subscribe screen's menu zips the logs and offers them to an e-mail app. */
@RunWith(RobolectricTestRunner.class)
public class SendLogActivityTest {

    @Test
    public void reportABugMailsTheZippedLogs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        while (shadowOf(main).getNextStartedActivity() != null) { }
        assertTrue(shadowOf(main).clickMenuItem(R.id.report_a_bug));
        Intent launch = shadowOf(main).getNextStartedActivity();
        assertEquals(SendLogActivity.class.getName(), launch.getComponent().getClassName());

        File logDir = new File(main.getFilesDir(), "CheckPointLog");
        logDir.mkdirs();
        Files.write(new File(logDir, "logfile1.txt").toPath(), "scan finished".getBytes());

        SendLogActivity activity = Robolectric.buildActivity(SendLogActivity.class, launch).setup().get();
        Intent chooser = null;
        for (int i = 0; i < 200 && chooser == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(chooser);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(main.getString(R.string.email_issue_notes_default_text)));
        Uri zip = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("de.telekom.protectmobile.fileprovider", zip.getAuthority());

        List<String> names = new ArrayList<>();
        for (FileHeader header : new ZipFile(new File(activity.getFilesDir(), zip.getLastPathSegment())).getFileHeaders()) {
            names.add(header.getFileName());
        }
        assertTrue(names.toString(), names.contains("logfile1.txt") && names.contains("metadata_za.txt"));
    }
}
