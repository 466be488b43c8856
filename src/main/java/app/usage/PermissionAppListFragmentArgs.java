/*
 * Carries two navigation arguments, a permission name and an array of PackageInfo, read from a
 * Bundle. The constructor is private, so fromBundle is the only way to build an instance. It
 * throws IllegalArgumentException when either key is missing or holds null. Values live in a raw
 * HashMap keyed by the bundle key strings and are cast back by the getters.
 */
package app.usage;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavArgs;

import java.util.Arrays;
import java.util.HashMap;

public class PermissionAppListFragmentArgs implements NavArgs {
    private final HashMap values;

    private PermissionAppListFragmentArgs() {
        this.values = new HashMap();
    }

    public static PermissionAppListFragmentArgs fromBundle(Bundle bundle) {
        PermissionAppListFragmentArgs __result = new PermissionAppListFragmentArgs();
        // Setting the class loader first lets the bundle unparcel the PackageInfo entries in
        // apps_list.
        bundle.setClassLoader(PermissionAppListFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("permission_name")) {
            String permissionName;
            permissionName = bundle.getString("permission_name");
            if (permissionName == null) {
                throw new IllegalArgumentException("Argument \"permission_name\" is marked as non-null but was passed a null value.");
            }
            __result.values.put("permission_name", permissionName);
        } else {
            throw new IllegalArgumentException("Required argument \"permission_name\" is missing and does not have an android:defaultValue");
        }
        if (bundle.containsKey("apps_list")) {
            PackageInfo[] appsList;
            // getParcelableArray returns Parcelable[], which cannot be cast to PackageInfo[]. The
            // elements are therefore copied into a new typed array, and System.arraycopy throws
            // ArrayStoreException if any element is not a PackageInfo.
            Parcelable[] __array = bundle.getParcelableArray("apps_list");
            if (__array != null) {
                appsList = new PackageInfo[__array.length];
                System.arraycopy(__array, 0, appsList, 0, __array.length);
            } else {
                appsList = null;
            }
            if (appsList == null) {
                throw new IllegalArgumentException("Argument \"apps_list\" is marked as non-null but was passed a null value.");
            }
            __result.values.put("apps_list", appsList);
        } else {
            throw new IllegalArgumentException("Required argument \"apps_list\" is missing and does not have an android:defaultValue");
        }
        return __result;
    }

    public PackageInfo[] getAppsList() {
        return (PackageInfo[]) values.get("apps_list");
    }

    public String getPermissionName() {
        return (String) values.get("permission_name");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        PermissionAppListFragmentArgs that = (PermissionAppListFragmentArgs) object;
        if (values.containsKey("permission_name") != that.values.containsKey("permission_name")) {
            return false;
        }
        if (getPermissionName() != null ? !getPermissionName().equals(that.getPermissionName()) : that.getPermissionName() != null) {
            return false;
        }
        if (values.containsKey("apps_list") != that.values.containsKey("apps_list")) {
            return false;
        }
        // The arrays are compared with equals, which checks reference identity rather than element
        // contents.
        if (getAppsList() != null ? !getAppsList().equals(that.getAppsList()) : that.getAppsList() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // With both values set, the hash is 31 * (31 + nameHash) + arrayHash. A null name adds 0,
        // and Arrays.hashCode of a null array also gives 0.
        result = 31 * result + (getPermissionName() != null ? getPermissionName().hashCode() : 0);
        result = 31 * result + Arrays.hashCode(getAppsList());
        return result;
    }

    @Override
    public String toString() {
        // appsList prints as the array's default identity string, not its entries.
        return "PermissionAppListOverviewFragmentArgs{"
                + "permissionName=" + getPermissionName()
                + ", appsList=" + getAppsList()
                + "}";
    }
}
