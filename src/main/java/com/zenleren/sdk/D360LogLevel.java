/*
 * Log verbosity levels, each carrying a number from NONE at 0 up to DEBUG at 4.
 */
package com.zenleren.sdk;

public enum D360LogLevel {

    NONE(0),
    ERROR(1),
    WARNING(2),
    INFO(3),
    DEBUG(4);

    private int numVal;

    D360LogLevel(int numVal) {
        this.numVal = numVal;
    }

    public int getNumVal() {
        return numVal;
    }

}
