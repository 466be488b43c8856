package com.gallarix.core.model.policy;

/**
 * A device attribute of the policy: its name, the threat factor it raises and its hash.
 */
public class AttributeItem {
    public String name;
    public String threatFactor;
    public String sha;

    public AttributeItem() {
    }
}
