/*
 * Connects to the Play Install Referrer service, reads the referrer string once setup succeeds,
 * and pulls out a regKey value. connect() builds a single listener and keeps it in a field so that
 * retryConnection() can restart the connection with it. On OK, handleInstallEvent reads and logs
 * the details, passes the URL to processReferrer, and ends the connection in its finally block.
 * processReferrer stores each regKey value in SharedPreferences and notifies the
 * ActivationController. Whether or not a key was found, it then broadcasts the action-1 intent
 * that InstallReferrerManager's waiting receiver listens for.
 */
package com.velrino.zonealarm.mobilesecurity.installreferrer;

import static app.prefs.keys.PreferenceKeys.ACTIVATION_CODE_FROM_INSTALL_KEY;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import app.callback.ActivationController;

import alerts.AppHelper;

import app.logging.FileLogger;

/**
 * Reads the install referrer through the Install Referrer API and stores the registration key
 */
public class InstallReferrerHandler {
    /**
     * Prefixed to each log message with no separator.
     */
    private static final String TAG = "a";
    // Install Referrer API Client
    private InstallReferrerClient client;

    /**
     * Used to send the waiting-receiver broadcast and passed on to
     * ActivationController.onReferrer.
     */
    Context context;

    SharedPreferences preferences;
    ActivationController activationController;

    /**
     * Only stores the dependencies; nothing connects until connect() is called.
     */
    public InstallReferrerHandler(
            InstallReferrerClient client,
            ActivationController activationController,
            Context context,
            SharedPreferences preferences) {
        this.client = client;
        this.activationController = activationController;
        this.context = context;
        this.preferences = preferences;
    }

    /**
     * Set by connect() and reused by retryConnection(), which depends on connect() having run
     * first.
     */
    private InstallReferrerStateListener listener;
    public void connect() {
        listener = new InstallReferrerStateListener() {

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    // FEATURE_NOT_SUPPORTED, SERVICE_UNAVAILABLE and DEVELOPER_ERROR are not retried.
                    // Unlisted codes are ignored.
                    case InstallReferrerResponse.OK:
                        FileLogger.info(TAG + "InstallReferrerResponse.OK - event");
                        // No close here, because handleInstallEvent ends the connection itself in
                        // its finally block.
                        handleInstallEvent();
                        break;
                    case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        FileLogger.info(TAG + "InstallReferrerResponse.FEATURE_NOT_SUPPORTED - event");
                        break;
                    case InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        FileLogger.info(TAG + "InstallReferrerResponse.SERVICE_UNAVAILABLE - event");
                        // Ends the connection instead of reconnecting at once in a loop.
                        closeConnection();
                        break;
                    case InstallReferrerResponse.DEVELOPER_ERROR:
                        FileLogger.info(TAG + "InstallReferrerResponse.DEVELOPER_ERROR - event");
                        closeConnection();
                        break;
                    case InstallReferrerResponse.SERVICE_DISCONNECTED:
                        FileLogger.info(TAG + "InstallReferrerResponse.SERVICE_DISCONNECTED - event");
                        // Starts a new connection at once with the same listener; this class keeps
                        // no count of attempts.
                        retryConnection();
                        break;
                }
            }

