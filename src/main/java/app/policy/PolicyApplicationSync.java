/*
 * Decides how an application policy row is identified and keeps the stored rows in step with a
 * received policy list. getType classifies a model by which of sha and package name are null.
 * save, delete and the stale-row pass in sync all branch on that type to pick the sha, package
 * name or certificate hooks of the subclass. sync first saves each received item and records it in
 * one map, keyed by package name, sha or the certificate list's string form. It then deletes any
 * stored row whose key is missing from that map.
 */
package app.policy;

import app.logging2.SbmLogger;

import com.gallarix.core.model.PolicyApplicationModel;
import com.gallarix.core.model.policy.PolicyApplicationCertificateItem;
import com.gallarix.core.model.policy.PolicyApplicationItem;
import com.gallarix.core.model.policy.PolicyBinaryItem;
import com.gallarix.core.model.policy.PolicyItem;
import com.gallarix.core.policy.enums.PolicyItemType;

import collections.CollectionUtils;

import java.util.HashMap;
import java.util.List;

public abstract class PolicyApplicationSync {

    public abstract void insert(PolicyApplicationModel policyModel);

    public abstract PolicyApplicationModel getByPackageName(String packageName);

    public abstract PolicyApplicationModel getBySha(String sha);

    public abstract void deleteByPackageName(String packageName);

    public abstract void deleteBySha(String sha);

    public abstract PolicyApplicationModel getByCertificate(String certificate);

    public abstract void deleteByCertificate(String certificate);

    public abstract List<PolicyApplicationModel> getAll();

    // Lookup order: sha first, then package name, then any of the certificates
    public synchronized PolicyApplicationModel findModel(String packageName, String sha, List<String> certificates) {
        // Each later lookup runs only when the previous one returned null. The first non-null
        // result is returned even if a later key would match a different row.
        PolicyApplicationModel result = getBySha(sha);
        if (result == null) {
            result = getByPackageName(packageName);
        }
        if (result == null) {
            // The certificates list is iterated, so a null list throws NullPointerException once
            // both earlier lookups miss.
            result = findByCertificates(certificates);
        }

        return result;
    }

    // A model without sha and package name is certificate based; one with only a package name is an application
    public PolicyItemType getType(PolicyApplicationModel appModel) {
        // Example: sha null with packageName p gives APPLICATION; sha s gives BINARY whatever
        // packageName holds; sha and packageName both null give APPLICATION_CERTIFICATE.
        if (appModel.sha == null && appModel.packageName == null) {
            return PolicyItemType.APPLICATION_CERTIFICATE;
        }

        if (appModel.sha == null) {
            return PolicyItemType.APPLICATION;
        }

        return PolicyItemType.BINARY;
    }


    /**
     * Routes to exactly one delete hook by type. For certificate rows each certificate is deleted
     * in turn; in the Room implementation that can also remove other rows whose certificate text
     * contains it.
     */
    public synchronized void delete(PolicyApplicationModel model) {
        switch (getType(model)) {
            case APPLICATION:
                deleteByPackageName(model.packageName);
                break;

            case BINARY:
                deleteBySha(model.sha);
                break;

            case APPLICATION_CERTIFICATE:
                deleteByCertificates(model.certificates);
                break;
        }
    }

    /**
     * Synchronized so that this lookup and insert cannot interleave with another save or delete on
     * this instance. When a row exists, clone is called on it with the new model, and that stored
     * object, keeping the Id read back, is written.
     */
    public synchronized void save(PolicyApplicationModel model) {
        PolicyApplicationModel existingItem = null;

        switch (getType(model)) {
            case APPLICATION:
                existingItem = getByPackageName(model.packageName);
                break;

            case BINARY:
                existingItem = getBySha(model.sha);
                break;

            case APPLICATION_CERTIFICATE:
                existingItem = findByCertificates(model.certificates);
                break;
        }

        if (existingItem == null) {
            insert(model);
        } else {
            existingItem.clone(model);
            insert(existingItem);
        }
    }

