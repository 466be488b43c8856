package attributes;

import com.gallarix.core.model.DevicePropertyModel;
import com.gallarix.core.model.policy.AttributeItem;

import app.policy.DevicePropertyDao;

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

    /** Returns null when no stored property has this threat id, or its value is not "true". */
    public AttributeItem getAttributeItem(String threatId) {
        if (threatId == null) {
            return null;
        }
        for (DevicePropertyModel property : devicePropertyDao.getAll()) {
            if (threatId.equals(property.threatId) && "true".equals(property.value)) {
                AttributeItem item = new AttributeItem();
                item.name = property.key;
                item.threatFactor = property.key;
                item.sha = property.threatId;
                return item;
            }
        }
        return null;
    }
}
