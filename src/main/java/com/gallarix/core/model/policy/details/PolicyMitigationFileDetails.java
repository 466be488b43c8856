package com.gallarix.core.model.policy.details;

import java.util.List;

/**
 * The details of a scanned file, whether it was checked online and whether it is malicious.
 */
public class PolicyMitigationFileDetails extends PolicyMitigationDetails {
    private static final long serialVersionUID = 1L;

    private final boolean scannedOnline;
    private final boolean malicious;

    public PolicyMitigationFileDetails(PolicyDetailsMetadata metadata, List<PolicyDetailsFinding> findings,
                                       boolean scannedOnline, boolean malicious) {
        super(metadata, findings);
        this.scannedOnline = scannedOnline;
        this.malicious = malicious;
    }

    public PolicyMitigationFileDetails(PolicyMitigationDetails details, boolean scannedOnline, boolean malicious) {
        this(details == null ? null : details.getMetadata(), details == null ? null : details.getFindings(),
                scannedOnline, malicious);
    }

    public boolean isScannedOnline() {
        return scannedOnline;
    }

    public boolean isMalicious() {
        return malicious;
    }
}
