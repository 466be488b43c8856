// Stand-in for the MoEngage SDK (not served; moe-android-sdk refused): the configuration its server sends (session timeout,
// extra traffic-source parameters). The stand-in gets no server config and keeps the defaults.
package remoteconfig;

import java.util.Collections;
import java.util.Set;

public class RemoteConfig {
    private final long sessionTimeout = 30 * 60 * 1000L;

    /** No server switches the app off here. */
    public boolean isAppEnabled() {
        return true;
    }

    /** Session inactivity timeout in milliseconds. */
    public long getSessionTimeout() {
        return sessionTimeout;
    }

    /** Names of the extra launch parameters kept with a traffic source. */
    public Set<String> getSourceParams() {
        return Collections.emptySet();
    }
}
