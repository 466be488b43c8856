package com.gallarix.core.server.apis;

import com.gallarix.core.shared.apis.ThreatFactorApi;
import com.gallarix.core.shared.model.AppThreatFactorsDetails;

/**
 * Threat-factor calls on the gateway (the app's ThreatFactorsClient).
 */
public interface IThreatFactorsServerApiMethod {

    /** Fetches the threat factors the server holds for the input's app hashes. */
    ThreatFactorApi.Output clientSideInvoke(ThreatFactorApi.Input input, String param);

    /** Sends one app's info (JSON body) for analysis and returns its threat factors. */
    AppThreatFactorsDetails invokeSyncThreatFactorsRequest(String body, String hash);
}
