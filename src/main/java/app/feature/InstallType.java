/*
 * Enumeration with two constants, INSTALL and UPDATE, and no behaviour.
 */
package app.feature;

public enum InstallType {
    INSTALL,
    UPDATE
}
