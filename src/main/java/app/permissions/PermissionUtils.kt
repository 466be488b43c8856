/*
 * Helpers that gather and label app permission data for display. They map a localized
 * permission-type label to an icon or to its manifest permissions, find the packages behind
 * enabled accessibility services, read granted permissions, and turn usage statistics into a
 * last-used label or timestamp. The type-name functions compare against strings from the given
 * Context, so callers must pass labels taken from those same string resources. The usage functions
 * query a 365-day window and pick a package's entry from the returned list.
 */
package app.permissions

import android.Manifest
import android.accessibilityservice.AccessibilityServiceInfo
import android.app.usage.UsageStats
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.view.accessibility.AccessibilityManager
import de.telekom.protectmobile.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * HH is the 24-hour clock, so 14:30 and 02:30 print as 14:30 and 02:30.
 */
val simpleDateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ROOT)

/**
 * Matches the receiver against the localized labels, so it only works with text from these string
 * resources. Any other string throws IllegalArgumentException, including the same label resolved
 * in a different locale.
 */
fun String.getPermissionIconRes(context: Context): Int =
    when (this) {
        context.getString(R.string.body_sensors) -> R.drawable.ic_body_sensors
        context.getString(R.string.calendar) -> R.drawable.ic_calendar
        context.getString(R.string.call_logs) -> R.drawable.ic_call_logs
        context.getString(R.string.camera) -> R.drawable.ic_camera
        context.getString(R.string.contacts) -> R.drawable.ic_contacts
        context.getString(R.string.location) -> R.drawable.ic_location
        context.getString(R.string.microphone) -> R.drawable.ic_microphone
        context.getString(R.string.phone) -> R.drawable.ic_phone
        context.getString(R.string.sms) -> R.drawable.ic_sms
        context.getString(R.string.storage) -> R.drawable.ic_storage
        context.getString(R.string.accessibility) -> R.drawable.ic_accessibility
        else -> { throw IllegalArgumentException("Invalid Permission Type") }
    }

/**
 * Creates a new outer list and a new list for each pair, but the PackageInfo objects inside are
 * shared with the input. A null input returns null, and an empty input returns an empty list.
 */
fun copyPackageInfoLists(
    packageInfoLists: List<Pair<String, ArrayList<PackageInfo>>>?
): ArrayList<Pair<String, ArrayList<PackageInfo>>>? {

    packageInfoLists ?: return null

    val newCopy = ArrayList<Pair<String, ArrayList<PackageInfo>>>()
    for (pair in packageInfoLists) {
        val listCopy = ArrayList<PackageInfo>()
        pair.second.forEach {
            listCopy.add(it)
        }
        newCopy.add(Pair(pair.first, listCopy))
    }

    return newCopy

}

/**
 * Returns the PackageInfo of each installed accessibility service that is also in the enabled
 * list. A match needs the same package and class name, and the service must declare
 * BIND_ACCESSIBILITY_SERVICE. A package with two enabled services is added twice. getPackageInfo
 * throws NameNotFoundException if a package cannot be found.
 */
fun AccessibilityManager.getEnabledAccessibilityPackages(packageManager: PackageManager)
        : ArrayList<PackageInfo> {

    val list = ArrayList<PackageInfo>()
    val enabledServices = this.getEnabledAccessibilityServiceList(
        AccessibilityServiceInfo.FEEDBACK_ALL_MASK)

    this.installedAccessibilityServiceList.forEach {
        val serviceInfo = it.resolveInfo.serviceInfo
        val pkgInfo = packageManager.getPackageInfo(serviceInfo.packageName,
                                                    PackageManager.GET_PERMISSIONS)

        val enabled = enabledServices.any {
            it.resolveInfo.serviceInfo.packageName == serviceInfo.packageName &&
                    it.resolveInfo.serviceInfo.name == serviceInfo.name &&
                    serviceInfo.permission == Manifest.permission.BIND_ACCESSIBILITY_SERVICE
            }

        if (enabled) {
            list.add(pkgInfo)
        }
    }
    return list

}

/**
 * The window starts 365 days back, which is 365 × 86,400,000 = 31,536,000,000 ms before the clock
 * reading. The end takes a second clock reading, so it can be a few ms after the first.
 */
fun UsageStatsManager.queryUsageStatsOfLastYear(interval: Int): List<UsageStats> =
    queryUsageStats(interval,
                    System.currentTimeMillis() - TimeUnit.DAYS.toMillis(365),
                    System.currentTimeMillis())

