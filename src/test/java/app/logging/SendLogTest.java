package app.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.velrino.zonealarm.mobilesecurity.Logger.SendLogActivity;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.velrino.zonealarm.mobilesecurity.fragments.AboutFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** What send-log gathers: the metadata file of every component's report, and the tap counter that opens it. */
@RunWith(RobolectricTestRunner.class)
public class SendLogTest {

    @Test
    public void metadataFileHoldsEachComponentsReport() throws Exception {
        ZaApplication app = ApplicationProvider.getApplicationContext();
        SendLogActivity screen = new SendLogActivity();
        app.getZaComponent().injectSendLogActivity(screen);
        MetadataExporter exporter = ReflectionHelpers.getField(screen, "sdkLogProvider");

        // Send-log's collect task writes it off the main thread.
        File[] written = new File[1];
        Thread collect = new Thread(() -> written[0] = exporter.writeMetadataFile());
        collect.start();
        collect.join(20000);
        File file = written[0];

        assertEquals("metadata_za.txt", file.getName());
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The licence stand-in gave no licence: the report says so.
        assertTrue(text.contains("=== License ===\nState: not_registered_yet\n"));
        assertTrue(text.contains("=== Device Settings ===\nUsb debugging state: false\n"));
        assertTrue(text.contains("=== Apps ===\n"));
    }

    @Test
    public void theEighthTapOpensSendLogAndCountingStartsAgain() {
        ZaApplication app = ApplicationProvider.getApplicationContext();
        AboutFragment about = new AboutFragment();
        app.getZaComponent().injectAboutFragment(about);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SendLogTrigger trigger = new SendLogTrigger(8, about.getTracker());

        for (int round = 0; round < 2; round++) {
            for (int tap = 1; tap < 8; tap++) {
                trigger.countActivity(activity);
                assertNull(shadowOf(activity).getNextStartedActivity());
            }
            trigger.countActivity(activity);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(SendLogActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(app.getString(de.telekom.protectmobile.R.string.email_issue_notes_default_text),
                    opened.getStringExtra("EXTRA_TEXT_KEY"));
        }
    }
}
