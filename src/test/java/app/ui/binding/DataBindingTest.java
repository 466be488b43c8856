package app.ui.binding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.telekom.protectmobile.R;

@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    @Test
    public void inflatesTheConsentUploadsLayoutIntoItsBinding() {
        LayoutInflater inflater = LayoutInflater.from(ApplicationProvider.getApplicationContext());
        ConsentDialogBinding binding =
                DataBindingUtil.inflate(inflater, R.layout.fragment_consent_uploads, null, false);

        assertTrue(binding instanceof ConsentDialogBindingImpl);
        View root = binding.getRoot();
        assertSame(root.findViewById(R.id.consentPageOkButton), binding.consentOkButton);
        assertSame(root.findViewById(R.id.declineSendAppDataButton), binding.declineButton);
        assertSame(root.findViewById(R.id.extensiveMessage), binding.titleText);

        // PrivacyConsentFragment puts the privacy link on this range of the title.
        Resources res = root.getResources();
        int end = res.getInteger(R.integer.dataUploadAppsHyperLinkEnd);
        assertTrue(res.getInteger(R.integer.dataUploadAppsHyperLinkStart) < end);
        assertTrue(end <= binding.titleText.getText().length());

        assertTrue(binding.hasPendingBindings());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(binding.hasPendingBindings());
    }
}
