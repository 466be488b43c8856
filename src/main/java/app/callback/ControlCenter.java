package app.callback;

/**
 * Closes the panel that the main screen shows for one category (device, apps, network); the panel
 * fragments call it from their close buttons.
 */
public interface ControlCenter {

    void close();

}
