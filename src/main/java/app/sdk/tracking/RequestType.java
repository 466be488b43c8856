/*
 * Lists five request kinds; the constants carry no data or behaviour.
 */
package app.sdk.tracking;

public enum RequestType {
    SDK_REGISTRATION, SDK_PUSH_TOKEN, SDK_EVENT_TRACKING, SDK_REGULAR, CUSTOM
}
