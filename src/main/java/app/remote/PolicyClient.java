package app.remote;

import com.gallarix.core.model.policy.Policy;

import app.logging2.SbmLogger;
import app.policy.json.PolicyGsonBuilder;
import com.gallarix.core.policy.PolicyKeyProvider;

/**
 * This is the policy client used to retrieve a policy from the API server
 */
public class PolicyClient extends EncryptedApiMethod<PolicyInput, Policy> {

    private ServerApiClient client;

    PolicyClient(ServerApiClient client, PolicyGsonBuilder b, PolicyKeyProvider pe) {
        super(Policy.class, b, pe);
        this.client = client;
    }

    /**
     * Retrieve the policy (and configuration), unless an external one is set
     */
    @Override
    public String resolve(String input) {
        SbmLogger.logInfo("Using external policy: " + (externalPolicy != null));

        if (externalPolicy != null)
            return externalPolicy;

        byte[] in = client.fetchBytes(input, "v2/policy");
        return decrypt(in);
    }

    public String getExternalPolicy() {
        return externalPolicy;
    }

    public void setExternalPolicy(String externalPolicy) {
        this.externalPolicy = externalPolicy;
    }

    private String externalPolicy;


}
