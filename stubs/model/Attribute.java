// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): a named device or user attribute.
package model;

public class Attribute {
    public final String name;
    public final Object value;

    public Attribute(String name, Object value) {
        this.name = name;
        this.value = value;
    }
}
