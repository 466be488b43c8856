/*
 * Static factories for NavDirections. The default and alternate actions delegate to
 * DrawerNavigation's about and settings actions. The privacy policy action wraps a fixed action id
 * and passes no arguments.
 */
package app.partner.registration;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import app.setup.DrawerNavigation;

import de.telekom.protectmobile.R;

public class PartnerNavActions {

    public static NavDirections getDefaultNavAction() {
        return DrawerNavigation.actionToAbout();
    }

    public static NavDirections getPrivacyPolicyAction() {
        return new ActionOnlyNavDirections(R.id.action_go_to_privacy_policy_fragment);
    }

    public static NavDirections getAlternateNavAction() {
        return DrawerNavigation.actionToSettings();
    }
}
