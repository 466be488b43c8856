/*
 * Abstract access to BasicThreat records. Storage is left to a subclass, and this class adds an
 * id-based upsert plus shortcuts fixed to the NETWORK_CERTIFICATE type.
 */
package app.policy;

import com.gallarix.core.model.BasicThreat;
import com.gallarix.core.policy.enums.PolicyItemType;

import java.util.List;

public abstract class BasicThreatDao {
    public abstract void insert(final BasicThreat threat);

    public abstract BasicThreat getById(String id);

    public abstract boolean existsByIdAndType(String id, String typeId);

    public abstract void deleteByType(String typeId);

    public abstract List<BasicThreat> getThreatsByType(String typeId);

    /**
     * Synchronized per instance, so concurrent upserts can't both miss the getById lookup; a found
     * record gets clone(threat) and is written back.
     */
    public synchronized void upsert(BasicThreat threat) {
        BasicThreat item = getById(threat.threatId);
        if (item == null) {
            insert(threat);
        } else {
            item.clone(threat);
            insert(item);
        }
    }

    public boolean hasNetworkCertificateThreat(String threatId) {
        // The stored type id is the enum's name() string.
        return existsByIdAndType(threatId, PolicyItemType.NETWORK_CERTIFICATE.name());
    }

    public List<BasicThreat> getNetworkCertificateThreats() {
        return getThreatsByType(PolicyItemType.NETWORK_CERTIFICATE.name());
    }

}
