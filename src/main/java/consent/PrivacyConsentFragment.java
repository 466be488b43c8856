package consent;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import app.logging.FileLogger;
import app.model.BaseConsentFragment;
import app.ui.binding.ConsentDialogBinding;

import alerts.ColoredClickableSpan;
import alerts.FragmentNavigationKt;

import com.velrino.zonealarm.mobilesecurity.Activities.ClientConsentActivity;

import de.telekom.protectmobile.R;

/**
 * Controller for view displaying information only on app uploads
 */
public final class PrivacyConsentFragment extends BaseConsentFragment {
    private ConsentDialogBinding binding;

    private final ClickableSpan createPrivacySpan() {
        // The colour is resolved through the host activity, so this only works while the fragment
        // is attached.
        int color = ContextCompat.getColor(FragmentNavigationKt.requireHostActivity(this), android.R.color.white);
        ColoredClickableSpan link = new ColoredClickableSpan(color) {

            @Override
            public void onClick(View widget) {
                FileLogger.info("User clicked (hyper link) on 'Data Privacy Page'");

                // Shows the policy screen inside the consent flow. The host must be a
                // ClientConsentActivity, or the cast throws.
                ((ClientConsentActivity) FragmentNavigationKt.requireHostActivity(PrivacyConsentFragment.this)).showFragment(new PolicyFragment(), false);
            }
        };
        return link;
    }

    /**
     * Called when User Clicks on Accept Consent Button
     * <p>
     * Opens Uploads Screen
     *
     * @param fragment the fragment hosting the button
     * @param it       -not use
     */
    private static final void openUploadsScreen(final PrivacyConsentFragment fragment, View it) {
        // Same requirement: the host must be a ClientConsentActivity, or the cast throws.
        ((ClientConsentActivity) FragmentNavigationKt.requireHostActivity(fragment)).showFragment(new UploadsFragment(), false);
    }

    /**
     * Called when the user clicks on the close button, shows consent declined dialog
     *
     * @param fragment the fragment hosting the button
     * @param it       - not used
     */
    private static final void onCloseClick(final PrivacyConsentFragment fragment, View it) {
        ((ClientConsentActivity) FragmentNavigationKt.requireHostActivity(fragment)).showDeclineDialog();
    }


    /**
     * Called when fragment view is created
     *
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with the host activity's inflater and not attached to container. The fragment
        // manager attaches the returned root.
        this.binding = DataBindingUtil.inflate(LayoutInflater.from(FragmentNavigationKt.requireHostActivity(this)), R.layout.fragment_consent_uploads, container, false);
        //Sets link clickable span
        CharSequence text = binding.titleText.getText();
        // Copied into a SpannableString so a span can be attached. The start and end come from
        // integer resources and must lie within the title text, or setSpan throws.
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(createPrivacySpan(), getResources().getInteger(R.integer.dataUploadAppsHyperLinkStart), getResources().getInteger(R.integer.dataUploadAppsHyperLinkEnd), 18);
        binding.titleText.setText(spannable);

        //Sets clickable style for text
        binding.titleText.setMovementMethod(LinkMovementMethod.getInstance());

        //Set listeners on buttons
        binding.consentOkButton.setOnClickListener(it -> {
            openUploadsScreen(this, it);
        });

        binding.declineButton.setOnClickListener(it -> {
            onCloseClick(this, it);
        });
        return binding.getRoot();
    }

    /**
     * @return the Page name used in the ScreenFragment
     */
    @Override
    public String getPageTitle() {
        // The class's simple name serves as the page title.
        return PrivacyConsentFragment.class.getSimpleName();
    }
}
