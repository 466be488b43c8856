/*
 * Method-free EventListener marker shared by the screen, activity, payload and WebView listeners.
 */
package listeners;

import java.util.EventListener;

public interface UiEventListener extends EventListener {
}
