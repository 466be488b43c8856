/*
 * Callbacks reporting a chosen item's id, or that the dialog was cancelled.
 */
package dialog;

public interface ItemDialogListener {

    void onItemSelected(long itemId);

    void onDialogCancelled();
}
