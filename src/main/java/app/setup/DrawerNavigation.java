package app.setup;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import de.telekom.protectmobile.R;

/**
 * The main screen's menu actions to the about and settings screens (main nav graph).
 */
public final class DrawerNavigation {

    private DrawerNavigation() {
    }

    public static NavDirections actionToAbout() {
        return new ActionOnlyNavDirections(R.id.action_go_to_about);
    }

    public static NavDirections actionToSettings() {
        return new ActionOnlyNavDirections(R.id.action_go_to_settings);
    }
}
