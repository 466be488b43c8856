package app.prefs;

import android.content.SharedPreferences;

import com.gallarix.core.common.prefs.ServerDownBackoffPrefs;
import com.gallarix.core.common.utils.AES256Cipher;
import app.logging2.SbmLogger;

import java.util.concurrent.TimeUnit;

/**
 * Holds the timestamp of the first failed authorization attempt and a flag
 * telling whether authorization has failed since the last reset.
 */
public final class AuthorizationTracker extends ServerDownBackoffPrefs {

    /**
     * Kept in memory only. A new instance starts false even when a stored timestamp survives.
     */
    private boolean authorizationFailed = false;

    public AuthorizationTracker(SharedPreferences prefs, AES256Cipher cipher) {
        super(prefs, cipher);
    }

    /**
     * Allowed when no attempt timestamp is stored or less than a day has passed
     * since it; after a day, allowed only while no failure is flagged.
     */
    public final boolean isAuthorizationAllowed() {
        if (isFirstAttempt()) {
            return true;
        }

        Long first = store.getLong("first_authorization_attempt_timestamp", 0);
        long diff = System.currentTimeMillis() - first;
        // With the first failure at time T, a check at T+23h is allowed. At T+25h it is allowed
        // only if no failure is flagged in this instance.
        boolean granted = diff >= TimeUnit.DAYS.toMillis(1) ? !authorizationFailed : true;
        return granted;
    }

    public final void resetAuthorizationAttempts() {
        store.writeLong("first_authorization_attempt_timestamp", 0L);
        authorizationFailed = false;
    }

    public final boolean isFirstAttempt() {
        return store.getLong("first_authorization_attempt_timestamp", 0) == 0L;
    }

    public final void markAuthorizationFailed() {
        SbmLogger.logVerbose("setAuthorizationFailed");
        long now = System.currentTimeMillis();
        // Only the first failure stores a timestamp, so the one-day window counts from that
        // failure and not from later ones.
        if (store.getLong("first_authorization_attempt_timestamp", 0) == 0L) {
            store.writeLong("first_authorization_attempt_timestamp", now);
        }
        authorizationFailed = true;
    }
}
