/*
 * Gives consent pages a shared screen: it inflates the consent layout into a SingleButtonBinding
 * and wires the primary button so that a tap logs the agreement and tells the hosting
 * ClientConsentActivity to complete consent. Each subclass supplies only its page title. The
 * binding must be set in onCreateView before getBinding is used.
 */
package app.model;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.velrino.zonealarm.mobilesecurity.Activities.ClientConsentActivity;

import de.telekom.protectmobile.R;

import alerts.FragmentNavigationKt;

import app.logging.FileLogger;

import app.ui.binding.SingleButtonBinding;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseConsentFragment extends Fragment {

  /**
   * Stays null until onCreateView runs, and getBinding throws while it is null, so subclasses must
   * not touch the view before the fragment is created.
   */
  protected SingleButtonBinding binding;

  public abstract String getPageTitle();

  private static final void onAgreeClick(BaseConsentFragment this$0, View it) {
    Intrinsics.checkNotNullParameter(this$0, "this$0");
    this$0.continueAppFlow();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");
    // Inflates with the host activity's LayoutInflater and attachToRoot false, because the
    // fragment framework attaches the returned root to container itself.
    ViewDataBinding viewDataBinding =
        DataBindingUtil.inflate(
            LayoutInflater.from(FragmentNavigationKt.requireHostActivity(this)),
            R.layout.fragment_consent_page,
            container,
            false);

    Intrinsics.checkNotNullExpressionValue(viewDataBinding, "inflate(LayoutInflater.f…t_page, container, false)");
    setBinding((SingleButtonBinding) viewDataBinding);

    // A tap goes through onAgreeClick to continueAppFlow, so all consent pages share the same
    // agree path.
    getBinding().primaryButton.setOnClickListener(it -> onAgreeClick(this, it));
    return getBinding().getRoot();
  }

  protected final SingleButtonBinding getBinding() {
    SingleButtonBinding singleButtonBinding = binding;
    if (singleButtonBinding != null) return singleButtonBinding;
    Intrinsics.throwUninitializedPropertyAccessException("fragmentBinding");
    return null;
  }

  protected final void setBinding(SingleButtonBinding singleButtonBinding) {
    Intrinsics.checkNotNullParameter(singleButtonBinding, "<set-?>");
    binding = singleButtonBinding;
  }

  /**
   * Casts the host to ClientConsentActivity, so a subclass placed in any other activity throws
   * ClassCastException when the user agrees.
   */
  public final void continueAppFlow() {
    FileLogger.info("User agree with the terms. Continue with the app flow");
    ((ClientConsentActivity) FragmentNavigationKt.requireHostActivity(this)).completeConsent();
  }
}
