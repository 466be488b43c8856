/*
 * Shows an activation-code entry dialog and submits the typed code either as a temporary token or
 * as a license key checked online. show builds the dialog and wires its submit button, which goes
 * through onSubmitClicked to submitTemporaryCode or submitLicenseKey, depending on the temporary
 * flag. The license path continues to verifyLicenseKey, and the callback there ends the flow. The
 * lateinit collaborators are filled by the init block's injection before show or any submit can
 * run. The caller's Runnables report the outcome: onActivated on success, onFailed on rejection,
 * onEmptyCode for a blank license key and onCancelled when the dialog is cancelled.
 */
package alerts

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.activation3.ActivationClient
import app.logging.FileLogger
import app.settings.ProtectionEventListener
import app.setup.TokenRegistrar
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import de.telekom.protectmobile.R
import app.license.LicenseCallback
import push.OneSignalApi

/**
 * temporary picks the submit path for the whole life of the dialog. Each callback is optional and
 * is skipped when null.
 */
class ActivationDialog(
    private val context: Context,
    private val onActivated: Runnable?,
    private val onFailed: Runnable?,
    private val onEmptyCode: Runnable?,
    private val onCancelled: Runnable?,
    private val temporary: Boolean
) {
    lateinit var licenseRestClientUsage: ActivationClient
    lateinit var tracker: ProtectionEventListener
    /**
     * Set by show to the dialog's code field, and null until then. Both submit paths read the code
     * from here.
     */
    var codeEditText: EditText? = null
        private set
    /**
     * Holds the "please wait" dialog shown while a license key is verified. Both verification
     * callbacks dismiss it.
     */
    private var progressDialog: Dialog? = null
    lateinit var dialogUtils: AppHelper
    lateinit var oneSignalApi: OneSignalApi
    lateinit var registrationManager: TokenRegistrar
    /**
     * Built by the first show call and then reused, so later progress dialogs come from a builder
     * tied to the first activity passed in.
     */
    var progressBuilder: AlertDialog.Builder? = null
    var activationDialog: Dialog? = null
        private set

    private fun createProgressLayout(activity: Activity): AlertDialog.Builder {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(context.getString(R.string.short_app_name))
        builder.setMessage(R.string.please_wait)
        return builder
    }

    /**
     * Fills the lateinit fields from the application's component. The cast throws
     * ClassCastException if the application context is not that application class.
     */
    init {
        (context.applicationContext as ZaApplication).getZaComponent().injectFeatureCache(this)
    }

    fun show(activity: Activity) {
        if (progressBuilder == null) {
            progressBuilder = createProgressLayout(activity)
        }


        val dialog = Dialog(activity)
        dialog.requestWindowFeature(1)
        dialog.setContentView(R.layout.enter_activation_code)
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.setOnCancelListener { this.onDialogCancelled(it) }
        dialog.setCanceledOnTouchOutside(false)
        activationDialog = dialog

        codeEditText = activationDialog!!.findViewById(R.id.activationCodeEditText)
        val submitActionCodeButton: Button? = activationDialog?.findViewById(R.id.submitActionCodeButton)
        // Starts the button with its default background to match the empty field, and
        // ActivationCodeWatcher changes it from there.
        submitActionCodeButton?.setBackgroundResource(android.R.drawable.btn_default)

        codeEditText?.apply {
            setHint(codeEditText?.context!!.getString(R.string.activation_code))
            addTextChangedListener(ActivationCodeWatcher(submitActionCodeButton, codeEditText!!))
        }

        submitActionCodeButton?.setOnClickListener {
            onSubmitClicked(activity, it)
        }
    }

    private fun onDialogCancelled(dialogInterface: DialogInterface) {
        onCancelled?.run()
    }

    /**
     * Colors the submit button with the scan color while the field holds any text, and restores
     * the default background once it is emptied. It only changes the look and does not block
     * submitting.
     */
    class ActivationCodeWatcher(private val button: Button?, private val codeField: EditText) : TextWatcher {

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.isNotEmpty()) {
                button?.setBackgroundColor(ContextCompat.getColor(codeField.context, R.color.scan))
            } else {
                button?.setBackgroundResource(android.R.drawable.btn_default)
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable) {
        }
    }

    private fun onSubmitClicked(activity: Activity, view: View) {
        if (temporary) {
            submitTemporaryCode(codeEditText, activity)
        } else {
            submitLicenseKey(activity)
        }
    }

    private fun verifyLicenseKey(activationCode: String, activity: Activity) {
        licenseRestClientUsage.activateWithOtp(activationCode, object : LicenseCallback {
            override fun onSuccess() {
                // Closes the progress dialog before the thank-you dialog appears, then reports the
                // license as valid through oneSignalApi.
                AppHelper.dismissDialogSafely(progressDialog)

                DialogUtils.showThankYouDialog(activity, onActivated)
                oneSignalApi.sendLicenseStatus("Valid")

            }

            override fun onFailure(reason: Int) {
                AppHelper.dismissDialogSafely(progressDialog)
                // Reasons 1 and 3 are reported as an invalid key, anything else as a network error
                val network_msg = if (reason == 1 || reason == 3) R.string.license_key_not_valid else R.string.network_error
                DialogUtils.showDialogOnUiThread(activity, network_msg, null)
                onFailed?.run()
            }
        })
    }

    private fun submitLicenseKey(activity: Activity) {
        // Runs before the network and empty-code checks, so it fires on every license submit, even
        // one that stops early.
        tracker.onScanStarted()


        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        val isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected
        if (isConnected) {
            // Any non-empty text counts as a code, including text made only of spaces.
            val ret = this.codeEditText?.text != null && this.codeEditText?.text?.length!! > 0
            if (ret) {
                val activationCode = this.codeEditText?.text.toString()

                // The entry dialog closes only on this path. On an empty code or with no network
                // it stays open for another try.
                AppHelper.dismissDialogSafely(activationDialog)
                progressDialog = progressBuilder?.show()

                verifyLicenseKey(activationCode, activity)
            } else {
                DialogUtils.showDialogOnUiThread(activity, R.string.insert_activation_code, null)
                onEmptyCode?.run()
            }

        } else {
            FileLogger.info("Submit license key, while internet is off")
            // progressDialog is non-null here only if an earlier submit got as far as showing it.
            progressDialog?.dismiss()
            DialogUtils.showDialogOnUiThread(activity, R.string.submit_license_key_while_disconnected, null)
        }
    }

    private fun submitTemporaryCode(codeText: EditText?, activity: Activity) {
        // If this check fails, the method only shows a toast and leaves the dialog open. Both
        // outcomes of tryOverrideToken close the dialog.
        val result = AppHelper.isEditTextFilled(codeText)
        if (result) {
            PermissionReporter.logInfo("Trying to temp register (About)")
            if (registrationManager.tryOverrideToken(codeText?.text.toString())) {
                PermissionReporter.logInfo("temp license(about: dt) - temp activation success")
                DialogUtils.showThankYouDialog(activity, onActivated)
                activationDialog?.dismiss()
            } else {
                PermissionReporter.logInfo("temp license (about: dt) - wrong temp activation")
                onFailed?.run()
                activationDialog?.dismiss()
            }
        } else {
            Toast.makeText(context, "Please insert code", Toast.LENGTH_LONG).show()
        }
    }

}
