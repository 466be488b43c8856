package com.gallarix.sdk.details;

import com.gallarix.core.model.policy.details.PolicyAppDetailsMetadata;
import com.gallarix.core.model.policy.details.PolicyDetailsFinding;
import com.gallarix.core.model.policy.details.PolicyDetailsMetadata;
import com.gallarix.core.model.policy.details.PolicyMitigationDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * A detected risk as the SDK hands it to the app: the threat id, what it is about and its findings.
 */
public class SBMRisk {
    public final String threatId;
    public final SBMMetadata metadata;
    public final List<SBMFinding> findings;

    public SBMRisk(String threatId, PolicyMitigationDetails details) {
        this.threatId = threatId;
        this.metadata = toMetadata(details == null ? null : details.getMetadata());
        this.findings = new ArrayList<>();
        if (details != null && details.getFindings() != null) {
            for (PolicyDetailsFinding finding : details.getFindings()) {
                findings.add(new SBMFinding(finding.getGroup(),
                        finding.getIssues() == null ? new ArrayList<>() : finding.getIssues()));
            }
        }
    }

    private static SBMMetadata toMetadata(PolicyDetailsMetadata metadata) {
        if (metadata == null) {
            return new SBMMetadata(SBMRiskType.UNKNOWN, null);
        }
        SBMAppMetadata appMetadata = null;
        if (metadata instanceof PolicyAppDetailsMetadata) {
            PolicyAppDetailsMetadata app = (PolicyAppDetailsMetadata) metadata;
            appMetadata = new SBMAppMetadata(app.getName(), app.getPackageName(), app.getAppId(), app.getPath());
        }
        return new SBMMetadata(SBMRiskType.fromType(metadata.getType()), appMetadata);
    }
}
