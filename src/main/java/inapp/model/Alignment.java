/*
 * Single-value alignment enum whose parser maps any unknown or null name to CENTER.
 */
package inapp.model;

public enum Alignment {
    CENTER;

    public static Alignment setValue(String value) {
        try {
            return Alignment.valueOf(value);
        } catch (Exception e) {
            return CENTER;
        }
    }
}
