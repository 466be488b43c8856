package com.gallarix.sdk.details;

/**
 * What a risk is about, and the app for app risks.
 */
public class SBMMetadata {
    public final SBMRiskType riskType;
    public final SBMAppMetadata appMetadata;

    public SBMMetadata(SBMRiskType riskType, SBMAppMetadata appMetadata) {
        this.riskType = riskType;
        this.appMetadata = appMetadata;
    }
}
