/*
 * Reads SIM country and operator name from the telephony service obtained at construction. Both
 * getters return null when that service is absent. On CDMA phones they fall back to the network
 * value when the SIM value is null or empty.
 */
package app.log;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephonyInfo {

    private final TelephonyManager telephonyManager;
    
    public TelephonyInfo(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
    
    
    
    public String getSimCountryIso() {
        String result = null;
        if (telephonyManager != null) {
            result = telephonyManager.getSimCountryIso();
            // Only CDMA phones take the fallback, and other phone types return the SIM value as
            // is, even when empty.
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                if (result == null || result.isEmpty()) {
                    result = telephonyManager.getNetworkCountryIso();
                }
            }
        }

        return result;
    }

    public String getSimOperatorName() {

        String result = null;
        if (telephonyManager != null) {
            result = telephonyManager.getSimOperatorName();
            if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                if (result == null || result.isEmpty()) {
                    result = telephonyManager.getNetworkOperatorName();
                }
            }
        }

        return result;
    }

}
