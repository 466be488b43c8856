package com.gallarix.core.model.policy;

/**
 * A description the policy ships, tagged with its kind.
 */
public interface DescriptionItem {
    String getDescriptionType();
}
