package app.log;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads the advertising ID through reflection, so this class compiles and runs without the Play
 * Services ads library present. When that library is absent, every accessor returns null.
 */
public class AdvertisingIdHelper {

    /**
     * @return advertising id
     */
    public static String getAdvertisingId(Context context) {
        // Returns null when the ID could not be read or is not a String.
        Object info = invokeInfoMethod(context, "getId");
        if (info instanceof String) {
            return (String) info;
        }
        return null;
    }

    /**
     * @return limit ad tracking status - TRUE if it's NOT LIMITED and false if limited
     */
    public static Boolean isAdTrackingEnabled(Context context) {
        // Returns null when the status is unknown. Callers must tell null apart from false.
        Object info = invokeInfoMethod(context, "isLimitAdTrackingEnabled");
        if (info instanceof Boolean) {
            return !(Boolean) info; // we negate in order to get adTrackingEnabled
        }
        return null;
    }

    // Get AdvertisingIdInfo object by invoking getAdvertisingIdInfo method
    private static Object getAdvertisingInfo(Context context) {
        // Matches the signature getAdvertisingIdInfo(Context).
        Class[] argsClass = new Class[1];
        argsClass[0] = Context.class;

        Method getInfoMethod;
        Class adIdClientClass;
        Object adIdInfo = null;

        try {
            adIdClientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            getInfoMethod = adIdClientClass.getMethod("getAdvertisingIdInfo", argsClass);
            if (getInfoMethod != null) {
                // The method is static, so the receiver passed here is ignored. Any exception,
                // including one thrown by the invoked method itself, is caught below and leaves
                // null.
                adIdInfo = getInfoMethod.invoke(adIdClientClass, context);
            }
        } catch (Exception e) {
            D360Logger.debug("[AdidInfo#getInfoObject()] AdvertisingID wasn't found. Message: " + e.getMessage());
        }

        return adIdInfo;
    }

    // Invoke methods from  AdvertisingIdClient.Info class.
    //
    // Explanation:
    // Our methods are: getId() / isLimitAdTrackingEnabled()
    private static Object invokeInfoMethod(Context context, String methodName) {
        Class[] argsClass;
        Method method;
        Object arg = null;
        // Get AdvertisingIdInfo object by invoking getAdvertisingIdInfo method
        Object info = getAdvertisingInfo(context);
        if (info != null) {
            argsClass = new Class[0];
            try {
                // The nested class is named with '$', as Class.forName requires for inner classes.
                Class adInfoClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
                method = adInfoClass.getMethod(methodName, argsClass);
                if (method != null) {
                    arg = method.invoke(info);
                }
            } catch (Exception e) {
                D360Logger.debug("[AdidInfo#invokeInfoMethod()] AdvertisingID wasn't found. Message: " + e.getMessage());
            }
        }
        return arg;
    }
}
