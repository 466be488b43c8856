package app.db2;

/**
 * Holder class to store the column data for campaign table in database.
 */
public final class CampaignColumns {
    public static final String[] columns = {
            "_id", "campaign_id", "event_name",
            "payload", "campaign_payload", "campaign_type",
            "max_count", "minimum_delay", "should_show_offline",
            "max_sync_delay_time", "expiry_time", "priority",
            "last_show_time", "show_count", "last_updated_time",
            "status", "should_ignore_dnd", "delay_before_showing"
    };

    /**
     * Default order is highest priority first, with ties broken by the most recently updated.
     */
    public static String sortOrder = "priority DESC, last_updated_time DESC";
}
