// The registration check is in RegistrationNavigation.kt, the other part of this facade.
@file:JvmName("FragmentNavigationKt")
@file:JvmMultifileClass

package alerts

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import de.telekom.protectmobile.R

/**
 * Returns the first child of the nav host that is an instance of fragmentClass, so subclasses
 * match too. Returns null when there is no nav host or nothing matches.
 */
fun findFragmentOfType(activity: AppCompatActivity, fragmentClass: Class<*>): Fragment? =
    getChildFragments(activity)?.firstOrNull { fragmentClass.isInstance(it) }

/**
 * Returns null when the activity has no fragment under R.id.nav_host_fragment. Otherwise the
 * list comes from that fragment's child manager.
 */
fun getChildFragments(activity: AppCompatActivity): List<Fragment>? =
    activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.fragments

// The first child counts as the top. An empty child list returns null.
fun getTopFragment(activity: AppCompatActivity): Fragment? = getChildFragments(activity)?.firstOrNull()

fun isTopFragmentOfType(activity: AppCompatActivity, fragmentClass: Class<*>): Boolean =
    getTopFragment(activity) != null && fragmentClass.isInstance(getTopFragment(activity))

fun openUrl(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(url)
    // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an Activity, and starting
    // from a non-Activity context without it throws.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    // If no app can handle the URI, ActivityNotFoundException reaches the caller.
    context.startActivity(intent)
}

/**
 * The activity this fragment is attached to; callers cast it to their host. requireActivity
 * throws when the fragment isn't attached.
 */
fun Fragment.requireHostActivity(): FragmentActivity = requireActivity()

/** The same, for callers that pass the fragment. */
@JvmName("requireHostActivityOf")
fun requireHostActivity(fragment: Fragment): FragmentActivity = fragment.requireHostActivity()
