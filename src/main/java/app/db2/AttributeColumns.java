package app.db2;

/**
 * Holder class for the attribute table columns.
 */
public final class AttributeColumns {
    /**
     * Projection order: row id, then the attribute name and its value.
     */
    public static final String[] columns = {
            "_id", "attribute_name",
            "attribute_value"
    };
}
