/*
 * Dagger-style factory whose own instance is a lazy holder-class singleton, yet each get() or
 * create() returns a new SbmLogger. All of those instances log through the same static delegate.
 */
package app.logging2;

import dagger.internal.Factory;

public final class SbmLoggerFactory implements Factory<SbmLogger> {
    private static final class SbmLoggerHolder {
        private static final SbmLoggerFactory instance = new SbmLoggerFactory();
    }

    public static SbmLoggerFactory getInstance() {
        return SbmLoggerHolder.instance;
    }

    public static SbmLogger create() {
        return new SbmLogger();
    }

    @Override
    public SbmLogger get() {
        return create();
    }
}
