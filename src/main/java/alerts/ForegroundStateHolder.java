/*
 * Class-synchronized holder of a static foreground flag; isForeground reports true when the flag
 * is set or ForegroundServiceTargetO.isRunning returns true.
 */
package alerts;

import com.velrino.zonealarm.mobilesecurity.services.foreground.ForegroundServiceTargetO;

public class ForegroundStateHolder {
	private static boolean isForeground = false;
	public static synchronized boolean isForeground() { return getForegroundFlag() || ForegroundServiceTargetO.isRunning(); }
	/**
	 * Returns only the stored flag and ignores the service state.
	 */
	public static synchronized boolean getForegroundFlag() { return isForeground; }
	public static synchronized void setForegroundFlag(boolean isForeground) { ForegroundStateHolder.isForeground = isForeground; }
}
