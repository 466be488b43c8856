package com.gallarix.core.common.utils;

import androidx.annotation.WorkerThread;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.gallarix.core.common.http.IHttpResponse;
import com.gallarix.core.common.http.IMtpHttpClient;
import com.gallarix.core.model.IExternalMitmSite;
import com.gallarix.core.shared.model.DeviceProperty;

import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Methods are meant for worker threads. httpGet and httpGetNoPublicKey differ only in public key
 * verification, and getMtpHttpClient and getMtpHttpClientNoPublicKey follow the same split.
 */
@WorkerThread
public interface INetworkUtils {

    String SHOULD_CHECK_SELF_REDIRECT = "should_check_self_redirect";

    /**
     * Executes a get request without public key verification.
     */
    @WorkerThread
    IHttpResponse httpGetNoPublicKey(String url, String[] headers);

    /**
     * Executes a get request with public key verification.
     */
    IHttpResponse httpGet(String url, String[] headers);

    /**
     * Returns true if the device is currently connected to a wifi network.
     */
    boolean isWifiConnected();


    /**
     * Returns the current connectivity type.
     *
     * @return one of the possible types described in {@link ConnectivityType}
     */
    int getConnectivityType();

    /**
     * Returns a detailed diagnostics document including general network connectivity detection and additional
     * diagnostics information
     */
    ICaptiveResult isCaptive(List<DeviceProperty> network, IHttpResponse response, String url);

    /**
     * Returns a detailed diagnostics document including general network connectivity detection and additional
     * diagnostics information
     */
    ICaptiveResult isCaptive(List<DeviceProperty> network, String url);


    /**
     * Executes the network recognition flow and returns the result.
     */
    ICaptiveResult isCaptiveNetwork();

    /**
     * Adds basic connection data to a given diagnostics document.
     */
    JsonObject addDefaultConnectionData(JsonObject diagnostics);

    /**
     * Adds basic connection data to a given diagnostics document.
     *
     * @param diagnostics the diagnostics document
     * @param detector    the captive detection result
     */
    JsonObject addDefaultConnectionData(JsonObject diagnostics, ICaptiveResult detector);

    /**
     * Returns true if a MITM check can be performed.
     */
    boolean canCheckMitm();


    /**
     * Adds basic connectivity data to the captive detection process.
     */
    void addConnectionData(JsonObject data, ICaptiveResult detector);

    /**
     * Returns the wifi details
     */
    JsonElement getWifiDetails();

    /**
     * SHOULD_CHECK_SELF_REDIRECT is the only key constant declared in this interface.
     */
    boolean getBooleanKey(String key);

    void logException(Throwable e);


    /**
     * Merges a list of headers into a single string.
     */
    String headersListToString(List<String> headers);

    /**
     * Converts a given certificate chain into a JSON representation.
     */
    JsonElement printCert(X509Certificate[] chain);

    /**
     * Returns true if and only if the device policy contains details on external MitmData detection
     * sites.
     */
    boolean shouldCheckExternalSites();

    /**
     * Returns the set of external MitmData detection sites from the device policy.
     * This may be empty.
     */
    List<IExternalMitmSite> getExternalMitmSites();

    /**
     * Returns the domain of the MITM check site.
     */
    String getMitmSiteDomain();

    /**
     * Returns the underlying HTTP client with added public key verification.
     */
    IMtpHttpClient getMtpHttpClient();

    /**
     * Returns the underlying HTTP client
     */
    IMtpHttpClient getMtpHttpClientNoPublicKey();


    /**
     * Connectivity type values.
     */
    class ConnectivityType {

        /**
         * Plain int codes returned by getConnectivityType, where 0 means no connection. Callers
         * compare against these numbers, so renumbering them changes results. The constant names
         * stand as spelled.
         */
        public static final int NETWORK_OFF = 0;
        public static final int WIFI = 1;
        public static final int CELLULAR_3G = 2;
        public static final int CELLUALR_4G = 3;

    }
}
