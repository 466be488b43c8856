/*
 * Shows an alert dialog that warns the user about one detected threat, either an installed app or
 * an APK file. newInstance stores the threat in the arguments bundle. readArguments restores it
 * and works out the name to show, and it must run before prepareContent and onDialogReady because
 * both read the lateinit fields it sets. The reporter used in the log line is injected in
 * onAttach, so it can only be used once the fragment is attached.
 */
package app.ui.screens

import alert.BaseAlertDialog
import alerts.PermissionReporter
import android.content.Context
import android.os.Bundle
import app.logging.FileLogger
import app.stats.ThreatRecord
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import de.telekom.protectmobile.R
import java.io.File
import java.io.Serializable
import javax.inject.Inject

class MaliciousAppAlertFragment : BaseAlertDialog() {

    private lateinit var maliciousApp : ThreatRecord
    private lateinit var modelName : String
    @Inject
    lateinit var logUtils: PermissionReporter

    override fun getFragmentId(): Int {
        return 2
    }

    override fun getDialogName() = CLASS_NAME

    override fun readArguments(args: Bundle) {
        maliciousApp = args.getSerializable(MALICIOUS_APP_KEY) as ThreatRecord

        // For type 1 the package name is shown as it is. For any other type, packageName holds a
        // file path and only its last segment is shown, so "/sdcard/Download/x.apk" gives "x.apk".
        val name = if (maliciousApp.type == 1) maliciousApp.packageName
                   else File(maliciousApp.packageName).name
        modelName = name
    }

    override fun onDialogReady() {
        FileLogger.info("Show pop-up to user about malicious ${logUtils.getSourceType(maliciousApp)}: $modelName")
    }

    override fun prepareContent() {
        // Type 1 picks the installed-app message and every other type picks the APK-file message.
        // In both cases modelName fills the format placeholder.
        binding.titleText.text =
            if(maliciousApp.type == 1) {
                String.format(resources.getString(R.string.malicious_app_alert_message), modelName)
            } else {
                String.format(resources.getString(R.string.malicious_apk_file_alert_message), modelName)
            }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val app = context.applicationContext as ZaApplication
        app.getZaComponent().injectReportFragment(this)
    }


    companion object {
        private const val MALICIOUS_APP_KEY = "malicious_app"
        private val CLASS_NAME = BaseAlertDialog::class.java.simpleName

        @JvmStatic
        fun newInstance(malicious_app: Serializable) =
            MaliciousAppAlertFragment().apply {
                // Any Serializable is accepted here, but readArguments casts it to ThreatRecord.
                arguments = Bundle().apply { putSerializable(MALICIOUS_APP_KEY, malicious_app) }
            }

    }
}
