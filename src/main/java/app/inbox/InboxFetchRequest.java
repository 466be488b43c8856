/*
 * Builds the ordered filters that purgeUntilMaxCount walks when trimming the inbox, and adds a
 * maximum message age to the base read/deleted filter. The list goes from deleted messages, with
 * then without the age, to messages of any deleted state, with then without the age, read before
 * unread at each step.
 */
package app.inbox;

import android.text.TextUtils;

import com.zenleren.sdk.InboxFilter;

import java.util.ArrayList;
import java.util.List;

public class InboxFetchRequest extends InboxFilter {
    /**
     * Zero unless set through the three-argument constructor.
     */
    private long maxMessageAge = 0;

    public InboxFetchRequest(InboxFilter.ReadFilter filterRead, InboxFilter.DeletedFilter filterDeleted) {
        super(filterRead, filterDeleted);
    }

    /**
     * The order here is the deletion order: a purge stops as soon as the count is low enough, so
     * the later, wider filters are reached only when earlier ones did not free enough entries.
     */
    public static List<InboxFilter> buildFetchRequests(long maxMessageAge) {
        ArrayList<InboxFilter> requests = new ArrayList<>();

        requests.add(new InboxFetchRequest(InboxFilter.ReadFilter.READ, InboxFilter.DeletedFilter.DELETED, maxMessageAge));
        requests.add(new InboxFetchRequest(InboxFilter.ReadFilter.NOT_READ, InboxFilter.DeletedFilter.DELETED, maxMessageAge));
        requests.add(new InboxFetchRequest(InboxFilter.ReadFilter.READ, InboxFilter.DeletedFilter.DELETED));
        requests.add(new InboxFetchRequest(InboxFilter.ReadFilter.NOT_READ, InboxFilter.DeletedFilter.DELETED));

        requests.add(new InboxFetchRequest(InboxFilter.ReadFilter.READ, InboxFilter.DeletedFilter.ANY, maxMessageAge));
        requests.add(new InboxFetchRequest(InboxFilter.ReadFilter.NOT_READ, InboxFilter.DeletedFilter.ANY, maxMessageAge));

        // no max date limit
        requests.add(new InboxFetchRequest(InboxFilter.ReadFilter.READ, InboxFilter.DeletedFilter.ANY));
        requests.add(new InboxFetchRequest(InboxFilter.ReadFilter.NOT_READ, InboxFilter.DeletedFilter.ANY));

        return requests;
    }

    public InboxFetchRequest(InboxFilter.ReadFilter filterRead, InboxFilter.DeletedFilter filterDeleted, long maxMessageAge) {
        super(filterRead, filterDeleted);
        this.maxMessageAge = maxMessageAge;
    }

    public long getMaxMessageAge() {
        return maxMessageAge;
    }

    @Override
    public String toString() {
        ArrayList<String> props = new ArrayList<>();
        props.add("ReadFilter="+getReadFilter().toString());
        props.add("DeletedFilter="+getDeletedFilter().toString());
        props.add("MaxMessageAge="+getMaxMessageAge());

        return "InboxFetchRequest["+TextUtils.join(",", props)+"]";
    }
}
