/*
 * Callbacks reporting a chosen hour and minute, or that the time dialog was cancelled.
 */
package dialog;

public interface TimeDialogListener {

    void onTimeSelected(int hour, int minute);

    void onTimeDialogCancelled();
}
