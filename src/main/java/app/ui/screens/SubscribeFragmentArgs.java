/*
 * Reads the subscribe screen's navigation arguments from a Bundle. The private constructor makes
 * fromBundle the only way to build an instance, and fromBundle always stores sub_or_trial. It
 * takes the bundle's int when the key exists and 0 otherwise, so getSubOrTrial always finds a
 * value. Equality, hashing and the text form depend on that one value.
 */
package app.ui.screens;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class SubscribeFragmentArgs implements NavArgs {
    private final HashMap args = new HashMap();

    private SubscribeFragmentArgs() {
    }

    public static SubscribeFragmentArgs fromBundle(Bundle bundle) {
        SubscribeFragmentArgs __result = new SubscribeFragmentArgs();
        bundle.setClassLoader(SubscribeFragmentArgs.class.getClassLoader());
        int subOrTrial;
        // A present key is copied whatever its int, including 0, so an absent key and an explicit
        // 0 give equal results.
        if (bundle.containsKey("sub_or_trial")) {
            subOrTrial = bundle.getInt("sub_or_trial");
            __result.args.put("sub_or_trial", subOrTrial);
        } else {
            __result.args.put("sub_or_trial", 0);
        }

        return __result;
    }

    public int getSubOrTrial() {
        return (Integer) this.args.get("sub_or_trial");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object != null && this.getClass() == object.getClass()) {
            SubscribeFragmentArgs that = (SubscribeFragmentArgs) object;
            if (this.args.containsKey("sub_or_trial") != that.args.containsKey("sub_or_trial")) {
                return false;
            } else {
                return this.getSubOrTrial() == that.getSubOrTrial();
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Example: subOrTrial 2 gives 31 + 2 = 33.
        int result = 1;
        result = 31 * result + this.getSubOrTrial();
        return result;
    }

    @Override
    public String toString() {
        return "SubscribeFragmentArgs{subOrTrial=" + this.getSubOrTrial() + "}";
    }
}
