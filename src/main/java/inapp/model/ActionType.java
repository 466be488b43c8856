/*
 * Two action constants, SHOWN and CLICKED, with no parsing helper or attached data.
 */
package inapp.model;

public enum ActionType {
    SHOWN,
    CLICKED
}
