/*
 * Keeps stored policy groups in step with a received list, using the group name as the key. save
 * inserts or updates one group and logs which path it took. sync saves every received item, then
 * deletes stored groups whose name was not received. Subclasses such as PolicyGroupRoomDao supply
 * the storage hooks.
 */
package app.policy;

import app.logging2.SbmLogger;

import com.gallarix.core.model.PolicyGroupModel;
import com.gallarix.core.model.policy.PolicyGroupItem;

import java.util.HashMap;
import java.util.List;

public abstract class PolicyGroupSync {

    public abstract void insert(PolicyGroupModel policyModel);

    public abstract PolicyGroupModel getByName(String name);

    public abstract void deleteByName(String name);

    public abstract List<PolicyGroupModel> getAll();

    /**
     * Synchronized so that one save's name lookup and insert cannot interleave with another save.
     * When a group exists, clone is called on it with the new model, and that stored object is
     * what gets written back.
     */
    public synchronized void save(PolicyGroupModel model) {
        PolicyGroupModel existingItem = getByName(model.name);

        if (existingItem == null) {
            insert(model);
            SbmLogger.logVerbose("Adding new PolicyGroupModel:\n", model);

        } else {
            existingItem.clone(model);
            insert(existingItem);
            SbmLogger.logVerbose("Updating PolicyGroupModel:\n", existingItem);
        }

    }

    // Stores every received group and removes stored ones whose name is no longer present
    public void sync(List<PolicyGroupItem> policyGroups) {
        HashMap<String, PolicyGroupModel> results = new HashMap<>();
        for (PolicyGroupItem policyApplication : policyGroups) {
            PolicyGroupModel model = new PolicyGroupModel(policyApplication);
            save(model);
            results.put(model.name, model);
        }

        // Example: received names g1 and g2, stored g1 and g3. Here g1 is updated, g2 inserted,
        // and only g3 is deleted. Two received items with the same name both go through save but
        // leave one map entry.
        for (PolicyGroupModel applicationModel : getAll()) {
            if (!results.containsKey(applicationModel.name)) {
                deleteByName(applicationModel.name);
            }
        }
    }
}
