/*
 * Keeps the stored action parameters in step with a received list, using the action as the key.
 * save inserts or updates one model, and sync saves every received item, then deletes stored rows
 * whose action is absent. Subclasses such as PolicyActionParamRoomDao supply the four storage
 * hooks.
 */
package app.policy;

import com.gallarix.core.model.PolicyActionParamModel;
import com.gallarix.core.model.policy.PolicyActionParam;

import java.util.HashMap;
import java.util.List;

public abstract class PolicyActionParamSync {

    public abstract void insert(PolicyActionParamModel policyModel);

    public abstract PolicyActionParamModel getByAction(String action);

    public abstract void deleteByAction(String action);

    public abstract List<PolicyActionParamModel> getAll();

    /**
     * Synchronized on this instance so that one save's lookup and insert cannot interleave with
     * another save. When a row exists, clone is called on it with the new model, and that stored
     * object, still carrying the Id read from the table, is written back.
     */
    public synchronized void save(PolicyActionParamModel model) {
        PolicyActionParamModel existingItem = getByAction(model.action);
        if (existingItem == null) {
            insert(model);
        } else {
            existingItem.clone(model);
            insert(existingItem);
        }
    }

    // Stores every received param and removes stored ones whose action is no longer present
    public void sync(List<PolicyActionParam> policyActionParams) {
        HashMap<String, PolicyActionParamModel> results = new HashMap<>();
        for (PolicyActionParam actionParam : policyActionParams) {
            PolicyActionParamModel model = new PolicyActionParamModel(actionParam);
            save(model);
            results.put(model.action, model);
        }

        // Example: received actions a and b, stored a and c. Here a is updated and b inserted;
        // getAll then yields a, b and c, and only c is deleted.
        for (PolicyActionParamModel paramModel : getAll()) {
            if (!results.containsKey(paramModel.action)) {
                deleteByAction(paramModel.action);
            }
        }
    }
}
