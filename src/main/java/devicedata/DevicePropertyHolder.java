package devicedata;

import com.gallarix.core.shared.model.DeviceProperty;

import java.util.Collection;

/**
 * Implemented by objects that hold device properties and report a summary.
 */
public interface DevicePropertyHolder {

    /**
     * Gets a short summary string.
     */
    String getSummary();

    /**
     * Sets the device properties.
     */
    void setProperties(Collection<DeviceProperty> properties);

}
