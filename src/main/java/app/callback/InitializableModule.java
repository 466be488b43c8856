/*
 * Contract for a named module that runs init, reports whether it finished or should retry, and
 * exposes a Boolean Observable.
 */
package app.callback;

import io.reactivex.Observable;

public interface InitializableModule {

    boolean shouldTryInitAgain();
    boolean hasInitFinished();

    void init();

    String getName();
    Observable<Boolean> getObservable();
}
