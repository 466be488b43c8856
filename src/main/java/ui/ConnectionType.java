/*
 * Names the connection kinds. fromString accepts only an exact, case-sensitive constant name and
 * falls back to UnknownType for null or unknown input.
 */
package ui;

public enum ConnectionType {
    UnknownType, SecuredWifi, GPRS, NonSecuredWifi;
    public static ConnectionType fromString(String s) {
        try {
            ConnectionType connType = ConnectionType.valueOf(s);
            return connType;
        } catch (Exception ex) {
            return UnknownType;
        }
    }
}
