package app.registration.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.hbb20.CountryCodePicker;
import com.velrino.zonealarm.mobilesecurity.registration.sms_registration.SMSRegistrationFlowFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import alerts.AppHelper;
import app.activation3.LicenseServerStandIn;
import app.prefs.keys.PreferenceKeys;

/** SMS registration: an empty or malformed phone number and an empty code are refused on screen; a number and a code go to the licence server, whose refusals are shown. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationViewModelTest {
    private LicenseServerStandIn server;
    private final List<RegistrationState> seen = new ArrayList<>();
    private RegistrationViewModel vm;
    private CountryCodePicker picker;
    private EditText number;

    @Before
    public void setUp() throws Exception {
        server = LicenseServerStandIn.start();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        picker = new CountryCodePicker(activity);
        number = new EditText(activity);
        picker.registerCarrierNumberEditText(number);
        picker.setCountryForNameCode("US");
        vm = new RegistrationViewModel(RuntimeEnvironment.getApplication());
        vm.getState().observeForever(seen::add);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop();
    }

    private RegistrationState waitFor(Class<? extends RegistrationState> type) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            RegistrationState s = vm.getState().getValue();
            if (type.isInstance(s)) return s;
            Thread.sleep(50);
        }
        throw new AssertionError("no " + type.getSimpleName() + ": " + vm.getState().getValue());
    }

    private void submit(String phone) {
        number.setText(phone);
        vm.submitPhoneNumber(phone, picker);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyOrMalformedNumberIsRefusedAndAValidOneIsSentAndRefused() throws Exception {
        submit("");
        assertTrue(seen.contains(RegistrationState.EmptyInput.INSTANCE));
        assertEquals(RegistrationState.Idle.INSTANCE, vm.getState().getValue());
        seen.clear();
        submit("12");
        assertTrue(seen.contains(RegistrationState.EmptyInput.INSTANCE));

        submit("2015550123");
        assertTrue(vm.getState().getValue() instanceof RegistrationState.ShowNumberConfirmation);
        submit("2015550123");
        waitFor(RegistrationState.ShowErrorMessage.class);
    }

    @Test
    public void emptyCodeIsRefusedAndACodeIsSentAndRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHelper utils = new AppHelper(app, app.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, Context.MODE_PRIVATE));
        EditText code = new EditText(app);
        SMSRegistrationFlowFragment.InputHelper input =
                new SMSRegistrationFlowFragment.InputHelper(SMSRegistrationFlowFragment.InputHelper.MODE_EDITTEXT, code, null, utils);
        vm.handleSmsResult(input);
        assertTrue(seen.contains(RegistrationState.Verified.INSTANCE));
        assertEquals(RegistrationState.Ready.INSTANCE, vm.getState().getValue());

        code.setText("123456");
        vm.handleSmsResult(input);
        assertEquals("123456", ((RegistrationState.SignInState) vm.getState().getValue()).getPassword());
        vm.submitPassword("123456");
        RegistrationState.RegistrationFailed failed = (RegistrationState.RegistrationFailed) waitFor(RegistrationState.RegistrationFailed.class);
        assertEquals(3, failed.getResponse());
    }
}
