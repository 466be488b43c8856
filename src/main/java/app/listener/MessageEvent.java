package app.listener;

import android.text.TextUtils;

import listeners.PreferenceListener;

/**
 * This type of event is triggered when a user preference
 * has been set or unset.
 * <p>
 * The triggered event provides the set value and a flag,
 * which indicates whether the preference has been set
 * otherwise not.
 */
public class MessageEvent extends ListenerEvent<PreferenceListener> {

    /** The set value. May be null if the preferences was unset. */
    private final String message;

    /** A flag to indicate whether the preference has been set. */
    private final boolean flag;

    /**
     * Creates a new pref set event.
     *
     * @param message The set value. An empty value is stored as null.
     * @param flag A flag to indicate whether the preference has been set.
     */
    public MessageEvent(final String message, final boolean flag) {

        super(PreferenceListener.class);

        // TextUtils.isEmpty is true for both null and "", so listeners see null for either and
        // never an empty string. Only flag tells set from unset.
        this.message = TextUtils.isEmpty(message) ? null : message;
        this.flag = flag;
    }

    @Override
    public void dispatch(PreferenceListener listener) {

        listener.onPreferenceChanged(this.message, this.flag);
    }
}
