/*
 * Builds the navigation directions that move the app to the activation code screen, with no
 * arguments.
 */
package app.activation2;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import de.telekom.protectmobile.R;

public class ActivationNavigation {

    public static NavDirections createActivationAction() {
        return new ActionOnlyNavDirections(R.id.action_go_to_activation_code);
    }
}
