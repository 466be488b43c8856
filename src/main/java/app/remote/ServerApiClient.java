package app.remote;

import android.content.Context;
import android.os.Build;

import com.gallarix.core.common.http.HttpRequest;
import com.gallarix.core.common.http.ResilientHttpClient;
import com.gallarix.core.common.utils.CommonUtils;
import com.gallarix.core.common.utils.ITrackerUtils;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.server.apis.BaseClientApiMethodUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.logging2.SbmLogger;
import app.prefs.PreferencesStore;
import retry.RetryMsgType;
import util.io2.IoUtils;
import okhttp3.Headers;

/**
 * HTTP client for the SDK server API, built on BaseClientApiMethodUtil, whose inherited ajaxUtils,
 * utils, getSdkApiUrl and getSdkHeaders it relies on. The device id and API key come from the
 * PreferencesStore. Most requests go through ajaxUtils.getStreamWithRetry with string headers from
 * createRequestHeaders, and the response is read back either as a string or as raw bytes.
 * Keep-alive and threat upload instead build HttpRequest objects with OkHttp headers and send them
 * with sendWithRetry.
 */
public class ServerApiClient extends BaseClientApiMethodUtil {

    private final PreferencesStore session;

    private final ITrackerUtils trackerUtils;

    private final CommonUtils commonUtils;

    @Override
    protected String getDeviceId() {
        return session.getDeviceUuid();
    }

    @Override
    protected String getApiKey() {
        return session.getApiKey();
    }

    @Override
    public String invokeRequest(String data, String apiName) {
        // Always a POST with caching requested; the four-argument overload does the actual
        // sending.
        return invokePost(data, apiName, true);
    }

    public String invokePost(String data, String apiName, boolean cacheOn) {
        return invokeRequest(data, apiName, cacheOn, ResilientHttpClient.RequestMethod.Post);
    }

    @Override
    public void invokeMultipartRequest(List files, String apiPath, String fileKey) {

    }

    public void keepAlive() {
        Headers headers = buildHeaders(getSdkHeaders());
        String url = getSdkApiUrl("v2/keep-alive");

        // Keep-alive sends an empty JSON body, and this method does not read any response.
        HttpRequest rdapRequest = new HttpRequest.Builder().setUrlString(url).body("").headers(headers).jsonHeaders().build();
        ajaxUtils.sendWithRetry(rdapRequest);
    }

    public void uploadDetectedThreats(String body) {
        Headers headers = buildHeaders(getSdkHeaders());
        String url = getSdkApiUrl("v2/upload-detected-threats");
        HttpRequest rdapRequest = new HttpRequest.Builder().setUrlString(url).body(body).headers(headers).jsonHeaders().build();
        ajaxUtils.sendWithRetry(rdapRequest);
    }

    /**
     * Headers.Builder.add(String) parses each SDK header string as a full "name: value" line and
     * throws on a line without a colon. After those, the app version and Android release are
     * appended as named headers.
     */
    private Headers buildHeaders(String[] sdkHeaders) {
        Headers.Builder b = new Headers.Builder();
        for (String sdkHeader : sdkHeaders) {
            b.add(sdkHeader);
        }
        b.add("package-version", commonUtils.getApplicationVersion());
        b.add("os-version", Build.VERSION.RELEASE);
        return b.build();
    }

    ServerApiClient(Utils utils, PreferencesStore session, ResilientHttpClient httpClient, ITrackerUtils trackerUtils, Context context, CommonUtils commonUtils) {
        super(context, utils, httpClient);
        this.session = session;
        this.trackerUtils = trackerUtils;
        this.commonUtils = commonUtils;
    }

    @Override
    public String invokeRequest(String input, String url, boolean useCache, ResilientHttpClient.RequestMethod requestMethod) {
        // false selects the schema-version header rather than the source header.
        String[] requestHeaders = createRequestHeaders(false);
        SbmLogger.logVerbose("Calling [" + ServerApiClient.class.getName() + "] sending" +  input);
        // The arguments match fetchBytes except that the method and cache flag come from the
        // caller; the stream is converted to a string by the inherited utils.
        InputStream is = ajaxUtils.getStreamWithRetry(getSdkApiUrl(url), requestMethod, input,
                requestHeaders, 2, RetryMsgType.NONE, true, useCache);
        return utils.fromIoStream(is);
    }

    /**
     * Byte variant used by the encrypted clients. It always issues a GET with the cache flag on,
     * and returns the body undecoded so the caller can decrypt it before turning it into text.
     */
    byte[] fetchBytes(String input, String url) {
        String[] requestHeaders = createRequestHeaders(false);
        SbmLogger.logVerbose("Calling [" + ServerApiClient.class.getName() + "] sending" + input);
        InputStream is = ajaxUtils.getStreamWithRetry(getSdkApiUrl(url), ResilientHttpClient.RequestMethod.Get, input,
                requestHeaders, 2, RetryMsgType.NONE, true, true);
        byte[] bytes = IoUtils.readBytes(is);
        return bytes;
    }

    @Override
    public String invokeSyncThreatFactorsRequest(String threatFactors, String detectionType) {
        // Start time in nanoseconds, handed to the tracker only after the response has been read,
        // so the reported time covers the whole request.
        long syncThreatFactorsStartTime = System.nanoTime();
        String[] requestHeaders = createRequestHeaders(true);
        // detectionType becomes the hash query parameter; for example, "abc" yields the
        // fast-analyze URL followed by "?hash=abc".
        String serverUrl = getSdkApiUrl("v2/fast-analyze") + "?hash=" + detectionType;
        SbmLogger.logVerbose("Calling SyncThreatFactors sending with url:"
                + serverUrl + ", input:" + threatFactors);
        // Unlike invokeRequest, this passes 3 instead of 2 and false for the cache flag.
        InputStream is = ajaxUtils.getStreamWithRetry(serverUrl, ResilientHttpClient.RequestMethod.Post, threatFactors, requestHeaders,
                3, RetryMsgType.NONE, true, false);

        String response = utils.fromIoStream(is);
        trackerUtils.reportTimeEvent(ITrackerUtils.CoreFirebaseAnalyticsKeys.Sync_Threat_Factors_Request_Time.getKey(), syncThreatFactorsStartTime);
        return response;
    }

    private String[] createRequestHeaders(boolean includeSourceHeader) {
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList before the
        // extra header is appended.
        List<String> headers = new ArrayList<>(Arrays.asList(getSdkHeaders()));
        if(includeSourceHeader) {
            // Extra headers are "name:value" text, e.g. "schema-version:1". The source value is
            // read from the preferences store on every call, so a change there applies to the next
            // request.
            headers.add("source:" + session.getServerApiSource());
        } else {
            headers.add("schema-version:1");
        }
        return headers.toArray(new String[0]);
    }

    @Override
    public String invokeSyncThreatFactorsRequest(String threatFactors) {
        return null;
    }
}
