package com.gallarix.core.shared.model;

import com.gallarix.core.policy.enums.ThreatAction;
import com.gallarix.core.policy.enums.ThreatType;

import java.util.List;
import java.util.Map;

/**
 * A threat raised by a device property.
 */
public class PropertyInfo extends BasicThreatModel implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String key;
    private String value;
    private String title;
    private String extra;

    /** A new threat of this type, active, that the caller fills in (PolicyUtils builds them so). */
    public PropertyInfo() {
        super(null, ThreatType.PROPERTY, null, null, 0L, null, null);
    }

    public PropertyInfo(String threatId, List<ThreatAction> threatOn, List<ThreatAction> threatOff, long timestamp,
                       String description, Map<String, Map<String, String>> actionsParameters) {
        super(threatId, ThreatType.PROPERTY, threatOn, threatOff, timestamp, description, actionsParameters);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
