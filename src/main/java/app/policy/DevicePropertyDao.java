package app.policy;

import com.gallarix.core.model.DevicePropertyModel;

import java.util.List;

/**
 * Room access to device_property: the last reported value of each device property.
 */
public abstract class DevicePropertyDao {
    public abstract List<DevicePropertyModel> getAll();

    public abstract DevicePropertyModel getByKey(String key);

    public abstract List<DevicePropertyModel> getByKeysIn(List<String> keys);

    public abstract List<DevicePropertyModel> getByKeysNotIn(List<String> keys);

    public abstract void insertAll(List<DevicePropertyModel> properties);

    public abstract void deleteAll();
}
