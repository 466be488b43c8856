// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): a tracked event as the
// session handling reads it.
package model;

public class Event {
    /** Name given by the app. */
    public String name;

    /** Name under which the SDK stores it (EVENT_ACTION_USER_ATTRIBUTE for user attributes). */
    public String eventName;

    /** False for events that must not extend the user's session. */
    public boolean interactive = true;
}
