package app.license;

/**
 * Result of a call to the licence server through ActivationClient. Callers override the methods of
 * the call they make: activation calls end in onSuccess or a failure (some callers name it onFail,
 * others onFailure; the client reports through onFailure, which passes on to onFail), licence
 * updates in onUpdateResult or onUpdateFailed.
 */
public interface LicenseCallback {
    default void onSuccess() {
    }

    default void onFail(int code) {
    }

    default void onFailure(int code) {
        onFail(code);
    }

    /** The server answered a licence update with a licence that is no longer active. */
    default void onUpdateResult(int result) {
    }

    default void onUpdateFailed() {
    }
}
