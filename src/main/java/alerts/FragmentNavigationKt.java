/*
 * Kotlin-style extension helpers for an activity whose screens live inside the nav_host_fragment
 * container, with the first parameter acting as the receiver. getChildFragments reaches that
 * host's child fragment manager. findFragmentOfType, getTopFragment and the type checks built on
 * them return null or false when the host is absent. The remaining helpers open a URL in an
 * external viewer and cast a fragment's activity to the type the caller expects.
 */
package alerts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.velrino.zonealarm.mobilesecurity.registration.email_registration.EmailRegistrationFlowFragment;
import com.velrino.zonealarm.mobilesecurity.registration.partner_registration.PartnerRegistrationFragment;
import com.velrino.zonealarm.mobilesecurity.registration.sms_registration.SMSRegistrationFlowFragment;

import de.telekom.protectmobile.R;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class FragmentNavigationKt {
    /**
     * Scans in fragment manager order and returns the first instance of the class or a subclass;
     * returns null when there is no host or no match.
     */
    public static final Fragment findFragmentOfType(AppCompatActivity appCompatActivity, Class<?> fragmentClass) {
        Intrinsics.checkNotNullParameter(appCompatActivity, "<this>");
        Intrinsics.checkNotNullParameter(fragmentClass, "fragmentClass");
        List<Fragment> childFragments = getChildFragments(appCompatActivity);
        if (childFragments == null) {
            return null;
        }
        for (Fragment fragment : childFragments) {
            if (fragmentClass.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    public static final List<Fragment> getChildFragments(AppCompatActivity appCompatActivity) {
        Intrinsics.checkNotNullParameter(appCompatActivity, "<this>");
        // Looked up by container id in the activity's support manager; a missing host yields null
        // and no exception.
        Fragment navHostFragment = appCompatActivity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        if (navHostFragment != null) {
            FragmentManager childFragmentManager = navHostFragment.getChildFragmentManager();
            if (childFragmentManager != null) {
                // The list holds the children currently added to the host.
                return childFragmentManager.getFragments();
            }
        }
        return null;
    }

    public static final Fragment getTopFragment(AppCompatActivity appCompatActivity) {
        Intrinsics.checkNotNullParameter(appCompatActivity, "<this>");
        List<Fragment> childFragments = getChildFragments(appCompatActivity);
        if (childFragments == null) {
            return null;
        }
        // The first child counts as the top. An empty child list returns null.
        return childFragments.isEmpty() ? null : childFragments.get(0);
    }

    public static final boolean isTopFragmentOfType(AppCompatActivity appCompatActivity, Class<?> fragmentClass) {
        Intrinsics.checkNotNullParameter(appCompatActivity, "<this>");
        Intrinsics.checkNotNullParameter(fragmentClass, "fragmentClass");
        // getTopFragment is called twice; the null test comes first, and isInstance(null) would
        // return false anyway.
        return getTopFragment(appCompatActivity) != null && fragmentClass.isInstance(getTopFragment(appCompatActivity));
    }

    public static final boolean isRegistrationFragmentShown(AppCompatActivity appCompatActivity) {
        Intrinsics.checkNotNullParameter(appCompatActivity, "<this>");
        // True when the top child is any of the three registration flows; a registration fragment
        // lower in the list does not count.
        if (!isTopFragmentOfType(appCompatActivity, PartnerRegistrationFragment.class) && !isTopFragmentOfType(appCompatActivity, EmailRegistrationFlowFragment.class)) {
            if (!isTopFragmentOfType(appCompatActivity, SMSRegistrationFlowFragment.class)) {
                return false;
            }
        }
        return true;
    }

    public static final void openUrl(Context context, String url) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(url, "url");
        // The system picks an app that handles the URL; startActivity throws when none can.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        intent.setFlags(268435456);
        Unit unit = Unit.INSTANCE;
        context.startActivity(intent);
    }

    public static final <T> T requireHostActivity(Fragment fragment) {
        Intrinsics.checkNotNullParameter(fragment, "<this>");
        // The cast is unchecked, so a wrong T fails only where the caller uses the result;
        // requireActivity throws if the fragment is detached.
        return (T) fragment.requireActivity();
    }
}
