package consent;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;

import app.model.BaseConsentFragment;
import app.settings.ProtectionEventListener;

/**
 * The privacy policy page of the consent flow (the link on the first consent page): the same
 * policy view as the settings' privacy page, shown inside ClientConsentActivity.
 */
public final class PolicyFragment extends BaseConsentFragment {
    ToolsPreferences toolsPreferences;
    ProtectionEventListener tracker;

    private PrivacyPolicyPresenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((ZaApplication) context.getApplicationContext()).getZaComponent().injectStatusReporter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        presenter = new PrivacyPolicyPresenter(getPageTitle(), tracker, toolsPreferences);
        return presenter.createView(container, requireActivity()).getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.reportClose();
    }

    @Override
    public String getPageTitle() {
        return PolicyFragment.class.getSimpleName();
    }
}
