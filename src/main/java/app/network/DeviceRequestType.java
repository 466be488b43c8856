/*
 * Marks a device request as REGISTER_DEVICE or UNREGISTER_DEVICE.
 */
package app.network;

public enum DeviceRequestType {
    REGISTER_DEVICE,
    UNREGISTER_DEVICE
}
