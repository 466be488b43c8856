/*
 * Callbacks reporting a chosen date, or that the date dialog was cancelled.
 */
package dialog;

public interface DateDialogListener {

    void onDateSelected(int year, int month, int day);

    void onDateDialogCancelled();
}
