/*
 * Watches Bluetooth connection and adapter state broadcasts to detect a possible Bluetooth attack,
 * but only while its feature flag is on. An ACL connection stores whether the device is unbonded
 * and of the computer class. Adapter state changes store whether the adapter had started turning
 * off. When the adapter starts turning on, checkBlueborne combines these stored values and reports
 * a device property when both indicate a problem. Preferences carry this state between separate
 * broadcasts.
 */
package com.gallarix.core.components.receivers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.gallarix.core.common.consts.PropertiesConsts;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.shared.model.DeviceProperty;

import java.util.Set;

import app.deviceproperties.DevicePropertiesReporter;
import featureflags.FeatureFlags;
import receiverdi.ReceiverComponent;

import app.logging2.SbmLogger;

public class BluetoothReceiver extends BaseBroadcastReceiver {

    DevicePreferences prefs;
    DevicePropertiesReporter deviceReporter;
    FeatureFlags featureFlags;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Null on a repeated call for the same instance, so injection happens at most once.
        ReceiverComponent receiverComponent = getReceiverComponent();
        if (receiverComponent != null) {
            receiverComponent.injectBluetoothReceiver(this);
        }
        try {
            // Inside the try, so a missing featureFlags or any later failure ends up in the catch
            // below and is only logged.
            if (!featureFlags.isBluetoothReceiverEnabled()) {
                SbmLogger.logInfo("Bluetooth receiver FF is off, not running detection");
                return;
            }

            String action = intent.getAction();

            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                BluetoothAdapter adapter = featureFlags.getBluetoothAdapter();

                if (adapter != null) {
                    SbmLogger.logInfo("Bluetooth is connected");
                    // If the intent has no device extra, getBluetoothClass throws, the catch logs
                    // a generic error, and the stored flag stays as it was.
                    BluetoothDevice connectedDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
                    BluetoothClass deviceClass = connectedDevice.getBluetoothClass();
                    boolean isConnectionSuspicious = false;

                    // an unbonded device of the computer class is suspicious
                    if (!bondedDevices.contains(connectedDevice) && deviceClass.getMajorDeviceClass() == BluetoothClass.Device.Major.COMPUTER) {
                        isConnectionSuspicious = true;
                    }

                    // Overwritten on every ACL connection, so only the most recent connection
                    // counts in checkBlueborne.
                    prefs.setBluetoothConnectionSuspicious(isConnectionSuspicious);
                } else {
                    SbmLogger.logWarning("BluetoothAdapter is null");
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra defaults to ERROR, which matches no case, so nothing is stored.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        // OFF clears the reset flag. In the sequence TURNING_OFF (true), OFF
                        // (false), TURNING_ON, the check sees false; it sees true only when
                        // TURNING_ON follows TURNING_OFF with no OFF broadcast in between.
                        prefs.setBluetoothReset(false);
                        SbmLogger.logInfo("Bluetooth state changed to [off]");
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        prefs.setBluetoothReset(true);
                        SbmLogger.logInfo("Bluetooth state changed to [turning off]");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        prefs.setBluetoothReset(false);
                        SbmLogger.logInfo("Bluetooth state changed to [on]");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        SbmLogger.logInfo("Bluetooth state changed to [turning on]");
                        checkBlueborne();
                        break;
                }
            }
        } catch (Exception e) {
            SbmLogger.logError("Error in processing bluetooth event");
        }
    }

    private void checkBlueborne() {
        // True when the pairing check is disabled, or when the last ACL connection was flagged as
        // suspicious.
        boolean isVulnerable = !prefs.shouldCheckBluetoothPairing() || prefs.isBluetoothConnectionSuspicious();
        SbmLogger.logVerbose("Connection:", isVulnerable);

        boolean wasCrash = prefs.isBluetoothReset();
        SbmLogger.logVerbose("wasCrash:", wasCrash);

        // Both conditions must hold; a suspicious connection without an interrupted turn-off
        // reports nothing.
        if (isVulnerable && wasCrash) {
            SbmLogger.logWarning("Bluetooth attack detected!!!");
            DeviceProperty property = new DeviceProperty(PropertiesConsts.SpecialProperties.BlueBorneVulnerability.name(), true, buildExtrasJson());
            deviceReporter.reportProperty(property);
        } else {
            SbmLogger.logVerbose("No blueborne");
        }
    }

    /**
     * Builds an extras string such as {"acl_connection":true,"state":true} from the two stored
     * flags; on failure it logs and returns null, and the property is then built with null extras.
     */
    private String buildExtrasJson() {
        try {
            JsonObject obj = new JsonObject();
            obj.addProperty("acl_connection", prefs.isBluetoothConnectionSuspicious());
            obj.addProperty("state", prefs.isBluetoothReset());
            return obj.toString();
        } catch (Exception e) {
            SbmLogger.logErrorWithException("Error collecting extras", e);
            return null;
        }
    }
}
