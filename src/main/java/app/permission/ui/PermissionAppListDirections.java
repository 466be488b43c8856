/*
 * Builds the navigation action that opens the app list for one permission, carrying the permission
 * name and the array of packages that hold it. The factory method passes both values to a private
 * constructor, which rejects null for either and stores them in a map. getArguments copies them
 * into a Bundle under the keys permission_name and apps_list. getActionId ties the action to its
 * navigation-graph id, and equals and hashCode combine both arguments with that id.
 */
package app.permission.ui;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import androidx.navigation.NavDirections;

import de.telekom.protectmobile.R;

import java.util.Arrays;
import java.util.HashMap;

public class PermissionAppListDirections {

    /**
     * The only way to create the action from outside, since the constructor is private.
     */
    public static PermissionAppListDirections.ActionGoToPermissionAppListOverview actionGoToPermissionAppListOverview(String permissionName, PackageInfo[] appsList) {
        return new PermissionAppListDirections.ActionGoToPermissionAppListOverview(permissionName, appsList);
    }

    public static class ActionGoToPermissionAppListOverview implements NavDirections {
        /**
         * Untyped map keyed by argument name. The same keys are reused as the Bundle keys in
         * getArguments.
         */
        private final HashMap arguments = new HashMap();

        private ActionGoToPermissionAppListOverview(String permissionName, PackageInfo[] appsList) {
            // The name is checked first, so when both arguments are null the error names
            // permission_name.
            if (permissionName == null) {
                throw new IllegalArgumentException("Argument \"permission_name\" is marked as non-null but was passed a null value.");
            } else {
                this.arguments.put("permission_name", permissionName);
                if (appsList == null) {
                    throw new IllegalArgumentException("Argument \"apps_list\" is marked as non-null but was passed a null value.");
                } else {
                    this.arguments.put("apps_list", appsList);
                }
            }
        }

        @Override
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // The constructor always stores both keys, so in practice both entries are written to
            // the Bundle.
            if (this.arguments.containsKey("permission_name")) {
                String permissionName = (String) this.arguments.get("permission_name");
                __outBundle.putString("permission_name", permissionName);
            }

            if (this.arguments.containsKey("apps_list")) {
                PackageInfo[] appsList = (PackageInfo[]) this.arguments.get("apps_list");
                // PackageInfo is Parcelable, so the array goes into the Bundle as a parcelable
                // array.
                __outBundle.putParcelableArray("apps_list",  appsList);
            }

            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.action_go_to_permission_app_list_overview;
        }

        public String getPermissionName() {
            return (String) this.arguments.get("permission_name");
        }

        public PackageInfo[] getAppsList() {
            return (PackageInfo[]) this.arguments.get("apps_list");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (object != null && PermissionAppListDirections.ActionGoToPermissionAppListOverview.class == object.getClass()) {
                PermissionAppListDirections.ActionGoToPermissionAppListOverview that = (PermissionAppListDirections.ActionGoToPermissionAppListOverview)object;
                if (this.arguments.containsKey("permission_name") != that.arguments.containsKey("permission_name")) {
                    return false;
                } else if (this.getPermissionName() != null ? this.getPermissionName().equals(that.getPermissionName()) : that.getPermissionName() == null) {
                    if (this.arguments.containsKey("apps_list") != that.arguments.containsKey("apps_list")) {
                        return false;
                    } else if (this.getAppsList() != null ? this.getAppsList().equals(that.getAppsList()) : that.getAppsList() == null) {
                        return this.getActionId() == that.getActionId();
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Combines the fields with the multiplier 31. A null name contributes 0, and
            // Arrays.hashCode hashes the array by its contents, giving 0 for a null array.
            int result = 1;
            result = 31 * result + (this.getPermissionName() != null ? this.getPermissionName().hashCode() : 0);
            result = 31 * result + Arrays.hashCode(this.getAppsList());
            result = 31 * result + this.getActionId();
            return result;
        }

        @Override
        public String toString() {
            // The array is printed in its default identity form, not element by element.
            return "ActionGoToPermissionAppListOverview(actionId=" + this.getActionId() + "){" + "permissionName=" + this.getPermissionName() + ", " + "appsList=" + this.getAppsList() + "}";
        }
    }
}
