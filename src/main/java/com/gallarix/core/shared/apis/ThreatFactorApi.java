package com.gallarix.core.shared.apis;

import com.gallarix.core.server.apis.VersionedObject;
import com.gallarix.core.shared.model.AppThreatFactorsDetails;

import java.util.List;

/**
 * The threat-factors API method of the gateway: the request lists app hashes, the answer holds the
 * threat factors the server knows for each of them.
 */
public final class ThreatFactorApi {

    private ThreatFactorApi() {
    }

    public static class Input implements VersionedObject {
        private final List<String> hashes;

        public Input(List<String> hashes) {
            this.hashes = hashes;
        }

        public List<String> getHashes() {
            return hashes;
        }
    }

    public static class Output implements VersionedObject {
        private List<AppThreatFactorsDetails> threatsList;

        public List<AppThreatFactorsDetails> getThreatsList() {
            return threatsList;
        }
    }
}
