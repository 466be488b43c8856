package app.registration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.velrino.zonealarm.mobilesecurity.registration.email_registration.EmailRegistrationFlowFragmentState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.activation3.LicenseServerStandIn;

/** E-mail registration: an empty or malformed address is refused on screen; a full one goes to the licence server, whose refusal is shown. */
@RunWith(RobolectricTestRunner.class)
public class EmailRegistrationFlowViewModelTest {
    private LicenseServerStandIn server;

    @Before
    public void startServer() throws Exception {
        server = LicenseServerStandIn.start();
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private static Bundle email(String address) {
        Bundle b = new Bundle();
        b.putString("EMAIL_ADDRESS", address);
        return b;
    }

    @Test
    public void emptyOrMalformedAddressIsRefused() {
        EmailRegistrationFlowViewModel vm = new EmailRegistrationFlowViewModel(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        vm.onNextClicked(email(""));
        assertTrue(vm.getState().getValue() instanceof EmailRegistrationFlowFragmentState.InvalidEmailState);
        // The screen answers InvalidEmailState by going back to the email step.
        vm.showEmailState(false);
        shadowOf(Looper.getMainLooper()).idle();
        vm.onNextClicked(email("not-an-address"));
        assertTrue(vm.getState().getValue() instanceof EmailRegistrationFlowFragmentState.InvalidEmailState);
        vm.showEmailState(false);
        shadowOf(Looper.getMainLooper()).idle();
        vm.onNextClicked(email("user@example.org"));
        assertFalse(vm.getState().getValue() instanceof EmailRegistrationFlowFragmentState.InvalidEmailState);
    }

    @Test
    public void theLicenceServerRefusalIsShown() throws Exception {
        EmailRegistrationFlowViewModel vm = new EmailRegistrationFlowViewModel(RuntimeEnvironment.getApplication());
        vm.submitEmail("user@example.org");
        vm.submitPassword("secret");
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Object s = vm.getState().getValue();
            if (s instanceof EmailRegistrationFlowFragmentState.RegistrationFailedGeneralErrorState
                    || s instanceof EmailRegistrationFlowFragmentState.RegistrationFailedUserNotRegisteredOrRegistrationCodeExistsState) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no refusal shown: " + vm.getState().getValue());
    }
}
