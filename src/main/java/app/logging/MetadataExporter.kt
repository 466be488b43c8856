/*
 * Gathers status reports from the injected license, permission, scheduling, filtering, root,
 * device-settings, network and threat components into a list of LogReport entries, and writes them
 * to a single text file in the log directory. collectMetadata builds the list, and
 * writeMetadataFile calls it, adds a banner and writes the result. Each file therefore reflects
 * component state at the moment of the call.
 */
package app.logging

import android.content.Context
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager
import com.velrino.zonealarm.mobilesecurity.lacoon.mitm.MitmScheduleController
import app.stats.ThreatScanner
import app.threat3.DeviceSettingsScanner
import app.threat3.SdkService
import app.scan.alarm.BackgroundScanScheduler
import alerts.AppHelper
import alerts.LicenseState
import alerts.PermissionHelper
import app.security.RootChecker
import java.io.File

internal class MetadataExporter(
    private val context: Context,
    private val utils: AppHelper,
    private val sdkClientWrapper: SdkService,
    private val urlFilteringManager: UrlFilteringManager,
    private val appThreatManager: ThreatScanner,
    private val rootChecker: RootChecker,
    private val deviceSettingsChecker: DeviceSettingsScanner,
    private val backgroundScanAlarmManager: BackgroundScanScheduler,
    private val licenseUtils: LicenseState,
    private val permissionUtils: PermissionHelper,
    private val mitmManager: MitmScheduleController
) {

    fun collectMetadata(): List<LogReport> {
        // listOfNotNull drops any component that returns null, so a missing report shortens the
        // output instead of printing "null". The argument order fixes the order of the sections.
        return listOfNotNull(
            (this.context.applicationContext as ZaApplication).buildApplicationInfo(),
            this.licenseUtils.buildLicenseReport(),
            this.permissionUtils.buildPermissionsLogEntry(),
            this.backgroundScanAlarmManager.getStatus(),
            this.sdkClientWrapper.buildReport(),
            this.urlFilteringManager.getLogData(),
            this.rootChecker.buildReport(),
            this.deviceSettingsChecker.buildReport(),
            this.mitmManager.buildNetworkReport(),
            this.appThreatManager.buildReport()
        )
    }

    fun writeMetadataFile(): File {
        val metadata = collectMetadata()
        val metadataOut = "//////////////////////////\n" +
            "////////// ZA ////////////\n" +
            "//////////////////////////\n\n" +
            metadata.joinToString("") { it.toString() }
        // writeText replaces any earlier content of the file. The File is returned so the caller
        // can pick up the written path.
        return File(this.utils.getLogDirectory(), "metadata_za.txt").apply {
            writeText(metadataOut)
        }
    }
}
