/*
 * Parses element kinds by exact, case-sensitive name, throwing on any unknown or null value.
 */
package inapp.model;

public enum ElementType {

    BUTTON, TEXT, IMAGE, RATING, CLOSE_BUTTON;

    public static ElementType setValue(String value) {
        return ElementType.valueOf(value);
    }
}
