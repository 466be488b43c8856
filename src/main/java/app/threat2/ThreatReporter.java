package app.threat2;

import com.gallarix.sdk.details.SBMFinding;
import com.gallarix.sdk.details.SBMRisk;
import com.gallarix.sdk.malware.api.Threat;
import com.gallarix.sdk.malware.api.UploadDetectedThreatsRequestBody;

import java.util.ArrayList;
import java.util.List;

import app.logging2.SbmLogger;
import app.remote.ServerApiClient;
import policy.json.JsonMapper;

/**
 * Converts detected risks into Threat records and uploads them all in one request. For each
 * SBMRisk, it collects the group of every finding and all of their threat factors, then builds a
 * Threat with the risk's id. The threats are wrapped in an UploadDetectedThreatsRequestBody,
 * serialized with JsonMapper and posted through ServerApiClient.uploadDetectedThreats.
 */
public class ThreatReporter {

    private final ServerApiClient client;
    private final JsonMapper serializer;

    public ThreatReporter(ServerApiClient client, JsonMapper serializer)
    {
        this.client = client;
        this.serializer = serializer;
    }

    public void report(List<SBMRisk> detectedRisks)
    {
        SbmLogger.logInfo("Reporting " + detectedRisks.size() + " detected threats");
        List<Threat> threats = new ArrayList<>();

        for (SBMRisk risk : detectedRisks)
        {
            List<String> threatFactors = new ArrayList<>();
            List<String> findings = new ArrayList<>();
            for (SBMFinding finding : risk.findings)
            {
                findings.add(finding.group);
                // Factors from all findings are merged into one list in finding order and
                // duplicates are kept; for example, findings with factors [a] and [a, b] give [a,
                // a, b].
                threatFactors.addAll(finding.threatFactors);
            }
            threats.add(new Threat(risk.threatId, threatFactors, findings));
        }

        UploadDetectedThreatsRequestBody request = new UploadDetectedThreatsRequestBody(threats);
        // Serialization and upload failures are logged, not thrown. An empty risk list still sends
        // a request containing no threats.
        try
        {
            String body = serializer.toJson(request);
            SbmLogger.logInfo("Upload detected threats api body: " + body);
            client.uploadDetectedThreats(body);
        }
        catch (Exception ex)
        {
            SbmLogger.logErrorWithException("Failed to upload detected threats", ex);
        }
    }
}
