/*
 * Fetches the visitor profile over HTTP after an in-app message is dismissed and caches the
 * result. When the profile changes, it dispatches a profile event and one diff event per attribute
 * type that differs. onInAppDismissed sets the fetching flag and posts the requests, and the
 * shared callback clears it again. A successful parse replaces cachedProfile only after listeners
 * have been told about the change. lastFetchTime controls whether the next dismissal also posts an
 * immediate request without a callback.
 */
package app.visitor;

import android.net.Uri;
import android.os.SystemClock;

import profile.VisitorProfile;

import core.Dispatcher;
import core.HttpRequest;
import core.Logger;

import entity.Entity;

import config.Config;
import config.LogMessage;

import listeners.InAppDismissListener;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;

public final class VisitorProfileRetriever implements InAppDismissListener {
    /**
     * One callback instance is created in the constructor and attached to each delayed fetch
     * request.
     */
    private final HttpRequest.Callback callback;
    private VisitorProfile cachedProfile;
    private final Dispatcher dispatcher;
    /**
     * True from the moment onInAppDismissed claims a fetch until onResponse or onFailure clears
     * it. While it is true, further dismissals are ignored.
     */
    private final AtomicBoolean fetching;
    /**
     * Uptime in milliseconds of the last response longer than two characters. It stays 0 until the
     * first such response arrives.
     */
    private final AtomicLong lastFetchTime;
    private final Logger logger;
    private final String url;

    public VisitorProfileRetriever(Config.Builder builder, Dispatcher dispatcher, String profilePath) {
        this.dispatcher = dispatcher;
        this.lastFetchTime = new AtomicLong(0);
        this.fetching = new AtomicBoolean(false);
        this.logger = builder.getLogger();
        this.callback = createCallback();
        this.cachedProfile = builder.getCachedProfile();
        // A URL supplied by the builder replaces the built one completely.
        if (builder.getUrl() == null) {
            // The path segments after the fixed https host are, in order: the visitor id, "main",
            // then profilePath.
            this.url = new Uri.Builder().scheme("https").authority("visitor-service.tealiumiq.com").appendPath(builder.getVisitorId()).appendPath("main").appendPath(profilePath).build().toString();
        } else {
            this.url = builder.getUrl();
        }
    }

    /**
     * This method is only reached from the callback with a non-null new profile, but it also
     * handles null on either side.
     */
    private void notifyChanges(VisitorProfile oldProfile, VisitorProfile newProfile) {
        boolean newNull = true;
        boolean oldNull = oldProfile == null;
        if (newProfile != null) {
            newNull = false;
        }
        // If both are null, nothing is sent. If old is null and new is not, the events are always
        // sent. Otherwise they are sent only when oldProfile.equals(newProfile) is false.
        if (!oldNull || !newNull) {
            if (oldNull || !oldProfile.equals(newProfile)) {
                Dispatcher dispatcher2 = this.dispatcher;
                ProfileChangeDiff profileChangeDiff = new ProfileChangeDiff(oldProfile, newProfile);
                dispatcher2.dispatch(profileChangeDiff);
                // Each attribute type gets its own diff, with null for the missing profile's side.
                // dispatchDiff sends only the diffs that found changes.
                dispatchDiff(new EventAttributeDiff(oldNull ? null : oldProfile.getEventAttributes(), newNull ? null : newProfile.getEventAttributes()));
                dispatchDiff(new ScopedAttributeDiff(oldNull ? null : oldProfile.getScopedAttributes(), newNull ? null : newProfile.getScopedAttributes()));
                dispatchDiff(new DateAttributeDiff(oldNull ? null : oldProfile.getDateAttributes(), newNull ? null : newProfile.getDateAttributes()));
                dispatchDiff(new ProcessAttributeDiff(oldNull ? null : oldProfile.getProcessAttributes(), newNull ? null : newProfile.getProcessAttributes()));
                dispatchDiff(new FlagAttributeDiff(oldNull ? null : oldProfile.getFlagAttributes(), newNull ? null : newProfile.getFlagAttributes()));
                dispatchDiff(new NumberAttributeDiff(oldNull ? null : oldProfile.getNumberAttributes(), newNull ? null : newProfile.getNumberAttributes()));
            }
        }
    }