/**
 * Returns the "never" label when the list is null, when it has no entry for the package, or when
 * that entry is before the cutoff. Otherwise it returns the time formatted with simpleDateFormat.
 * If a package has several entries, the last one in list order wins, not the most recent one.
 */
fun getLastUsedLabel(
    usageStatsList: List<UsageStats>?,
    context: Context,
    packageName: String?
): String {

    val never = context.getString(R.string.never)

    if (usageStatsList == null) return never

    val usageStats = usageStatsList.lastOrNull { it.packageName == packageName } ?: return never
    // Only the year is changed, so the cutoff keeps today's month, day and time of day, set in
    // 2005.
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.YEAR, 2005)

    // Timestamps before 2005 are treated as never used
    val lastTimeUsed = if (usageStats.lastTimeUsed < calendar.time.time) {
        context.getString(R.string.never)
    } else {
        simpleDateFormat.format(Date(usageStats.lastTimeUsed))
    }

    return lastTimeUsed

}

/**
 * Does the same lookup as getLastUsedLabel but returns the raw millisecond value. It returns 0 for
 * a null list or when no entry matches, and it applies no 2005 cutoff.
 */
fun getLastTimeUsed(
    usageStatsList: List<UsageStats>?,
    packageName: String?
): Long =
    usageStatsList?.lastOrNull { it.packageName == packageName }?.lastTimeUsed ?: 0


/**
 * Walks requestedPermissions together with the flags at the same index and keeps the ones marked
 * granted. BIND_ACCESSIBILITY_SERVICE is kept whenever it is requested, granted or not. A null
 * requestedPermissions gives an empty set.
 */
fun PackageInfo.getGrantedPermissions(): Set<String> {

    val set = HashSet<String>()
    requestedPermissions ?.let { permissions ->
        for (i in permissions.indices) {
            if ((requestedPermissionsFlags!![i] and PackageInfo.REQUESTED_PERMISSION_GRANTED) != 0) {
                set.add(permissions[i])
            } else if (permissions[i] == Manifest.permission.BIND_ACCESSIBILITY_SERVICE) {
                set.add(permissions[i])
            }
        }
    }
    return set

}

/**
 * Below API 23 this reports no access. From API 23 on, a non-empty yearly query counts as access,
 * because the query returns nothing to an app that lacks usage access.
 */
fun hasUsageAccess(context: Context): Boolean {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return false

    val usm = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
    val time = System.currentTimeMillis()
    val stats =  usm.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY,
                                     time - TimeUnit.DAYS.toMillis(365),
                                     time)
    return stats.isNotEmpty()
}

fun PackageInfo.isUserApp(packageManager: PackageManager): Boolean =
    !isSystemApp(packageManager)

fun PackageInfo.isSystemApp(packageManager: PackageManager): Boolean {
    // getApplicationInfo throws NameNotFoundException for an unknown package. isUserApp is simply
    // the opposite of this result.
    val appInfo = packageManager.getApplicationInfo(packageName, 0)
    return appInfo.flags.and(ApplicationInfo.FLAG_SYSTEM) != 0
}

/**
 * Uses the same labels as getPermissionIconRes, but a null or unknown name returns an empty list
 * instead of throwing. Location, for example, gives three permissions: fine, background and
 * coarse.
 */
fun getPermissionsForType(typeName: String?, context: Context): ArrayList<String> {

    return if (typeName == context.getString(R.string.accessibility)) {
        arrayListOf(Manifest.permission.BIND_ACCESSIBILITY_SERVICE)
    } else if (typeName == context.getString(R.string.body_sensors)) {
        arrayListOf(Manifest.permission.BODY_SENSORS)
    } else if (typeName == context.getString(R.string.calendar)) {
        arrayListOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
    } else if (typeName == context.getString(R.string.call_logs)) {
        arrayListOf(Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG)
    } else if (typeName == context.getString(R.string.camera)) {
        arrayListOf(Manifest.permission.CAMERA)
    } else if (typeName == context.getString(R.string.contacts)) {
        arrayListOf(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
    } else if (typeName == context.getString(R.string.location)) {
        arrayListOf(Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
    } else if (typeName == context.getString(R.string.microphone)) {
        arrayListOf(Manifest.permission.RECORD_AUDIO)
    } else if (typeName == context.getString(R.string.phone)) {
        arrayListOf(Manifest.permission.CALL_PHONE)
    } else if (typeName == context.getString(R.string.sms)) {
        arrayListOf(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS)
    } else if (typeName == context.getString(R.string.storage)) {
        arrayListOf(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.MANAGE_EXTERNAL_STORAGE)
    } else {
        arrayListOf()
    }
}
