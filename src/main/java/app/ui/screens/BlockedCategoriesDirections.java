/*
 * Supplies the navigation action for the blocked-categories screen as argument-free NavDirections
 * built from the action_go_to_blocked_categories id.
 */
package app.ui.screens;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import de.telekom.protectmobile.R;

public class BlockedCategoriesDirections {
    public static NavDirections toBlockedCategories() {
        return new ActionOnlyNavDirections(R.id.action_go_to_blocked_categories);
    }
}
