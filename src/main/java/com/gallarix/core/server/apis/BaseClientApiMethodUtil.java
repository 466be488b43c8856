package com.gallarix.core.server.apis;

import android.content.Context;

import com.gallarix.core.common.http.ResilientHttpClient;
import com.gallarix.core.common.utils.Utils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.logging2.SbmLogger;
import de.telekom.protectmobile.R;
import retry.RetryMsgType;
import util.io2.IoUtils;

/**
 * Base of the clients of the security-SDK gateway's API ("v2/..." methods): builds each method's
 * URL on the gateway (R.string.sdk_api_server_url) and the headers every call carries (API key,
 * device id, library version). The subclass supplies the key and id and the calls themselves.
 */
public abstract class BaseClientApiMethodUtil implements IClientApiMethodUtil {

    protected final Context context;

    protected final Utils utils;

    protected final ResilientHttpClient ajaxUtils;

    protected BaseClientApiMethodUtil(Context context, Utils utils, ResilientHttpClient ajaxUtils) {
        this.context = context;
        this.utils = utils;
        this.ajaxUtils = ajaxUtils;
    }

    protected abstract String getDeviceId();

    protected abstract String getApiKey();

    public abstract String invokeRequest(String data, String apiName);

    public abstract String invokeRequest(String input, String url, boolean useCache, ResilientHttpClient.RequestMethod requestMethod);

    public abstract void invokeMultipartRequest(List files, String apiPath, String fileKey);

    public abstract String invokeSyncThreatFactorsRequest(String threatFactors, String detectionType);

    public abstract String invokeSyncThreatFactorsRequest(String threatFactors);

    /**
     * The gateway's address with the API method appended; for example "v2/policy" on
     * "http://127.0.0.1:18432/" gives "http://127.0.0.1:18432/v2/policy".
     */
    protected String getSdkApiUrl(String apiName) {
        String server = context.getString(R.string.sdk_api_server_url);
        return server.endsWith("/") ? server + apiName : server + "/" + apiName;
    }

    /** The headers of every call, each as "name:value". */
    protected String[] getSdkHeaders() {
        return new String[]{
                "api-key:" + getApiKey(),
                "device-id:" + getDeviceId(),
                utils.getLibraryVersionHeader()
        };
    }

    /**
     * Gets the on-device-detection file or list named by the headers, with the common headers
     * first. A failed call throws; nothing is queued for retry.
     */
    @Override
    public byte[] invokeOddApiRequest(String apiName, List<String> optionalHeaders) {
        List<String> headers = new ArrayList<>(Arrays.asList(getSdkHeaders()));
        if (optionalHeaders != null) {
            headers.addAll(optionalHeaders);
        }
        SbmLogger.logVerbose("Calling [" + apiName + "] with headers: " + headers);
        InputStream is = ajaxUtils.getStreamWithRetry(getSdkApiUrl(apiName), ResilientHttpClient.RequestMethod.Get, null,
                headers.toArray(new String[0]), 2, RetryMsgType.NONE, true, true);
        return IoUtils.readBytes(is);
    }
}
