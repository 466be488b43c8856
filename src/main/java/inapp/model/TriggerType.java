/*
 * Parses EVENT or USER_ATTRIBUTE by exact, case-sensitive name; any other input throws.
 */
package inapp.model;

public enum TriggerType {
    EVENT, USER_ATTRIBUTE;

    public static TriggerType setValue(String value) {
        return TriggerType.valueOf(value);
    }
}
