package app.activation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import app.activation3.ActivationClient;
import app.license.LicenseCallback;

import de.telekom.protectmobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Submitting an activation key: the licence server's answer is the state the screen is left in. */
@RunWith(RobolectricTestRunner.class)
public class ActivationViewModelTest {

    @Test
    public void anAnswerThatComesAtOnceIsNotReplacedByRegistering() {
        Application app = ApplicationProvider.getApplicationContext();
        ActivationViewModel model = new ActivationViewModel(app);
        // A client whose refusal comes back before activateWithOtp returns, as a quick answer can.
        model.licenseRestClientUsage = new ActivationClient(app, null, null, null, null, null, null, null) {
            @Override
            public void activateWithOtp(String code, LicenseCallback callback) {
                callback.onFailure(ActivationClient.FAILURE_REFUSED);
            }
        };

        model.submitKey("123456", app);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(new ActivationState.ActivationCodeError(R.string.activation_code_invalid),
                model.getActivationState().getValue());
    }
}
