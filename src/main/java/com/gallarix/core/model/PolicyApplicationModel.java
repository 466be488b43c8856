package com.gallarix.core.model;

import java.util.List;

/**
 * A row of application_policy: an app the policy names, by package, certificates or hash.
 */
public class PolicyApplicationModel {
    public static final String TABLE_NAME = "application_policy";

    public Long id;
    public String policy;
    public String packageName;
    public List<String> certificates;
    public String sha;

    public PolicyApplicationModel() {
    }
}
