/*
 * Wraps one native analysis session for a single APK. The constructor gets a handle from native
 * init, analyze passes that handle with the indicator set and an output builder to native run, and
 * close hands it to native destroy. Callers create, analyze, then close.
 */
package com.velrino.odd;

import androidx.annotation.Keep;

import java.util.Set;

class Analyzer {
    /**
     * Opaque value returned by native init and passed back unchanged to run and destroy; Java
     * never reads it.
     */
    private final long nativeHandle; // ref ptr
    private volatile boolean closed;

    Analyzer(final String apkPath, final String suffix) {
        this.nativeHandle = init(apkPath, suffix);
        this.closed = false;
    }

    /**
     * Synchronized with the closed check so destroy runs at most once. closed is set in finally
     * even if destroy throws, so a failed destroy is not retried.
     */
    synchronized void close() {
        if(this.closed) {
            return;
        }

        try {
            destroy(nativeHandle);
        } finally {
            closed = true;
        }
    }

    boolean analyze(final Set<String> indicators, final StringBuilder result) {
        return run(nativeHandle, indicators, result);
    }

    @Keep
    private native long init(final String apkPath, final String suffix);

    @Keep
    private native void destroy(final long nativeHandle);

    @Keep
    private native boolean run(final long nativeHandle, final Set<String> indicators, final StringBuilder dictionaryStringBuilder);
}
