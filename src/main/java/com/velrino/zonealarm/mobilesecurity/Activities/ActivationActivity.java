/*
 * Shows the outcome of registering the device with an activation code passed in the launching
 * Intent, then sends the user to MainActivity. onCreate binds the views and calls
 * checkActivationCode, which either reports an already-activated license or shows the activating
 * state and starts registerFromInstallReferrer. The registration callbacks update the same status
 * text through showActivationStatus, which swaps the progress bar and the Done button. onDoneClick
 * leaves the screen.
 */
package com.velrino.zonealarm.mobilesecurity.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velrino.zonealarm.mobilesecurity.ActivationService;
import com.velrino.zonealarm.mobilesecurity.Logger.AppLogger;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.velrino.zonealarm.mobilesecurity.activation.ActivationInfo;
import com.velrino.zonealarm.mobilesecurity.callbacks.registration.RegistrationCallback;
import com.velrino.zonealarm.mobilesecurity.network.registration.RegistrationService;
import com.velrino.zonealarm.mobilesecurity.prefs.PreferenceKeys;
import com.velrino.zonealarm.mobilesecurity.utils.AccountHelper;
import com.velrino.zonealarm.mobilesecurity.utils.DeviceInfo;
import com.velrino.zonealarm.mobilesecurity.widgets.AnimationHelper;

import de.telekom.protectmobile.R;

/**
 * An Activity responsible for display user with the  activation status.
 * When the user enter ActivationActivity activating a process of registration  with code.
 * The user sees the progress of the activation and status result and after taps the Done button
 * moved to the MainActivity
 **/
public class ActivationActivity extends AppCompatActivity {

    private static final String TAG = ActivationActivity.class.getSimpleName();

    @BindView(R.id.activationTextView)
    TextView activationTextView;

    @BindView(R.id.activationProgressBar)
    ProgressBar activationProgressBar;

    @BindView(R.id.activationButton)
    Button activationButton;

    ActivationInfo activationInfo;

    private void checkActivationCode() {
        // A license state of 0 ends the flow here with the already-activated text and the Done
        // button shown, and no registration is attempted.
        if (DeviceInfo.getInstance().getLicenseState() == 0) {
            showActivationStatus(getResources().getString(R.string.activation_code_already_activated), false);
            return;
        }
        Intent intent = getIntent();
        // With no Intent or no ACTIVATION_CODE extra, nothing is shown or started, so the screen
        // keeps whatever the layout initially displays.
        if (intent != null) {
            if (intent.getStringExtra("ACTIVATION_CODE") != null) {
                String activationCode = intent.getStringExtra("ACTIVATION_CODE");
                showActivationStatus(getResources().getString(R.string.activating), true);
                registerFromInstallReferrer(activationCode);
            }
        }
    }

    /**
     * showActivationStatus updated progress of the activation
     */
    private void showActivationStatus(String status, boolean isActivating) {
        // Posting to the UI thread lets the registration callbacks call this from whatever thread
        // they run on.
        this.runOnUiThread(() -> {
            activationTextView.setText(status);
            // While activating, the button fades out and the progress bar fades in over 300 ms; a
            // final status reverses both so the user can tap Done.
            if (isActivating) {
                AnimationHelper.animateAlpha(activationButton, false, 1.0f, 0.0f, 300, 0, null);
                AnimationHelper.animateAlpha(activationProgressBar, false, 0.0f, 1.0f, 300, 0, null);
            } else {
                AnimationHelper.animateAlpha(activationProgressBar, false, 1.0f, 0.0f, 300, 0, null);
                AnimationHelper.animateAlpha(activationButton, false, 0.0f, 1.0f, 300, 0, null);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((ZaApplication) getApplication()).getAppComponent().inject(this);
        // Injection runs before super.onCreate so injected members exist before anything else in
        // the lifecycle uses them.
        super.onCreate(savedInstanceState);
        AppLogger.info(TAG + "onCreate");
        setContentView(R.layout.activity_activation);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        // Runs after binding because showActivationStatus writes to the bound views.
        checkActivationCode();
    }

    /**
     * onDoneClick handle operation when Done button is clicked
     */
    @OnClick(R.id.activationButton)
    public void onDoneClick() {
        final Intent installationIntent = new Intent(this, MainActivity.class);
        startActivity(installationIntent);
        // Finishing removes this screen from the back stack, so Back from MainActivity does not
        // return here.
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLogger.info(TAG + "onResume");
        AccountHelper.getInstance().onActivityResumed(this);

    }

    /**
     * Registers the device with the server using the activation code.
     * response success or fail
     */
    public void registerFromInstallReferrer(String activationCode) {
        AppLogger.info("registerFromInstallReferrerIfNeeded() - start");
        RegistrationService registrationService = RegistrationService.getInstance();
        // The result arrives only through this callback, so the status text stays on the
        // activating message until one of its two methods runs.
        registrationService.registerWithCode(activationCode, new RegistrationCallback() {
            @Override
            public void onSuccess() {
                AppLogger.info("registerFromInstallReferrerIfNeeded() - onSuccess()");
                // The stored activation code is removed with a synchronous commit before
                // activation is reported, so it is not reused afterwards.
                getSharedPreferences(PreferenceKeys.PREFS_NAME, MODE_PRIVATE).edit()
                        .remove(PreferenceKeys.ACTIVATION_CODE).commit();
                ActivationService.onActivated(ActivationActivity.this, activationInfo);
                showActivationStatus(getResources().getString(R.string.activation_code_success), false);
            }

            @Override
            public void onFailure(int responseStatusCode) {
                AppLogger.info("registerFromInstallReferrerIfNeeded() - onFail()");
                // Response code 1 selects the used-before text and 3 the invalid-code text; any
                // other code falls back to the generic error text.
                if (responseStatusCode == 1) {
                    showActivationStatus(getResources().getString(R.string.activation_code_used_before), false);
                } else if (responseStatusCode == 3) {
                    showActivationStatus(getResources().getString(R.string.activation_code_invalid), false);
                } else {
                    showActivationStatus(getResources().getString(R.string.activation_code_error), false);
                }

            }
        });
    }
}
