/*
 * Reads a broadcast Intent that reports the outcome of a CGC operation and forwards that outcome
 * to a VpnEventListener, tagged with the CGC reason. handleResult returns false when the intent
 * has no action or a different action. It returns true once it has recognized the action and
 * dispatched the result. For STATUS, the code string from the extras becomes a VpnStatus.Status,
 * which toUrlStatus then converts into the StatusResult the listener takes.
 */
package app.vpn.result;

import android.content.Intent;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.urlrsdk.model.StatusResult;
import com.velrino.vpnsdk.dns.CgcHandler;
import com.velrino.vpnsdk.interfaces.VpnEventListener;
import com.velrino.vpnsdk.model.SetupResult;
import com.velrino.vpnsdk.model.VpnStatus;

public class CgcResultHandler {

    public static boolean handleResult(String tag, Intent intent, VpnEventListener listener) {
        String action = intent.getAction();
        if (action == null) return false;

        // The expected action is fetched from the SDK on every call, and any intent with a
        // different action is declined with false.
        if (UrlReputationSdk.getACTION_CGC_RESULT(UrlReputationSdk.getContext()).equals(action)) {
            UrlReputationSdk.LogD(tag, "handleCgcResult: got " + action);
            // valueOf throws if the operation extra is missing or is not the name of a constant; a
            // null extra gives a NullPointerException.
            CgcHandler.CgcOperation cgcOperation =
                    CgcHandler.CgcOperation.valueOf(intent.getStringExtra("extra_OPERATION"));
            // An absent success extra counts as failure.
            boolean success = intent.getBooleanExtra("extra_SUCCESS", false);

            switch (cgcOperation) {
                case START:
                    listener.onStartResult(VpnEventListener.DisconnectReason.CGC, success);
                    break;
                case STATUS:
                    String statusCode = intent.getStringExtra("extra_CODE");
                    VpnStatus.Status vpnSdkStatus;
                    // ERROR_NOT_STARTED is an error code rather than a status name, so it is
                    // mapped to NOT_INITIALIZED by hand before valueOf. Any other code must name a
                    // VpnStatus.Status constant. For example, the code CONNECTED becomes STARTED
                    // after toUrlStatus.
                    if (statusCode.equals(CgcHandler.CgcErrorCode.ERROR_NOT_STARTED.name()))
                        vpnSdkStatus = VpnStatus.Status.NOT_INITIALIZED;
                    else
                        vpnSdkStatus = VpnStatus.Status.valueOf(statusCode);

                    listener.onStatusResult(VpnEventListener.DisconnectReason.CGC, toUrlStatus(vpnSdkStatus));
                    break;

                case SETUP:
                    if (success)
                        listener.onSetupResult(VpnEventListener.DisconnectReason.CGC, SetupResult.SUCCESS);
                    else
                        listener.onSetupResult(VpnEventListener.DisconnectReason.CGC, SetupResult.CONFIGURATION_FAILED);
                    break;

            }
            // Returns true for any operation this switch does not list as well, because the
            // intent's action was still recognized.
            return true;
        }
        return false;
    }

    /**
     * Several VPN states collapse into one URL status: CONNECTED and STARTED both give STARTED,
     * and NOT_CONFIGURED and NOT_INITIALIZED both give NOT_CONFIGURED. A state not listed here
     * falls through to null.
     */
    private static StatusResult toUrlStatus(VpnStatus.Status vpnSdkStatus) {
        switch (vpnSdkStatus) {
            case CONNECTING:
                return StatusResult.CONNECTING;
            case CONNECTED:
            case STARTED:
                return StatusResult.STARTED;
            case NOT_CONFIGURED:
            case NOT_INITIALIZED:
                return StatusResult.NOT_CONFIGURED;
            case DISCONNECTED:
                return StatusResult.NOT_STARTED;
            case ERROR:
                return StatusResult.ERROR;
            case RECONNECTING:
                return StatusResult.RECONNECTING;
        }

        return null;
    }
}
