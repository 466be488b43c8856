/*
 * Mutable holder pairing an app state, foreground or background, with a source string; setSource
 * returns the instance for chaining while setState returns nothing.
 */
package com.zenleren.sdk.tracking.d360.action.models;

public class AppState {
    private String source;
    private AppStateType state;

    public AppStateType getState() {
        return this.state;
    }

    public String getSource() {
        return this.source;
    }

    public void setState(AppStateType state) {
        this.state = state;
    }

    public AppState setSource(String source) {
        this.source = source;
        return this;
    }

    public enum AppStateType {
        FOREGROUND,
        BACKGROUND
    }
}
