package attributes;

import com.gallarix.core.model.DevicePropertyModel;
import com.gallarix.core.model.policy.AttributeItem;

import app.policy.DevicePropertyDao;

import org.apache.commons.lang3.StringUtils;

/**
 * The device attributes that can raise a threat: a stored device property whose value is "true"
 * (rooted, SSL stripping, ...) is the attribute named by its key. Its threat id, the sha256 of key
 * plus value, identifies it; the policy's mitigation of the same name decides whether it is a
 * threat.
 */
public class AttributeRepository {

    private final DevicePropertyDao devicePropertyDao;

    public AttributeRepository(DevicePropertyDao devicePropertyDao) {
        this.devicePropertyDao = devicePropertyDao;
    }

    /**
     * Returns null when no stored property has this threat id, or its value is not "true". A
     * setting (Settings.System.ADB_ENABLED:) is on at "1" and named by the setting (ADB_ENABLED);
     * INSTALL_NON_MARKET_APPS by the factor the app reads for it, UNKNOWN_SOURCES.
     */
    public AttributeItem getAttributeItem(String threatId) {
        if (threatId == null) {
            return null;
        }
        for (DevicePropertyModel property : devicePropertyDao.getAll()) {
            String setting = StringUtils.substringBetween(property.key, "Settings.System.", ":");
            if (threatId.equals(property.threatId) && (setting == null ? "true" : "1").equals(property.value)) {
                AttributeItem item = new AttributeItem();
                item.name = property.key;
                item.threatFactor = setting == null ? property.key
                        : "INSTALL_NON_MARKET_APPS".equals(setting) ? "UNKNOWN_SOURCES" : setting;
                item.sha = property.threatId;
                return item;
            }
        }
        return null;
    }
}
