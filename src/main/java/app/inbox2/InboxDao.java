/*
 * Reads and writes inbox message rows in the "inbox" table through the AbstractGateway helpers.
 * queryMessages turns an InboxFilter into a SQL where clause over a two-bit state column and an
 * optional age cutoff, fetches rows newest first by createdAt, and keeps only InboxMessageEntity
 * results. The other methods count rows, look up a row by id or pushId, update a row by id and
 * delete a row by id.
 */
package app.inbox2;

import android.database.DatabaseUtils;
import android.text.TextUtils;

import app.db.AbstractGateway;
import app.db.Entity;
import app.inbox.InboxFetchRequest;
import com.zenleren.sdk.InboxFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InboxDao extends AbstractGateway {

    @Override
    public String getTableName() {
        return "inbox";
    }

    /**
     * Keeps only the entities that are InboxMessageEntity, so the list handed back to callers
     * holds inbox messages alone; an empty input gives an empty list.
     */
    private ArrayList<InboxMessageEntity> filterMessages(List<? extends Entity> messages) {

        ArrayList<InboxMessageEntity> filtered = new ArrayList<>();

        for (Entity message : messages) {
            if (message instanceof InboxMessageEntity) {
                filtered.add((InboxMessageEntity) message);
            }
        }

        return filtered;
    }


    /**
     * Builds the where clause from the read and deleted filters and, for an InboxFetchRequest
     * only, a maximum age; the resulting conditions are joined with AND.
     */
    private String buildWhereClause(InboxFilter filter) {
        InboxFilter.ReadFilter readFilter = filter.getReadFilter();
        InboxFilter.DeletedFilter deletedFilter = filter.getDeletedFilter();
        // A plain InboxFilter has no age limit, so maxAge is 0 and the createdAt condition below
        // is skipped.
        long maxAge = (filter instanceof InboxFetchRequest) ? ((InboxFetchRequest) filter).getMaxMessageAge() : 0;


        // Locale.US keeps the %d output in ASCII digits whatever the device locale, so the SQL
        // stays parseable.
        Locale locale = Locale.US;

        // state bits: 1 = read, 2 = deleted
        ArrayList<String> whereConditions = new ArrayList<>();
        // Each read/deleted pair adds at most one state condition. Example: READ with NOT_DELETED
        // needs bit 1 set and bit 2 clear, which is exactly state = 1; ANY with ANY matches no
        // branch and adds nothing.
        if (readFilter == InboxFilter.ReadFilter.READ && deletedFilter == InboxFilter.DeletedFilter.NOT_DELETED) {
            whereConditions.add(String.format(locale,
                    "state = %d",
                    1));
        }
        // Only the deleted bit is tested here: states 0 and 1 pass, states 2 and 3 fail.
        if (readFilter == InboxFilter.ReadFilter.ANY && deletedFilter == InboxFilter.DeletedFilter.NOT_DELETED) {
            whereConditions.add(String.format(locale,
                    "(state & %d) != %d",
                    2,
                    2));
        }
        if (readFilter == InboxFilter.ReadFilter.NOT_READ && deletedFilter == InboxFilter.DeletedFilter.NOT_DELETED) {
            whereConditions.add(String.format(locale,
                    "state = %d",
                    0));
        }
        // With ANY deleted only the read bit matters: (state & 1) = 0 matches states 0 and 2.
        if (readFilter == InboxFilter.ReadFilter.NOT_READ && deletedFilter == InboxFilter.DeletedFilter.ANY) {
            whereConditions.add(String.format(locale,
                    "(state & %d) = 0",
                    1));
        }
        if (readFilter == InboxFilter.ReadFilter.READ && deletedFilter == InboxFilter.DeletedFilter.ANY) {
            whereConditions.add(String.format(locale,
                    "(state & %d) = %d",
                    1,
                    1));
        }
        if (readFilter == InboxFilter.ReadFilter.ANY && deletedFilter == InboxFilter.DeletedFilter.DELETED) {
            whereConditions.add(String.format(locale,
                    "(state & %d) = %d",
                    2,
                    2));
        }
        if (readFilter == InboxFilter.ReadFilter.READ && deletedFilter == InboxFilter.DeletedFilter.DELETED) {
            whereConditions.add(String.format(locale,
                    "state = %d",
                    3));
        }
        if (readFilter == InboxFilter.ReadFilter.NOT_READ && deletedFilter == InboxFilter.DeletedFilter.DELETED) {
            whereConditions.add(String.format(locale,
                    "state = %d",
                    2));
        }

        // The cutoff is the current Unix time in seconds minus maxAge; for example, now 1000000
        // and maxAge 3600 give createdAt <= 996400, so only rows at least that many seconds old
        // match.
        if (maxAge > 0) {
            whereConditions.add(String.format(locale,
                    "%s <= %d",
                    "createdAt",
                    (System.currentTimeMillis() / 1000) - maxAge));
        }
        // Returns null rather than an empty string when nothing applies, e.g. ANY/ANY with no age
        // limit.
        return whereConditions.size() > 0 ? TextUtils.join(" AND ", whereConditions) : null;
    }

    public long count() {
        // Counts every row in the table, whatever its state.
        return DatabaseUtils.queryNumEntries(getDatabase(), getTableName());
    }

    public boolean deleteMessage(InboxMessageEntity entity) {
        String[] params = { String.valueOf(entity.getId())};
        // True only when at least one row with the entity's id was removed.
        return super.delete(getTableName(), "id=?", params) > 0;
    }

    public ArrayList<InboxMessageEntity> queryMessages(InboxFilter filter) {
        // createdAt DESC puts the newest messages first; the order survives filterMessages because
        // it preserves iteration order.
        List<? extends Entity> found = super.findAll(buildWhereClause(filter), null, null, null, "createdAt DESC", null, InboxMessageEntity.class);
        return filterMessages(found);
    }

    public InboxMessageEntity findById(long id) {
        // The id is passed as a bound string argument rather than concatenated into the SQL.
        return (InboxMessageEntity) super.findOne("id=?", new String[]{ String.valueOf(id)}, null, null, null, InboxMessageEntity.class);
    }

    public InboxMessageEntity findByPushId(String pushId) {
        // pushId is bound as an argument, so quotes in it cannot alter the query.
        return (InboxMessageEntity) super.findOne("pushId=?", new String[]{ pushId}, null, null, null, InboxMessageEntity.class);
    }

    public InboxMessageEntity updateMessage(InboxMessageEntity entity) {
        // Matches the row by the entity's id and returns the gateway's result cast back to
        // InboxMessageEntity.
        return (InboxMessageEntity) super.update(entity, "id=?", new String[]{ String.valueOf(entity.getId())});
    }
}
