/*
 * Builds the navigation action to the activation-code destination. The action carries no
 * arguments, only the action id.
 */
package app.subscription;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import de.telekom.protectmobile.R;

public class SubscriptionFragmentDirections {

  public static NavDirections actionGoToActivationCode() {
    return new ActionOnlyNavDirections(R.id.action_go_to_activation_code);
  }
  
}
