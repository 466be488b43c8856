/*
 * A single-constant enum with no parsing helper, unlike most neighbouring model enums.
 */
package inapp.model;

public enum RatingScale {
    RATING
}
