package actions;

/**
 * Told when an action handler starts and when it has finished its work.
 */
public interface ActionListener {

    void onStarted();

    void onFinished();
}
