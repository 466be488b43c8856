/*
 * Collects SDK configuration: app credentials, log level, session timeout and an observable
 * settings object. The constructor validates the credentials, and the two setters return this so
 * calls can be chained. Listeners hear about settings changes through java.util.Observable, but
 * only when a value actually changes.
 */
package com.zenleren.sdk;

import java.util.Observable;

import d360.D360Initializer;

import app.log.D360Logger;

public class D360Options {

    public static class Counters {

        private int count = 0;
        /**
         * total has no initializer, so it starts at 0 like count, and no method here changes
         * either.
         */
        private int total;

        public int getTotal() {
            return this.total;
        }

        public int getCount() {
            return this.count;
        }

    }

    public static class SettingsObservable extends Observable {

        private int limit = 10;
        private boolean active = false;
        private boolean initialized = false;

        public enum Feature {
            EVENTS_TRACKING
        }

        public int getLimit() {
            return this.limit;
        }

        public boolean isInitialized() {
            return this.initialized;
        }

        public boolean isActive() {
            return this.active;
        }

        public SettingsObservable setLimit (int limit) {

            // Observers are notified only on a real change. setChanged must come before
            // notifyObservers, or Observable sends nothing, and observers receive a null argument.
            if (this.limit != limit) {
                this.limit = limit;
                this.setChanged();
                this.notifyObservers();
            }

            return this;
        }

    }

    private D360LogLevel logLevel;
    private D360Initializer callback;

    private String appId;
    private String apiKey;

    /**
     * 30 * 60 = 1800; setSessionTimeout replaces it.
     */
    private Integer sessionTimeout = 30 * 60;
    private SettingsObservable settings = new SettingsObservable();
    private Counters counters = new Counters();
    private boolean enabled = true;
    private boolean migrated = false;

    public D360Options(String appId, String apiKey) {
        // If either credential is null or empty, an error is logged and both fields stay null; no
        // exception is thrown.
        if (appId != null && apiKey != null && appId.length() > 0 && apiKey.length() > 0) {
            this.appId = appId;
            this.apiKey = apiKey;
        } else {
            D360Logger.error("[D360Options] The appId and apiKey shouldn't be null nor empty!");
        }

        // The log level defaults to DEBUG whether or not the credentials were valid.
        this.logLevel = D360LogLevel.DEBUG;
    }

    public String getApiKey() {
        return this.apiKey;
    }

    public String getAppId() {
        return this.appId;
    }

    public SettingsObservable getSettings() {
        return settings;
    }

    public Counters getCounters() {
        return this.counters;
    }

    public D360LogLevel getLogLevel() {
        return this.logLevel;
    }

    public D360Initializer getCallback() {
        return this.callback;
    }

    public Integer getSessionTimeout () {
        return this.sessionTimeout;
    }

    public boolean isEnabled () {
        return this.enabled;
    }

    public boolean isMigrated() {
        return this.migrated;
    }

    public D360Options setLogLevel (D360LogLevel level) {
        this.logLevel = level;
        return this;
    }

    public D360Options setSessionTimeout (int timeout) {
        this.sessionTimeout = timeout;
        return this;
    }

}