            /**
             * Called when the connection to the Install Referrer service is lost
             */
            @Override
            public void onInstallReferrerServiceDisconnected() {
                FileLogger.info(TAG + "onInstallReferrerServiceDisconnected - start");
                // The service can drop after a successful setup; reconnecting re-enters
                // onInstallReferrerSetupFinished with a new response code.
                retryConnection();
            }
        };

        client.startConnection(listener);
    }

    /**
     * This method retries connection to InstallReferrer Service.
     */
    private void retryConnection() {
        FileLogger.info(TAG + "retryServiceConnection - start");
        client.startConnection(listener);
    }

    /**
     * Closes connection to the InstallReferrer service
     */
    private void closeConnection() {
        FileLogger.info(TAG + "onInstallEventHappened - closeConnection start");
        client.endConnection();
    }

    /**
     * This handles the event where the install referrer is received succesfully.
     */
    private void handleInstallEvent() {
        FileLogger.info(TAG + "onInstallEventHappened - start");
        try {
            // getInstallReferrer and the detail getters can throw RemoteException or
            // IllegalStateException. Both are caught below and logged as non-fatal, so neither
            // reaches the listener callback.
            ReferrerDetails response = client.getInstallReferrer();
            String referrerUrl = response.getInstallReferrer();
            FileLogger.info(TAG + "onInstallEventHappened - referrerUrl = " + referrerUrl);
            long referrerClickTime = response.getReferrerClickTimestampSeconds();
            FileLogger.info(TAG + "onInstallEventHappened - referrerClickTime = " + referrerClickTime);
            long appInstallTime = response.getInstallBeginTimestampSeconds();
            FileLogger.info(TAG + "onInstallEventHappened - appInstallTime = " + appInstallTime);
            // The click time, install time and instant flag are only logged; the referrer URL is
            // the only value processReferrer uses.
            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
            FileLogger.info(TAG + "onInstallEventHappened - instantExperienceLaunched = " + instantExperienceLaunched);
            processReferrer(referrerUrl);
        } catch (RemoteException re) {
            AppHelper.logNonFatal("Error on onInstallEventHappened (1): " + re.getMessage());
            FileLogger.error("Error on onInstallEventHappened (1): ", re);
        } catch (IllegalStateException e) {
            AppHelper.logNonFatal("Error on onInstallEventHappened (2): " + e.getMessage());
            FileLogger.error("Error on onInstallEventHappened (2): ", e);
        } finally {
            // Runs after success or after either caught exception, so each OK response ends with
            // the connection released.
            closeConnection();
        }
    }

    /**
     * This processes the install referrer data: it searches for the regKey parameter,
     * stores its value and notifies the waiting receiver.
     * @param referrer - the referrer url string.
     */
    private void processReferrer(String referrer) {
        // Decodes the whole string before splitting, so an encoded "&" or "=" inside a value
        // becomes a separator. For example, "utm_source=x&regKey=ABC" stores "ABC".
        if (!TextUtils.isEmpty(referrer)) {
            String decoded = AppHelper.urlDecode(referrer);
            // A decoded string made only of separators, such as "&&", splits into an empty array
            // and takes the "No params found" branch.
            String[] sSplitOpening = decoded.split("&");
            boolean foundKey = false;
            if ( (sSplitOpening != null) && (sSplitOpening.length > 0) ) {
                for (String s : sSplitOpening) {
                    // Only pairs with exactly two parts are used. "a=b=c" splits into three parts
                    // and is skipped. "regKey=" splits into one part, because String.split drops
                    // trailing empty strings, so it is skipped too.
                    String[] value = s.split("=");
                    if(value != null && value.length == 2) {
                        String key = value[0];
                        String val = value[1];
                        // The key match is case-sensitive. Each matching pair saves and notifies
                        // again, so when regKey appears twice the last value stays in preferences
                        // and onReferrer runs twice.
                        if (key.equals("regKey")) {
                            FileLogger.info(TAG + "doesInstallReferrerEvent, Found regKey!!");
                            foundKey = true;

                            saveToken(val);

                            activationController.onReferrer(context, client);
                        }
                    }
                }
                if (!foundKey) {
                    FileLogger.info(TAG + "doesInstallReferrerEvent, No key found");
                }
            } else {
                FileLogger.info(TAG + "doesInstallReferrerEvent, No params found in referrer");
            }
        } else {
            FileLogger.info(TAG + "doesInstallReferrerEvent, No referrer found");
        }

        // Sent even when no key was found. The receiver's tryRegister checks for a stored token
        // itself, so an empty result only leads to a no-op attempt.
        Intent intent = new Intent("com.velrino.zonealarm.mobilesecurity.installreferrer.INTENT_ACTION_FOR_WAITING_RECEIVER");
        // Action value 1 is the only value ReferrerReceiver acts on; any other value is logged as
        // an error there.
        intent.putExtra("com.velrino.zonealarm.mobilesecurity.installreferrer.ACTION_FIELD", 1);
        context.sendBroadcast(intent);
    }

    public void saveToken(String val){
        // commit() writes synchronously, so the token is stored before processReferrer sends its
        // broadcast and the receiver reads it through getReferrerToken.
        preferences.edit().putString(ACTIVATION_CODE_FROM_INSTALL_KEY,val).commit();
    }


}
