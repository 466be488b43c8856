package app.callback;

import af.d_2;

/**
 * shouldTryInitAgain and hasInitFinished let a caller decide whether init should run again.
 */
public interface InitializableModule {

    boolean shouldTryInitAgain();
    boolean hasInitFinished();

    void init();

    String getName();
    d_2<Boolean> getObservable();
}
