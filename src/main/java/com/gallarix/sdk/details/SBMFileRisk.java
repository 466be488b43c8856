package com.gallarix.sdk.details;

import com.gallarix.core.model.policy.details.PolicyMitigationFileDetails;

/**
 * The risk of a scanned file, with whether it was checked online and found malicious.
 */
public class SBMFileRisk extends SBMRisk {
    public final boolean online;
    public final boolean malicious;

    public SBMFileRisk(String threatId, PolicyMitigationFileDetails details) {
        super(threatId, details);
        this.online = details != null && details.isScannedOnline();
        this.malicious = details != null && details.isMalicious();
    }
}
