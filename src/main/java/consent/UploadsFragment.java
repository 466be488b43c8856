package consent;

import android.content.Context;
import android.content.SharedPreferences;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;

import app.model.BaseConsentFragment;
import app.settings.ProtectionEventListener;

/**
 * The last page of the consent flow, opened when the first page is accepted: its agree button
 * (BaseConsentFragment's page) accepts the terms and lets the app go on.
 */
public final class UploadsFragment extends BaseConsentFragment {
    ToolsPreferences toolsPreferences;
    SharedPreferences sharedPreferences;
    ProtectionEventListener tracker;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((ZaApplication) context.getApplicationContext()).getZaComponent().injectDeviceTask(this);
    }

    @Override
    public String getPageTitle() {
        return UploadsFragment.class.getSimpleName();
    }
}
