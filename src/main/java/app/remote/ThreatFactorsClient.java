package app.remote;

import com.gallarix.core.server.apis.IThreatFactorsServerApiMethod;
import com.gallarix.core.shared.apis.ThreatFactorApi;
import com.gallarix.core.shared.model.AppThreatFactorsDetails;

import app.logging2.SbmLogger;
import app.policy.json.PolicyGsonBuilder;

/**
 * This is the threat factors client used to get the apps' threat factors from the API server
 */
public class ThreatFactorsClient extends BaseApiMethod<ThreatFactorApi.Input, ThreatFactorApi.Output> implements IThreatFactorsServerApiMethod {

    private final ServerApiClient client;

    public ThreatFactorsClient(ServerApiClient client, PolicyGsonBuilder b) {
        super(ThreatFactorApi.Output.class, b);
        this.client = client;
    }

    /**
     * Posts the hashes and returns the server's factors for them
     */
    @Override
    public String resolve(String input) {
        SbmLogger.logVerbose("Fetching threat factors: ", input);
        return client.invokeRequest(input, "v2/threat-factors");
    }

    @Override
    public AppThreatFactorsDetails invokeSyncThreatFactorsRequest(String body, String hash) {
        return gsonBuilder.fromJson(client.invokeSyncThreatFactorsRequest(body, hash), AppThreatFactorsDetails.class);
    }
}
