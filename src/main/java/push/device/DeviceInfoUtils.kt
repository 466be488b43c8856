/*
 * Assembles JSON payloads of device attributes for tracking and push registration, and decides
 * whether the tracking SDK is active. getDeviceInfo and getPushDeviceInfo read tracking switches
 * from SdkConfig and user opt-outs from the device repository. They add identifiers only when
 * those allow it, and skip empty values rather than writing blank fields. isEnabled combines the
 * remote switch, the stored feature status and the data-tracking opt-out.
 */
package push.device

import ads.AdUtils
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import com.moengage.core.SdkConfig
import java.util.TimeZone
import model.Attribute
import model.DevicePreferences
import model.PushTokens
import org.json.JSONObject
import remoteconfig.RemoteConfig
import storage.AppInfoCache
import storage.DeviceBuilder
import utils.JsonBuilder
import utils.RequestUtils
import utils.StringUtils

object DeviceInfoUtils {

    /**
     * Wraps one attribute as a single-key object, so name "plan" with value "pro" gives
     * {"plan":"pro"}.
     */
    fun toJson(attribute: Attribute): JSONObject {
        val deviceInfo = JSONObject()
        deviceInfo.put(attribute.name, attribute.value)
        return deviceInfo
    }

    fun getDeviceInfo(context: Context, sdkConfig: SdkConfig): JSONObject {
        val builder = JsonBuilder()
        // If attribute tracking is off or the user opted out of data tracking, an empty object is
        // returned and nothing else about the device is read.
        if (!sdkConfig.trackingConfig.isDeviceAttributeTrackingEnabled() ||
            DeviceBuilder.getRepository(context, sdkConfig).getDevicePreferences().isDataTrackingOptedOut
        ) {
            return builder.build()
        }

        builder
            .putString("OS_VERSION", Build.VERSION.RELEASE)
            .put("OS_API_LEVEL", Build.VERSION.SDK_INT)
            .putString("DEVICE", Build.DEVICE)
            .putString("MODEL", Build.MODEL)
            .putString("PRODUCT", Build.PRODUCT)
            .putString("MANUFACTURER", Build.MANUFACTURER)

        val deviceId = StringUtils.getAndroidId(context)
        if (!StringUtils.isEmptyString(deviceId)) {
            builder.putString("DEVICE_ID", deviceId)
        }

        val carrier = StringUtils.getCarrierName(context)
        if (!StringUtils.isEmptyString(carrier)) {
            builder.putString("CARRIER", carrier)
        }

        // width, height etc
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        // Fills the metrics of the default display, and the width and height are taken from them
        // in pixels.
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        builder.put("DENSITYDPI", displayMetrics.densityDpi)
            .put("WIDTH", displayMetrics.widthPixels)
            .put("HEIGHT", displayMetrics.heightPixels)

        // The advertising id and the limit-ad-tracking flag are added together, and only when the
        // fetched ad info is not empty.
        if (sdkConfig.trackingConfig.isGaidTrackingEnabled()) {
            val advertisingInfo = AdUtils.getAdvertisementInfo(context)
            if (!advertisingInfo.isEmpty()) {
                builder.putString("MOE_GAID", advertisingInfo.advertisingId)
                    .put("MOE_ISLAT", advertisingInfo.limitAdTrackingEnabled)
            }
        }
        return builder.build()
    }

    fun getPushDeviceInfo(
        context: Context,
        sdkConfig: SdkConfig,
        devicePreferences: DevicePreferences,
        pushTokens: PushTokens
    ): JSONObject {
        // Starts from the default request params, so the keys below are added on top of whatever
        // those already hold.
        val builder = RequestUtils.getDefaultParams(context)
        val deviceComponent = DeviceBuilder.getRepository(context, sdkConfig)
        val timeZone = TimeZone.getDefault()
        builder.putString("device_tz", timeZone.id)
        // A push opt-out suppresses both token fields, and otherwise each token is still added
        // only when it is non-empty.
        if (!devicePreferences.isPushOptedOut) {
            if (!StringUtils.isEmptyString(pushTokens.pushToken)) {
                builder.putString("push_id", pushTokens.pushToken)
            }

            if (!StringUtils.isEmptyString(pushTokens.miPushToken)) {
                builder.putString("mi_push_id", pushTokens.miPushToken)
            }
        }

        if (!devicePreferences.isDataTrackingOptedOut) {
            val androidId = StringUtils.getAndroidId(context)
            if (!StringUtils.isEmptyString(androidId)) {
                builder.putString("android_id", androidId)
            }

            if (sdkConfig.trackingConfig.isGaidTrackingEnabled()) {
                // The GAID stored in the repository is preferred, and the ad info is fetched again
                // only when that stored value is empty.
                var advertisingId = deviceComponent.getGaid()
                if (StringUtils.isEmptyString(advertisingId)) {
                    advertisingId = AdUtils.getAdvertisementInfo(context).advertisingId
                }

                if (!StringUtils.isEmptyString(advertisingId)) {
                    builder.putString("moe_gaid", advertisingId)
                }
            }
        }

        // os_ver here is the API level as a string, unlike OS_VERSION in getDeviceInfo, which is
        // the release name.
        builder.putString("os_ver", Build.VERSION.SDK_INT.toString())
        builder.putString("model", Build.MODEL)
        builder.putString("app_version_name",
            AppInfoCache.getInstance().getAppMeta(context).versionName
        )

        val networkType = StringUtils.getNetworkType(context)
        if (!StringUtils.isEmptyString(networkType)) {
            builder.putString("networkType", networkType)
        }
        return builder.build()
    }

    fun isEnabled(context: Context, remoteConfig: RemoteConfig, sdkConfig: SdkConfig): Boolean {
        val deviceComponent = DeviceBuilder.getRepository(context, sdkConfig)
        // All three must hold: the app is enabled remotely, the SDK is enabled in the stored
        // feature status, and the user has not opted out of data tracking.
        return (remoteConfig.isAppEnabled() && deviceComponent.getFeatureStatus().isSdkEnabled()
                && !deviceComponent.getDevicePreferences().isDataTrackingOptedOut)
    }
}