    private void dispatchDiff(AttributeDiffer<?, ?> diff) {
        if (diff.hasChanges()) {
            this.dispatcher.dispatch(diff);
        }
    }

    private HttpRequest.Callback createCallback() {
        return new HttpRequest.Callback() {
            @Override
            public void onResponse(String url, String lastModified, int status, Map<String, List<String>> headers, byte[] response) {
                String strResponse;
                try {
                    // A null body is treated as empty and then fails the length check below.
                    if (response == null) {
                        strResponse = "";
                    } else {
                        strResponse = new String(response, "UTF-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                // The flag is cleared before validation, so even a rejected body lets the next
                // dismissal start a fetch.
                VisitorProfileRetriever.this.fetching.set(false);
                // A body of two characters or fewer, such as "{}", is logged as a bad profile.
                // lastFetchTime is not updated in that case.
                if (strResponse.length() <= 2) {
                    VisitorProfileRetriever.this.logger.logError(LogMessage.profile_retriever_error_bad_profile, null, strResponse);
                    return;
                }
                // The time is recorded before parsing, so a body that then fails to parse still
                // counts as a recent fetch.
                VisitorProfileRetriever.this.lastFetchTime.set(SystemClock.uptimeMillis());
                VisitorProfile profile = null;
                try {
                    profile = VisitorProfile.parse(strResponse);
                } catch (JSONException e2) {
                    VisitorProfileRetriever.this.logger.logException(e2);
                }
                // A parse failure leaves profile null and changes nothing. So does a profile equal
                // to the cache. The old cache is passed to notifyChanges before it is replaced, so
                // listeners receive it as the old profile.
                if ((VisitorProfileRetriever.this.cachedProfile == null || !VisitorProfileRetriever.this.cachedProfile.equals(profile)) && profile != null) {
                    VisitorProfileRetriever visitorProfileRetriever = VisitorProfileRetriever.this;
                    visitorProfileRetriever.notifyChanges(visitorProfileRetriever.cachedProfile, profile);
                    VisitorProfileRetriever.this.cachedProfile = profile;
                }
            }

            @Override
            public void onFailure(String url, Throwable cause) {
                // A failure clears the flag but leaves lastFetchTime alone, so the next dismissal
                // still measures from the last good response.
                VisitorProfileRetriever.this.logger.logError(LogMessage.profile_retriever_error_http, cause, url);
                VisitorProfileRetriever.this.fetching.set(false);
            }
        };
    }

    @Override
    public void onInAppDismissed(Entity entity) {
        // compareAndSet lets only one dismissal at a time start a fetch, even when several threads
        // race.
        if (this.fetching.compareAndSet(false, true)) {
            // While lastFetchTime is still 0, elapsed equals the device uptime. On a device up for
            // more than 10 s, the first dismissal therefore takes the stale branch.
            long elapsed = SystemClock.uptimeMillis() - this.lastFetchTime.get();
            // A stale profile is requested at once; the callback request then follows after the delay.
            if (elapsed > 10000) {
                // This immediate request has no callback, so its response updates neither the
                // cache nor the flags. Only the delayed request clears fetching.
                Runnable initialRequest = HttpRequest.builder(this.url).build();
                this.dispatcher.postDelayed(initialRequest, 0);
                // Setting elapsed to 0 makes the delayed request wait the full window. When
                // elapsed is exactly 10000 the branch is skipped and the delay is 0.
                elapsed = 0;
            }
            Runnable request = HttpRequest.builder(this.url).withCallback(this.callback).build();
            // The delay is the rest of the 10000 ms window: a fetch 4000 ms ago gives 6000 ms, and
            // a stale profile gives 10000 ms.
            this.dispatcher.postDelayed(request, 10000 - elapsed);
            if (this.logger.isEnabled()) {
                this.logger.logInfo(LogMessage.visitor_profile_retriever_fetching, this.url);
            }
        }
    }
}
