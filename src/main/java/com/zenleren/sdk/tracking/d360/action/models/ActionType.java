/*
 * Fixed set of action kinds, listed in declaration order.
 */
package com.zenleren.sdk.tracking.d360.action.models;

public enum ActionType {
    PUSH,
    OVERLAY,
    RULE_ENGINE,
    DELAYED_ACTION,
    DISPLAY_CHOICE_MANUAL
}
