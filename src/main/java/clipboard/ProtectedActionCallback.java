package clipboard;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The ProtectedActionCallback class is a wrapper for action mode callbacks.
 *
 * It allows clients to decorate callbacks that remove the copy/cut options
 * from the context menu.
 */
public class ProtectedActionCallback implements ActionMode.Callback {
    private final ClipboardProtector protector;

    /* The decorated callback */
    private ActionMode.Callback delegate = null;

    /**
     * Until setDelegate is called, every callback falls back to the no-delegate branches below.
     */
    public ProtectedActionCallback(ClipboardProtector instance) {
        protector = instance;
    }

    /**
     * Sets the client callback
     *
     * @param cb the callback to wrap
     */
    public void setDelegate(ActionMode.Callback cb) {
        // Passing null restores the no-delegate behaviour. ClipboardProtector calls this only with
        // the text view's existing non-null callback.
        delegate = cb;
    }

    /**
     * Handle an item click by forwarding the call to the delegate
     *
     * @param mode an {@link ActionMode}
     * @param menu the clicked menu item
     *
     * @return true on success, false it the action was not handled
     * by the delegate
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menu) {
        if (delegate == null) {
            // With no client callback, nothing here handles the click.
            return false;
        }

        return delegate.onActionItemClicked(mode, menu);
    }

    /**
     * Handle the creation of the menu by forwarding the call to the delegate.
     *
     * Without a delegate the action mode is always created.
     *
     * @param mode the {@link ActionMode}
     * @param menu the context menu
     *
     * @return true on success, false if the delegate failed
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (delegate == null) {
            // True keeps the action mode alive. False would cancel the selection menu outright.
            return true;
        }

        return delegate.onCreateActionMode(mode, menu);
    }

    /**
     * Handle destruction of the menu by forwarding the call to the delegate.
     *
     * @param mode the {@link ActionMode}
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (delegate != null) {
            delegate.onDestroyActionMode(mode);
        }
    }

    /**
     * Handle preparation of the menu by forwarding the call to the delegate.
     *
     * This is where the callbacks remove the defaults such as copy/cut/share
     * options that present a security threat. The method first calls the
     * delegate's callback and then utilizes its clipboard protector instance
     * to remove the threats.
     *
     * @param mode the {@link ActionMode}
     * @param menu the context menu
     *
     * @return true if the action menu needs to be redrawn, false if it doesn't
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // True if either side changed the menu. For example, the delegate returns false and copy
        // is removed, so the result is true.
        boolean res = false;

        /* Let the delegate do what it does best */
        if (delegate != null) {
            // The delegate runs first, so items it adds are still subject to removal below.
            res = delegate.onPrepareActionMode(mode, menu);
        }

        /* The call below will always execute, we want that logic firing!! */
        return protector.removeCopyItems(menu) || res;
    }
}
