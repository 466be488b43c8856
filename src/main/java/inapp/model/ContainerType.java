/*
 * Parses WIDGET or CONTAINER by exact name; unknown names throw IllegalArgumentException, null
 * throws NullPointerException.
 */
package inapp.model;

public enum ContainerType {
    WIDGET, CONTAINER;

    public static ContainerType setValue(String value) {
        return ContainerType.valueOf(value);
    }
}
