/*
 * Column names of the card table, from _id through priority, kept in one shared array.
 */
package app.db2;

public final class CardColumns {
    public static final String[] columns = {
            "_id", "card_id", "category", "campaign_state",
            "visibility_status", "last_updated_time", "campaign_payload",
            "is_pinned", "deletion_time", "is_new_card",
            "is_deleted", "priority"
    };
}
