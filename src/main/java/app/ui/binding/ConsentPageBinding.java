/*
 * Gives the consent screen's accept button, decline button and consent text as final public
 * fields. The protected constructor takes every view the layout names, in a fixed order that the
 * subclass's casts must follow, but keeps only these three.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

public abstract class ConsentPageBinding extends ViewDataBinding {
  @NonNull
  public final Button acceptButton;

  @NonNull
  public final TextView consentPageText;

  @NonNull
  public final Button declineButton;

  protected ConsentPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button acceptButton, LinearLayout buttonsLayout, TextView consentPageText,
      Button declineButton, AppCompatImageView logo, TextView mainMessage, TextView optionsMessage,
      TextView privacyPolicy, NestedScrollView privacyPolicyContainer, TextView privacyPolicyTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptButton = acceptButton;
    this.consentPageText = consentPageText;
    this.declineButton = declineButton;
  }
}
