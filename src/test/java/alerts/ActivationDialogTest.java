package alerts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import app.activation3.LicenseServerStandIn;
import de.telekom.protectmobile.R;

/** The activation-code dialog: an empty code is refused without a request; a code goes to the licence server, whose refusal is shown. */
@RunWith(RobolectricTestRunner.class)
public class ActivationDialogTest {
    private LicenseServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = LicenseServerStandIn.start();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static String lastMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void emptyCodeIsRefusedAndACodeIsRefusedByTheServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger activated = new AtomicInteger(), failed = new AtomicInteger(), empty = new AtomicInteger();
        ActivationDialog dialog = new ActivationDialog(activity, activated::incrementAndGet, failed::incrementAndGet,
                empty::incrementAndGet, null, false);
        dialog.show(activity);
        dialog.getActivationDialog().show();
        Button submit = dialog.getActivationDialog().findViewById(R.id.submitActionCodeButton);

        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, empty.get());
        assertEquals(activity.getString(R.string.insert_activation_code), lastMessage());

        dialog.getCodeEditText().setText("AB12CD34");
        submit.performClick();
        for (int i = 0; i < 100 && failed.get() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, failed.get());
        assertEquals(0, activated.get());
        assertEquals(activity.getString(R.string.license_key_not_valid), lastMessage());
    }
}
