package consent;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.model.BaseConsentFragment;
import app.settings.ProtectionEventListener;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;

/**
 * The privacy policy shown inside the consent flow (from the link on the first consent page),
 * with the optional and analysis tool switches stored through ToolsPreferences.
 */
public final class PolicyFragment extends BaseConsentFragment {
    public ToolsPreferences toolsPreferences;
    public ProtectionEventListener tracker;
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
