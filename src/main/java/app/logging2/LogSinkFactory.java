/*
 * Dagger-style factory whose own instance is a lazily created singleton, made on the first
 * getInstance call by holder-class initialization. Every get() or create() still builds a new
 * LogSink.
 */
package app.logging2;

import dagger.internal.Factory;

public final class LogSinkFactory implements Factory<LogSink> {
    private static final class InstanceHolder {
        private static final LogSinkFactory instance = new LogSinkFactory();
    }

    public static LogSinkFactory getInstance() {
        return InstanceHolder.instance;
    }

    public static LogSink create() {
        return new LogSink();
    }

    @Override
    public LogSink get() {
        return create();
    }
}
