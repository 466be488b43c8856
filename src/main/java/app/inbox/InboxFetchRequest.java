package app.inbox;

import android.text.TextUtils;

import com.zenleren.sdk.c_2;

import java.util.ArrayList;
import java.util.List;

public class InboxFetchRequest extends c_2 {
    /**
     * Stays 0 when built with the two-argument constructor.
     */
    private long maxMessageAge = 0;

    public InboxFetchRequest(c_2.b_2 filterRead, c_2.a_2 filterDeleted) {
        super(filterRead, filterDeleted);
    }

    /**
     * purgeUntilMaxCount walks this list in order and stops once under the limit. So DELETED
     * requests run before ANY ones, READ before NOT_READ within each pair, and age-limited
     * requests before unlimited ones.
     */
    public static List<c_2> buildFetchRequests(long maxMessageAge) {
        ArrayList<c_2> requests = new ArrayList<>();

        requests.add(new InboxFetchRequest(c_2.b_2.READ, c_2.a_2.DELETED, maxMessageAge));
        requests.add(new InboxFetchRequest(c_2.b_2.NOT_READ, c_2.a_2.DELETED, maxMessageAge));
        requests.add(new InboxFetchRequest(c_2.b_2.READ, c_2.a_2.DELETED));
        requests.add(new InboxFetchRequest(c_2.b_2.NOT_READ, c_2.a_2.DELETED));

        requests.add(new InboxFetchRequest(c_2.b_2.READ, c_2.a_2.ANY, maxMessageAge));
        requests.add(new InboxFetchRequest(c_2.b_2.NOT_READ, c_2.a_2.ANY, maxMessageAge));

        // no max date limit
        requests.add(new InboxFetchRequest(c_2.b_2.READ, c_2.a_2.ANY));
        requests.add(new InboxFetchRequest(c_2.b_2.NOT_READ, c_2.a_2.ANY));

        return requests;
    }

    public InboxFetchRequest(c_2.b_2 filterRead, c_2.a_2 filterDeleted, long maxMessageAge) {
        super(filterRead, filterDeleted);
        this.maxMessageAge = maxMessageAge;
    }

    public long getMaxMessageAge() {
        return maxMessageAge;
    }

    @Override
    public String toString() {
        ArrayList<String> props = new ArrayList<>();
        props.add("ReadFilter="+b().toString());
        props.add("DeletedFilter="+a().toString());
        props.add("MaxMessageAge="+getMaxMessageAge());

        return "InboxFetchRequest["+TextUtils.join(",", props)+"]";
    }
}
