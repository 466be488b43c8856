package com.zenleren.sdk;

/**
 * Reasons why an in-app message is dismissed.
 */
public enum DismissReason {

    /** The user has engaged with the message. **/
    USER_ENGAGED,

    /** The user has closed the message. */
    USER_CLOSED

}
