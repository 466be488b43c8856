package app.wifi;

import android.net.NetworkInfo;

import com.gallarix.core.shared.model.DeviceProperty;

/**
 * Callbacks for a detection run: found properties, setting and network changes, then either
 * completion or an error message.
 */
public interface DetectionListener {
    /**
     * When detection is completed
     */
    void onCheckComplete();

    /**
     * Called on network changed with NetworkInfo as param
     */
    void onNetworkChanged(NetworkInfo info);

    /**
     * Called with a {@link DeviceProperty} that the detection found.
     *
     * @param deviceProperty Detected property
     */
    void onPropertyChanged(DeviceProperty deviceProperty);

    /**
     * Called when a setting is updated.
     *
     * @param key            setting key
     * @param value          new setting value
     */
    void onSettingChanged(String key, String value);

    /**
     * In case when something went wrong
     *
     * @param message error description
     */
    void onError(String message);
}
