/*
 * Three removal policies: NOW, DISCARD and MANUAL, with no behaviour attached here.
 */
package com.zenleren.sdk;

public enum RemovalPolicy {

    NOW,

    DISCARD,

    MANUAL

}
