package clipboard;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ActionMode;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Clipboard protection of a dialog: its text loses copy and cut (and share) from the selection menu. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardProtectorTest {
    private ClipboardProtector protector;

    @Test
    public void protectedDialogTextLosesCopyAndCut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        protector = ClipboardProtectorFactory.newClipboardProtector(
                () -> ClipboardGuardFactory.newClipboardGuard(protector),
                () -> LayoutChangeListenerFactory.newLayoutChangeListener(protector),
                () -> ProtectedActionCallbackFactory.newProtectedActionCallback(protector),
                null);
        TextView text = new TextView(activity);
        text.setTextIsSelectable(true);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(text);

        // As GallaRixClient.protectDialog does.
        protector.protectDialog(dialog);

        ActionMode.Callback callback = text.getCustomSelectionActionModeCallback();
        assertTrue(callback instanceof ProtectedActionCallback);
        Menu menu = new PopupMenu(activity, text).getMenu();
        menu.add(0, android.R.id.copy, 0, "Copy");
        menu.add(0, android.R.id.cut, 0, "Cut");
        menu.add(0, android.R.id.shareText, 0, "Share");
        menu.add(0, android.R.id.paste, 0, "Paste");
        assertTrue(callback.onPrepareActionMode(null, menu));
        assertNull(menu.findItem(android.R.id.copy));
        assertNull(menu.findItem(android.R.id.cut));
        assertNull(menu.findItem(android.R.id.shareText));
        assertNotNull(menu.findItem(android.R.id.paste));

        // A second pass (the layout listener rescans) does not wrap the callback again.
        protector.protectDialog(dialog);
        assertTrue(callback == text.getCustomSelectionActionModeCallback());
    }
}
