/*
 * Parses LEFT or RIGHT, falling back to RIGHT for any unknown or null name.
 */
package inapp.model;

public enum Side {
    LEFT, RIGHT;

    public static Side setValue(String value) {
        try {
            return Side.valueOf(value);
        } catch (Exception e) {
            return RIGHT;
        }
    }
}
