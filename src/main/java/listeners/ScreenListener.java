/*
 * A UiEventListener whose single method receives the new screen's name.
 */
package listeners;

public interface ScreenListener extends UiEventListener {
    void onScreenChanged(String screenName);
}