    /**
     * sync itself takes no lock. Each save and delete call locks on its own, so the pass as a
     * whole can interleave with other callers.
     */
    public void sync(List<PolicyItem> policyApplications) {
        HashMap<String, PolicyApplicationModel> results = new HashMap<>();
        // An empty list skips straight to the stale-row pass with an empty map, so every stored
        // row is then deleted.
        if (CollectionUtils.isNotEmpty(policyApplications)) {
            for (PolicyItem policyApplication : policyApplications) {

                switch (policyApplication.getType()) {
                    case APPLICATION:
                        PolicyApplicationItem appItem = (PolicyApplicationItem) policyApplication;
                        PolicyApplicationModel model = new PolicyApplicationModel(appItem);
                        save(model);
                        // All three types share one map, so package names, shas and
                        // certificate-list strings are compared as plain keys in a single key
                        // space.
                        results.put(model.packageName, model);
                        break;

                    case BINARY:
                        PolicyBinaryItem binaryItem = (PolicyBinaryItem) policyApplication;
                        PolicyApplicationModel binaryModel = new PolicyApplicationModel(binaryItem);
                        save(binaryModel);
                        results.put(binaryModel.sha, binaryModel);
                        break;

                    case APPLICATION_CERTIFICATE:
                        PolicyApplicationCertificateItem certificateItem = (PolicyApplicationCertificateItem) policyApplication;
                        PolicyApplicationModel certificateModel = new PolicyApplicationModel(certificateItem);
                        save(certificateModel);
                        // The key is the list's toString. A stored row matches only if its
                        // converted list renders the same string, which for standard lists means
                        // the same elements in the same order.
                        results.put(certificateModel.certificates.toString(), certificateModel);
                        break;

                    // Unsupported items are only logged; nothing is saved or added to the map for
                    // them.
                    default:
                        SbmLogger.logVerbose("got unsupported type:", policyApplication.getType());
                        break;
                }
            }
        }


        List<PolicyApplicationModel> policyApplicationsModels = getAll();
        // keep is reset to false in the else branch after each kept row, so every iteration starts
        // from false.
        boolean keep = false;
        boolean certificateRowDeleted = false;
        if (CollectionUtils.isNotEmpty(policyApplicationsModels)) {
            for (PolicyApplicationModel applicationModel : policyApplicationsModels) {
                switch (getType(applicationModel)) {
                    case APPLICATION:
                        if (results.containsKey(applicationModel.packageName)) {
                            keep = true;
                        }
                        break;

                    case BINARY:
                        if (results.containsKey(applicationModel.sha)) {
                            keep = true;
                        }
                        break;
                    case APPLICATION_CERTIFICATE:
                        if (results.containsKey(applicationModel.certificates.toString())) {
                            keep = true;
                        }
                        break;
                }
                // A certificate row deleted here can take other rows with it through substring
                // matching, which the flag set below tracks.
                if (!keep) {
                    delete(applicationModel);
                    SbmLogger.logVerbose("Deleting old PolicyApplicationModel:\n", applicationModel);
                    if (getType(applicationModel) == PolicyItemType.APPLICATION_CERTIFICATE) {
                        certificateRowDeleted = true;
                    }

                } else {
                    keep = false;
                }
            }
            // A certificate delete matches by substring and may remove synced rows; save them again.
            if (certificateRowDeleted) {
                // Re-saving restores any received row that a substring delete removed. save looks
                // each one up first, so a row still present goes through the existing-item branch.
                for (PolicyApplicationModel synced : results.values()) {
                    save(synced);
                }
            }
        }
    }

    /**
     * Issues one delete hook call per certificate. An empty list deletes nothing.
     */
    public void deleteByCertificates(List<String> certificates) {
        for (String certificate : certificates) {
            deleteByCertificate(certificate);
        }
    }

    /**
     * Returns the row found by the first certificate, in list order, that matches anything. An
     * empty list or no match returns null.
     */
    public PolicyApplicationModel findByCertificates(List<String> certificates) {
        for (String certificate : certificates) {
            PolicyApplicationModel applicationModel = getByCertificate(certificate);

            if (applicationModel != null) {
                return applicationModel;
            }
        }
        return null;
    }
}
