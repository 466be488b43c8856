/*
 * Hosts the client consent flow and reports the user's choice back to the activity that started
 * it. onCreate injects dependencies and, on a fresh start only, asks the activation controller for
 * the first consent fragment and shows it. There are two exits: completeConsent clears the stored
 * consent flag, initializes the SDK service and returns RESULT_OK, while the OK button of
 * showDeclineDialog returns RESULT_CANCELED. Either exit finishes the activity.
 */
package com.velrino.zonealarm.mobilesecurity.Activities

import android.content.DialogInterface
import android.content.SharedPreferences
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction
import app.callback.ActivationController
import com.velrino.zonealarm.mobilesecurity.ZaApplication
import de.telekom.protectmobile.R
import javax.inject.Inject
import app.prefs.keys.PreferenceKeys
import app.logging.FileLogger
import app.model.BaseConsentFragment
import app.threat3.SdkService

class ClientConsentActivity : AppCompatActivity() {

    @Inject lateinit var flavorApi: ActivationController
    @Inject lateinit var sdkClientWrapper: SdkService
    @Inject lateinit var sharedPreferences: SharedPreferences

    fun completeConsent() {
        // commit() writes synchronously, so the cleared flag is stored before the SDK is
        // initialized and the activity finishes.
        sharedPreferences.edit().putBoolean(PreferenceKeys.SHOW_CLIENT_CONSENT_PAGE, false).commit()

        sdkClientWrapper.init()

        setResult(RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_client_consent)

        FileLogger.info("ClientConsentActivity - onCreate")
        (applicationContext as ZaApplication)
            .zaComponent.injectClientConsentActivity(this)

        // Runs only on a fresh creation, because after recreation the fragment manager restores
        // the existing fragment and adding another would put a duplicate in the container.
        if (savedInstanceState == null) {
            // A missing intent and a missing extra both yield false.
            val fragment = flavorApi.createStatus(intent?.getBooleanExtra("from_settings", false) ?: false)
            showFragment(fragment, true)
        }
    }

    fun showFragment(fragment: BaseConsentFragment, addToAcitivtiesHistory: Boolean = false) {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()

        // Make a replacement.
        transaction.replace(R.id.screenContainer, fragment, fragment.getPageTitle())

        // The replacement goes on the back stack only when the flag is false. onCreate passes
        // true, so its first fragment has no back entry and Back leaves the activity instead of
        // emptying the container.
        if (!addToAcitivtiesHistory) {
            transaction.addToBackStack(null)
        }
        // Commit transaction.
        transaction.commit()
    }

    /**
     * The dialog is cancelable, so Back or an outside tap closes it just as the negative button
     * does; only OK ends the activity.
     */
    fun showDeclineDialog() {
        AlertDialog.Builder(this)
                .setCancelable(true)
                .setMessage(R.string.decline_consent_send_app_data)
                .setNegativeButton(R.string.cancel, { dialog, which ->
                    dismissDialog(dialog, which)
                })
                .setPositiveButton(R.string.ok, { dialog, which ->
                    declineConsent(dialog, which)
                })
                .create()
                .show()
    }

    private fun declineConsent(dialog: DialogInterface, which: Int) {
        FileLogger.info("User declined sending the apps data, exiting...")
        // RESULT_CANCELED makes SplashActivity's onActivityResult finish the splash as well.
        setResult(RESULT_CANCELED)
        finish()
    }

    companion object {
        private fun dismissDialog(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
