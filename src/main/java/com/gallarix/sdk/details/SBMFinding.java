package com.gallarix.sdk.details;

import java.util.List;

/**
 * One finding of a risk: the group and the threat factors found in it.
 */
public class SBMFinding {
    public final String group;
    public final List<String> threatFactors;

    public SBMFinding(String group, List<String> threatFactors) {
        this.group = group;
        this.threatFactors = threatFactors;
    }
}
