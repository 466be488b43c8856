/*
 * Keeps a store of policy mitigations, keyed by name, in line with an incoming list. Subclasses
 * supply the queries and the raw write. upsert looks a mitigation up by name and either inserts
 * the new one or merges it into the stored one before writing. syncPolicies upserts each item,
 * then deletes every stored mitigation whose name the list did not contain.
 */
package app.policy;

import com.gallarix.core.model.PolicyMitigationModel;
import com.gallarix.core.model.policy.PolicyMitigationItem;

import java.util.HashMap;
import java.util.List;

public abstract class MitigationRepository {
    public abstract List<PolicyMitigationModel> getAll();

    public abstract List<PolicyMitigationModel> getByNames(String[] ids);

    public abstract void deleteByName(String id);

    public abstract int count();

    public abstract PolicyMitigationModel getByName(String name);

    public abstract void insert(PolicyMitigationModel policyMitigation);

    /**
     * Synchronized on the repository, so the lookup and the following insert run one upsert at a
     * time per instance. When no stored row has the name, the new model is inserted. Otherwise the
     * stored object takes the new values through clone and is written back.
     */
    public synchronized void upsert(PolicyMitigationModel policyMitigation) {
        PolicyMitigationModel policyMitigationModel = getByName(policyMitigation.name);
        if (policyMitigationModel == null) {
            insert(policyMitigation);
        } else {
            policyMitigationModel.clone(policyMitigation);
            insert(policyMitigationModel);
        }
    }

    // Stores the given items and removes stored mitigations whose names are no longer present.
    public void syncPolicies(List<PolicyMitigationItem> items) {
        HashMap<String, PolicyMitigationModel> internalIdsMap = new HashMap<>();
        for (PolicyMitigationItem item : items) {
            PolicyMitigationModel mitigationModel = new PolicyMitigationModel(item);
            upsert(mitigationModel);
            // The map is keyed by name, so a later item with a duplicate name replaces the earlier
            // entry, although both were upserted.
            internalIdsMap.put(mitigationModel.name, mitigationModel);
        }

        // Example: items A and B over stored rows A and C updates A, inserts B and deletes C. An
        // empty list deletes every stored row.
        for (PolicyMitigationModel model : getAll()) {
            if (!internalIdsMap.containsKey(model.name)) {
                deleteByName(model.name);
            }
        }
    }
}
