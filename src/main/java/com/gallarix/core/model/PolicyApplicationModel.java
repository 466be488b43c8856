package com.gallarix.core.model;

import com.gallarix.core.model.policy.PolicyApplicationCertificateItem;
import com.gallarix.core.model.policy.PolicyApplicationItem;
import com.gallarix.core.model.policy.PolicyBinaryItem;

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

    public PolicyApplicationModel(PolicyApplicationItem item) {
        this.policy = item.getPolicy();
        this.packageName = item.getId();
    }

    public PolicyApplicationModel(PolicyBinaryItem item) {
        this.policy = item.getPolicy();
        this.sha = item.getId();
    }

    public PolicyApplicationModel(PolicyApplicationCertificateItem item) {
        this.policy = item.getPolicy();
        this.certificates = item.getCertificates();
    }
}
