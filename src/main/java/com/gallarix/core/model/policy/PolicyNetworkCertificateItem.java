package com.gallarix.core.model.policy;

import com.gallarix.core.policy.enums.PolicyItemType;

/**
 * A network certificate named by its SHA-1 thumbprint (the item id).
 */
public class PolicyNetworkCertificateItem extends PolicyItem {

    public PolicyNetworkCertificateItem() {
    }

    @Override
    public PolicyItemType getType() {
        return PolicyItemType.NETWORK_CERTIFICATE;
    }
}
