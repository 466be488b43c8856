/*
 * Holds one detection-type entry as Gson reads it from JSON: a type name and an enabled flag that
 * may be null. equals and hashCode both use the two fields, so lists of entries, such as the one
 * DeviceConfiguration holds, compare and hash element by element.
 */
package detection.config;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.io.Serializable;

public class DetectionType implements Serializable {
    /**
     * The DetectionType serial version UID.
     */
    private static final long serialVersionUID = -2820067949066526218L;
    /**
     * Is this detection type enabled.
     */
    @Expose
    @SerializedName("enabled")
    private Boolean enabled;
    /**
     * The detection type as string.
     */
    @Expose
    @SerializedName("type")
    private String type;

    /**
     * Returns the boxed Boolean as stored, null when the JSON omits enabled, so callers must check
     * before unboxing.
     */
    public Boolean getEnabled() {
        return this.enabled;
    }

    public String getType() {
        return this.type;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof DetectionType)) {
            return false;
        } else {
            DetectionType other = (DetectionType) obj;
            return new EqualsBuilder().appendObject(this.enabled, other.enabled)
                    .appendObject(this.type, other.type).isEqual();
        }
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(this.enabled).append(this.type).toHashCode();
    }
}
