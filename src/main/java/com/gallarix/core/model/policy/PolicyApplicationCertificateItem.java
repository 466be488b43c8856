/*
 * A PolicyItem variant that carries a list of certificate strings, read and written under the JSON
 * key certificates. getType always reports APPLICATION_CERTIFICATE.
 */
package com.gallarix.core.model.policy;

import com.google.gson.annotations.SerializedName;
import com.gallarix.core.policy.enums.PolicyItemType;

import java.util.List;

/**
 * A policy item that contains a list of application certificates
 */
public class PolicyApplicationCertificateItem extends PolicyItem {

    @SerializedName("certificates")
    public List<String> certificates;

    public PolicyApplicationCertificateItem() {
    }

    /**
     * The id goes to the PolicyItem constructor, and the list is stored as given.
     */
    public PolicyApplicationCertificateItem(String id, List<String> certificates) {
        super(id);
        this.certificates = certificates;
    }

    public List<String> getCertificates() {
        return certificates;
    }

    @Override
    public PolicyItemType getType() {
        return PolicyItemType.APPLICATION_CERTIFICATE;
    }

    public void setCertificates(List<String> certificates) {
        this.certificates = certificates;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PolicyApplicationCertificateItem:\n");
        sb.append(super.toString()).append("\n");

        sb.append("certificates: ");
        // Each certificate is followed by ", ", so ["a", "b"] prints as "a, b, ". An empty list
        // prints nothing after the label, while null prints null.
        if (certificates == null) {
            sb.append("null");
        } else {
            for (String c : certificates) {
                sb.append(c);
                sb.append(", ");
            }
        }

        return sb.toString();
    }
}
