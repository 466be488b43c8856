/*
 * Pairs a read filter with a deleted filter, each chosen from a three-value enum.
 */
package com.zenleren.sdk;

public class InboxFilter {

    private InboxFilter.ReadFilter readFilter = ReadFilter.ANY;
    private InboxFilter.DeletedFilter deletedFilter = DeletedFilter.ANY;

    /**
     * The constructor overwrites the ANY defaults with whatever is passed, null included, so the
     * initializers never survive.
     */
    public InboxFilter (ReadFilter readFilter, DeletedFilter deletedFilter) {
        this.readFilter = readFilter;
        this.deletedFilter = deletedFilter;
    }

    public InboxFilter.DeletedFilter getDeletedFilter () {
        return this.deletedFilter;
    }

    public InboxFilter.ReadFilter getReadFilter () {
        return this.readFilter;
    }

    public enum ReadFilter {
        ANY,
        READ,
        NOT_READ
    }

    public enum DeletedFilter {
        ANY,
        DELETED,
        NOT_DELETED
    }

}
