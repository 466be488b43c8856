/*
 * Method-free EventListener marker shared by ErrorListener, NetworkListener and similar callback
 * interfaces.
 */
package listeners;

import java.util.EventListener;

public interface SdkListener extends EventListener {
}
