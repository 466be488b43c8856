/*
 * Holds retry messages and scopes most reads and counts to a fixed list of message categories.
 * Each instance fills that list once with the NETWORK_SECURITY name. Convenience methods such as
 * getPending, countAll and hasPending pass this same list to the matching abstract ForCategories
 * method that a subclass implements.
 */
package app.policy;

import com.gallarix.core.model.RetryMsg;

import retry.RetryMsgType;

import java.util.ArrayList;
import java.util.List;

public abstract class RetryStore {
    private final ArrayList<String> categories = new ArrayList<>();

    {
        categories.add(RetryMsgType.NETWORK_SECURITY.name());
    }

    /**
     * Unlike getByUrl, deleteByUrl and countForUrl take no category list.
     */
    public abstract void deleteByUrl(String url);

    public abstract RetryMsg getByUrlForCategories(String targetUrl, List<String> messageCategory);

    abstract int countAllForCategories(List<String> messageCategory);

    public abstract void deleteAll();

    public abstract void insert(RetryMsg retryMsg);

    public int countPending() {
        return countForCategories(categories);
    }

    abstract int countForCategories(List<String> messageCategory);

    public int countAll() {
        return countAllForCategories(categories);
    }

    public abstract int countForUrl(String url);

    /**
     * The lookup is limited to the fixed categories, so a message stored under another category
     * with the same URL is not found.
     */
    public RetryMsg getByUrl(String targetUrl) {
        return getByUrlForCategories(targetUrl, categories);
    }

    /**
     * Matches by targetUrl within the fixed categories. With no match, the message is inserted;
     * otherwise the stored one takes the new values through clone and is written back with insert.
     * Synchronized, so upserts on one store run one at a time.
     */
    public synchronized void upsert(RetryMsg retryMsg) {
        RetryMsg internalRetryMsg = getByUrl(retryMsg.targetUrl);
        if (internalRetryMsg == null) {
            insert(retryMsg);
        } else {
            internalRetryMsg.clone(retryMsg);
            insert(internalRetryMsg);
        }
    }

    public List<RetryMsg> getPending() {
        return getPendingForCategories(categories);
    }

    public abstract List<RetryMsg> getPendingForCategories(List<String> messageCategory);

    public List<RetryMsg> getAll() {
        return getAllForCategories(categories);
    }

    public abstract List<RetryMsg> getAllForCategories(List<String> messageCategory);

    public List<RetryMsg> getScheduled() {
        return getScheduledForCategories(categories);
    }

    public abstract List<RetryMsg> getScheduledForCategories(List<String> messageCategory);

    public List<RetryMsg> getCompleted() {
        return getCompletedForCategories(categories);
    }

    public abstract List<RetryMsg> getCompletedForCategories(List<String> messageCategory);

    public boolean hasPending() {
        return hasPendingForCategories(categories);
    }

    public abstract boolean hasPendingForCategories(List<String> messageCategory);

    public abstract void update(RetryMsg retryMsg);
}
