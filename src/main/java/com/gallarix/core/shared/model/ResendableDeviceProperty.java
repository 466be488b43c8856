package com.gallarix.core.shared.model;

/**
 * A device property that is sent again although its value did not change.
 */
public class ResendableDeviceProperty extends DeviceProperty {
    private static final long serialVersionUID = 1L;

    public ResendableDeviceProperty(String key, String value, String extra) {
        super(key, value, extra);
    }

    public ResendableDeviceProperty(DeviceProperty property) {
        super(property.getKey(), property.getValue(), property.getExtra());
        setLastSigTime(property.getLastSigTime());
        setEventTimestamp(property.getEventTimestamp());
    }
}
