/*
 * Holds the common fields of an inbox message and renders them for logging, while concrete
 * subclasses supply the Parcelable behaviour. Read and deleted status are packed into one integer
 * bitmask inside the nested InboxState. toString reports that state alongside the other fields.
 */
package com.zenleren.sdk;

import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import d360.D360Link;

import org.json.JSONObject;

public abstract class D360InboxMessage implements Parcelable {

    protected String title;

    protected String body;

    protected InboxState state = new InboxState();

    protected long date;

    protected boolean hasAction = false;

    protected D360Link attachment;

    protected JSONObject contextualData = null;

    public InboxState getState() {
        return state;
    }

    public String toString() {
        List<String> attributes = new ArrayList<String>();

        attributes.add("Title=" + this.title);
        attributes.add("Body=" + this.body);
        if (this.state != null) attributes.add("State=" + this.state.toString());
        attributes.add("Date=" + this.date);
        // Only the presence of an attachment is printed, not its content.
        attributes.add("hasAttachment=" + String.valueOf(this.attachment != null));
        attributes.add("hasAction=" + this.hasAction);
        if (this.contextualData != null) attributes.add("contextualData=" + this.contextualData.toString());

        return "D360InboxMessage[" + TextUtils.join(", ", attributes) + "]";
    }

    public static class InboxState {

        /**
         * Bit 1 marks read and bit 2 marks deleted; for example, flags 3 means read and deleted,
         * and 0 means neither.
         */
        protected int flags = 0;

        public boolean isRead () {
            return (this.flags & 01) == 01;
        }

        public boolean isDeleted () {
            return (this.flags & 02) == 02;
        }

        public int getFlags () {
            return this.flags;
        }

        /**
         * Changes only the read bit and returns this for chaining: with flags 3, setRead(false)
         * computes 3 & ~1 = 2, which leaves deleted set.
         */
        public InboxState setRead (boolean isRead) {

            if (isRead) {
                this.flags |= 01;
            } else {
                this.flags &= ~01;
            }

            return this;
        }

        public String toString() {
            List<String> attributes = new ArrayList<String>();

            attributes.add(this.isRead() ? "read" : "unread");
            attributes.add(this.isDeleted() ? "deleted" : "not deleted");

            return "D360InboxMessage$State[" + TextUtils.join(", ", attributes) + "]";
        }
    }
}
