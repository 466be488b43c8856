package consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import alerts.FragmentNavigationKt;
import app.logging.FileLogger;
import app.model.BaseConsentFragment;
import app.settings.ProtectionEventListener;
import app.ui.binding.ConsentPageBinding;

import com.velrino.zonealarm.mobilesecurity.Activities.ClientConsentActivity;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;

import de.telekom.protectmobile.R;

/**
 * Consent page on the app data the client uploads. Accepting completes the consent in
 * ClientConsentActivity, declining asks whether to leave.
 */
public final class UploadsFragment extends BaseConsentFragment {
    public ToolsPreferences toolsPreferences;
    public SharedPreferences sharedPreferences;
    public ProtectionEventListener tracker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((ZaApplication) context.getApplicationContext()).getZaComponent().injectDeviceTask(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ConsentPageBinding binding = DataBindingUtil.inflate(LayoutInflater.from(FragmentNavigationKt.requireHostActivity(this)),
                R.layout.fragment_consent, container, false);
        binding.acceptButton.setOnClickListener(it -> {
            FileLogger.info(getPageTitle() + " - consent accepted");
            continueAppFlow();
        });
        binding.declineButton.setOnClickListener(it ->
                ((ClientConsentActivity) FragmentNavigationKt.requireHostActivity(this)).showDeclineDialog());
        return binding.getRoot();
    }

    @Override
    public String getPageTitle() {
        return UploadsFragment.class.getSimpleName();
    }
}
