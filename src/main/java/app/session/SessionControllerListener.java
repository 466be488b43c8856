/*
 * Bridges app lifecycle callbacks to SessionController: opening the app refreshes or starts a
 * session, closing it suspends the current one, and activity openings are ignored.
 */
package app.session;

import app.lifecycle.AppActivityListener;

public class SessionControllerListener implements AppActivityListener {

    private SessionController sessionController;

    public SessionControllerListener(SessionController controller) {
        this.sessionController = controller;
    }

    @Override
    public void onActivityOpened(String className) {
    }

    @Override
    public void onAppOpened(boolean isActivity) {
        this.sessionController.refreshSession();
    }

    @Override
    public void onAppClosed() {
        this.sessionController.suspendSession();
    }

}
