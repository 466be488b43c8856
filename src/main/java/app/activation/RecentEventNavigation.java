/*
 * Supplies the navigation directions for the go-to-recent-event action, carrying only the action
 * id and no arguments.
 */
package app.activation;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import de.telekom.protectmobile.R;

public class RecentEventNavigation {
    public static NavDirections recentEventAction() {
        return new ActionOnlyNavDirections(R.id.action_go_to_recent_event);
    }
}
