/*
 * Factory methods for the navigation actions that leave the main screen. Most return argument-free
 * ActionOnlyNavDirections, two delegate to DrawerNavigation, and the subscribe action carries an
 * int sub_or_trial argument. GoToSubscribeAction keeps that value in a map so it can tell an unset
 * value from one set explicitly. It writes 0 into the bundle when the value is unset, and it
 * builds equality, hashing and its text form from the value and the action id.
 */
package app.ui.screens;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import de.telekom.protectmobile.R;

import app.setup.DrawerNavigation;

import java.util.HashMap;

public class MainScreenDirections {

    /**
     * Returns whatever DrawerNavigation.actionToAbout builds.
     */
    public static NavDirections toMainScreen() {
        return DrawerNavigation.actionToAbout();
    }

    public static NavDirections toSettingsScreen(){
        return DrawerNavigation.actionToSettings();
    }

    public static NavDirections toAppsPermissions() {
        return new ActionOnlyNavDirections(R.id.action_go_to_apps_permissions_overview);
    }
    public static NavDirections toClientDisabled() {
        return new ActionOnlyNavDirections(R.id.action_go_to_client_is_disabled);
    }
    public static NavDirections toCloudSecurityReporter() {
        return new ActionOnlyNavDirections(R.id.action_go_to_cloud_security_reporter);
    }
    public static NavDirections toPrivacyPolicy() {
        return new ActionOnlyNavDirections(R.id.action_go_to_privacy_policy_fragment);
    }
    public static NavDirections toRecentEvents() {
        return new ActionOnlyNavDirections(R.id.action_go_to_recent_event);
    }
    public static MainScreenDirections.GoToSubscribeAction actionGoToSubscribe() {
        return new MainScreenDirections.GoToSubscribeAction();
    }


    public static class GoToSubscribeAction implements NavDirections {
        /**
         * Holds sub_or_trial only once setSubOrTrial has been called; a missing key means the
         * value is unset.
         */
        private final HashMap args = new HashMap();

        private GoToSubscribeAction() {
        }

        /**
         * Returns this so calls can be chained; a second call replaces the earlier value.
         */
        public MainScreenDirections.GoToSubscribeAction setSubOrTrial(int subOrTrial) {
            this.args.put("sub_or_trial", subOrTrial);
            return this;
        }

        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // An unset value reaches the destination as 0, the same default
            // SubscribeFragmentArgs.fromBundle uses.
            if (this.args.containsKey("sub_or_trial")) {
                int subOrTrial = (Integer) this.args.get("sub_or_trial");
                __outBundle.putInt("sub_or_trial", subOrTrial);
            } else {
                __outBundle.putInt("sub_or_trial", 0);
            }

            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_go_to_subscribe;
        }

        /**
         * Unboxes the stored Integer, so setSubOrTrial must have been called first; equals,
         * hashCode and toString read the value through this method.
         */
        public int getSubOrTrial() {
            return (Integer) this.args.get("sub_or_trial");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && this.getClass() == object.getClass()) {
                MainScreenDirections.GoToSubscribeAction that = (MainScreenDirections.GoToSubscribeAction) object;
                // Two actions differ if only one has the value set; otherwise both the values and
                // the action ids must match.
                if (this.args.containsKey("sub_or_trial") != that.args.containsKey("sub_or_trial")) {
                    return false;
                } else if (this.getSubOrTrial() != that.getSubOrTrial()) {
                    return false;
                } else {
                    return this.getActionId() == that.getActionId();
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Example: subOrTrial 1 gives 31 * (31 + 1) + actionId, that is 992 + actionId.
            int __result = 1;
            __result = 31 * __result + this.getSubOrTrial();
            __result = 31 * __result + this.getActionId();
            return __result;
        }

        @Override
        public String toString() {
            return "ActionGoToSubscribe(actionId=" + this.getActionId() + "){subOrTrial=" + this.getSubOrTrial() + "}";
        }
    }
}
