/*
 * Callback contract for confirm and cancel actions, a readiness check and a busy flag.
 */
package app.callback;

public interface ActivationCallbacks {

    void onConfirm();
    void onCancel();

    boolean isReady();

    void setBusy(boolean busy);

}
