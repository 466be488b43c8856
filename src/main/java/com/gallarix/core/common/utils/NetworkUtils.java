/*
 * Checks the current network for captive portals and tampered connections, and gathers Wi-Fi,
 * gateway, VPN, location and certificate details into Gson JSON objects for reporting. The captive
 * check fetches a test page through the insecure HTTP client and follows Location headers up to a
 * fixed cap. It then compares the final body with a stored SHA-256 hash and three token strings,
 * and records the verdict in a CaptiveResult. A per-BSSID map of last clean-check times decides
 * whether the public isCaptiveNetwork probes again or returns a non-captive default;
 * timeToCheckCaptive, updateConnectionCacheWithCaptiveCheck, resetCurrentBssidTime and
 * updateConnectionChange all share it. addConnectionData and addDefaultConnectionData attach
 * results under one ConnectionData key.
 */
package com.gallarix.core.common.utils;

import android.annotation.TargetApi;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.gallarix.core.common.http.IHttpResponse;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.model.IExternalMitmSite;
import com.gallarix.core.shared.model.DeviceProperty;

import app.policy.BasicThreatDao;
import org.apache.commons.lang3.StringUtils;
import app.logging2.SbmLogger;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.io.IOUtils;

import app.network3.FastMtpHttpClient;
import app.network3.DefaultHttpClient;
import app.network3.HttpResponseImpl;
import app.network3.InsecureHttpClient;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("squid:S1192")
public class NetworkUtils implements INetworkUtils {

    /**
     * Placeholder returned by getConnectedWifiBssid whenever the real BSSID is empty or
     * unreadable, so all such networks share one cache entry; getMacAddress also returns it when
     * interface enumeration throws.
     */
    public static final String BAD_BSSID = "02:00:00:00:00:00";
    /**
     * First of three token strings: a fetched page that fails the hash match but contains any one
     * of them is marked tampered, not captive, by isCaptiveContent.
     */
    private static final String CAPTIVE_COMMENT =
            "Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur. " +
                    "Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia deserunt mollit anim " +
                    "id est laborum.";
    private static final String CAPTIVE_DIV =
            "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et " +
                    "dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut " +
                    "aliquip ex ea commodo consequat.";
    private static final String CAPTIVE_SCRIPT =
            "ZnVuY3Rpb24gYSgpe2FsZXJ0KCdMb3JlbSBpcHN1bSBkb2xvciBzaXQgYW1ldCwgY29uc2VjdGV0dXIg" +
                    "YWRpcGlzY2luZyBlbGl0LCBzZWQgZG8gZWl1c21vZCB0ZW1wb3IgaW5jaWRpZHVudCB1dCBsYWJvcmUg" +
                    "ZXQgZG9sb3JlIG1hZ25hIGFsaXF1YS4gVXQgZW5pbSBhZCBtaW5pbSB2ZW5pYW0sIHF1aXMgbm9zdHJ1" +
                    "ZCBleGVyY2l0YXRpb24gdWxsYW1jbyBsYWJvcmlzIG5pc2kgdXQgYWxpcXVpcCBleCBlYSBjb21tb2Rv" +
                    "IGNvbnNlcXVhdC4gRHVpcyBhdXRlIGlydXJlIGRvbG9yIGluIHJlcHJlaGVuZGVyaXQgaW4gdm9sdXB0" +
                    "YXRlIHZlbGl0IGVzc2UgY2lsbHVtIGRvbG9yZSBldSBmdWdpYXQgbnVsbGEgcGFyaWF0dXIuIEV4Y2Vw" +
                    "dGV1ciBzaW50IG9jY2FlY2F0IGN1cGlkYXRhdCBub24gcHJvaWRlbnQsIHN1bnQgaW4gY3VscGEgcXVp" +
                    "IG9mZmljaWEgZGVzZXJ1bnQgbW9sbGl0IGFuaW0gaWQgZXN0IGxhYm9ydW0uJyl9Ow==";
    /**
     * Hex SHA-256 compared with mCommonUtils.sha256 of the page body; an exact match means the
     * test page arrived unchanged and the network is not captive.
     */
    private static final String CAPTIVE_TEST_RESPONSE_HASH =
            "d0a27314564b4e9ac19f7ca4531813e2906c836aad66455b3a7afff8fc84ed61";
    /**
     * Key under which addConnectionData and addDefaultConnectionData nest all connection fields in
     * the caller's JSON.
     */
    private static final String CONNECTION_DATA = "ConnectionData";
    private static final String TAMPERED = "tampered";
    private static final String REDIRECT_URLS = "redirectURLs";
    private static final String PAGE_CONTENT = "pageContent";
    private static final String MITM_DEFAULT_GATEWAY_IP = "mitmDefaultGatewayIP";
    private static final String WIFI_DEFAULT_GATEWAY_IP = "wifiDefaultGatewayIP";
    /**
     * Upper bound on requests in one isCaptiveNetwork chain; at 21 hops the loop stops and the
     * result keeps whatever earlier hops set, so a redirect loop cannot run forever.
     */
    private static final int MAX_REDIRECTS_COUNT = 21;
    /**
     * Test page probed by the no-argument isCaptiveNetwork, which appends a date query parameter
     * before the request.
     */
    private static final String mCaptiveCheckUrl = "http://bosko.sitecheck.example/wookie2.html";
    private static final String IS_ARP_POISONING = "isArpPoisoning";
    private static final String IS_VPN = "isVPN";
    WifiManager mWifiManager;
    CommonUtils mCommonUtils;
    ArpUtils mArpUtils;
    ConnectivityManager mConnectivityManager;
    BasicThreatDao mBasicThreatDao;
    GeoLocationUtils mGeoLocationUtils;
    DevicePreferences mPersistenceManager;
    /**
     * Maps a BSSID to the time its last non-captive check finished; a missing key or a null value
     * (new network, captive network or explicit reset) makes timeToCheckCaptive ask for a new
     * probe.
     */
    protected Map<String, Long> mNetworkConnectionsCache;
    private Provider<OkHttpClient.Builder> builderProvider;
    private Provider<FastMtpHttpClient> mSecuredHttpClientProvider;
    /**
     * Client used for every hop of the captive redirect chain in isCaptiveNetwork(String,
     * ArrayList).
     */
    private final Provider<InsecureHttpClient> mInsecureMtpHttpClientProvider;
    /**
     * Client used only by getExternalIp.
     */
    private final Provider<DefaultHttpClient> defaultMtpHttpClientProvider;
    private Provider<ITrackerUtils> mCrashTrackerUtilsProvider;
    /**
     * Passed to every FastMtpHttpClient built by getMtpHttpClientNoPublicKey.
     */
    private Interceptor mInterceptor;

    /**
     * Only stores the collaborators; the cache starts empty, so the first captive check on any
     * BSSID after construction always runs.
     */
    public NetworkUtils(Provider<FastMtpHttpClient> mtpHttpClientProvider,
                        Provider<InsecureHttpClient> mtpInsecureHttpClientProvider,
					Provider<DefaultHttpClient> defaultMtpHttpClientProvider, WifiManager wifiManager, CommonUtils commonUtils,
                        ArpUtils arpUtils, ConnectivityManager connectivityManager, BasicThreatDao basicThreatDao,
                        GeoLocationUtils geoLocationUtils, DevicePreferences persistenceManager, Provider<ITrackerUtils> crashTrackerUtilsProvider,
                        Provider<OkHttpClient.Builder> builderProvider, Interceptor interceptor) {
        this.builderProvider = builderProvider;
        this.mSecuredHttpClientProvider = mtpHttpClientProvider;
        this.mInsecureMtpHttpClientProvider = mtpInsecureHttpClientProvider;
	      this.defaultMtpHttpClientProvider = defaultMtpHttpClientProvider;
        this.mWifiManager = wifiManager;
        this.mCommonUtils = commonUtils;
        this.mArpUtils = arpUtils;
        this.mConnectivityManager = connectivityManager;
        this.mBasicThreatDao = basicThreatDao;
        this.mGeoLocationUtils = geoLocationUtils;
        this.mPersistenceManager = persistenceManager;
        this.mNetworkConnectionsCache = new HashMap<>();
        this.mCrashTrackerUtilsProvider = crashTrackerUtilsProvider;
        this.mInterceptor = interceptor;
    }

    /**
     * Fills the object with the gateway saved from the last Wi-Fi session, the gateway DHCP
     * reports now, whether the two differ, and the VPN flag as a string.
     */
    private void addBasicConnectionData(JsonObject jSONData)
    {
        String wifiDefaultGatewayIP = mPersistenceManager.getLastWifiDefaultGatewayIp();
        jSONData.addProperty(WIFI_DEFAULT_GATEWAY_IP, wifiDefaultGatewayIP);
        String mitmDefaultGatewayIP = getDefaultGatewayIP();
        jSONData.addProperty(MITM_DEFAULT_GATEWAY_IP, mitmDefaultGatewayIP);
        boolean isArpPoisoning = !(wifiDefaultGatewayIP.equals(mitmDefaultGatewayIP));
        jSONData.addProperty(IS_ARP_POISONING, isArpPoisoning);
        jSONData.addProperty(IS_VPN, isVpnConnected());
    }

    /**
     * Used from API 28 on. Decides from the active network's capabilities: cellular qualifies only
     * when the Bluetooth pairing check preference is on, otherwise Wi-Fi or Bluetooth transport is
     * required, and null capabilities (no active network) give false.
     */
    @TargetApi(Build.VERSION_CODES.P)
    private boolean canCheckMitmAPI28() {
        NetworkCapabilities networkCapabilities;
        boolean canCheck;

        Network network = mConnectivityManager.getActiveNetwork();
        networkCapabilities = mConnectivityManager.getNetworkCapabilities(network);
        if (networkCapabilities != null)
        {
            SbmLogger.logInfo("Current network info - " + networkCapabilities.toString());
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) &&
                    mPersistenceManager.isBluetoothPairingCheckEnabled())
            {
                canCheck = true;
            }
            else
            {
                canCheck = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
            }
        }
        else
        {
            canCheck = false;
            SbmLogger.logInfo("network capabilities is null");
        }

        return canCheck;
    }

    /**
     * Pre-API-28 form of the same decision using NetworkInfo types; it also requires the active
     * network to report isConnected, and a null info gives false.
     */
    private boolean canCheckMitmOld() {
        NetworkInfo activeNetworkInfo;
        boolean canCheck;

        activeNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
        {
            SbmLogger.logInfo("Network type - " + activeNetworkInfo.getTypeName());

            int networkType = activeNetworkInfo.getType();
            if (networkType == ConnectivityManager.TYPE_MOBILE &&
                    mPersistenceManager.isBluetoothPairingCheckEnabled())
            {
                canCheck = true;
            }
            else
            {
                canCheck = networkType == ConnectivityManager.TYPE_WIFI ||
                        networkType == ConnectivityManager.TYPE_BLUETOOTH;
            }
        }
        else
        {
            SbmLogger.logInfo("Device is not connected to the network or activeNetworkInfo is null");
            canCheck = false;
        }

        return canCheck;
    }

    // follows the Location header of a 3xx response; null when there is no usable redirect
    @Nullable
    private CaptiveResult checkCaptiveRedirect(IHttpResponse response, String url) {
        CaptiveResult ret = null;
        try {
            int code = response.code();
            // Only 3xx codes are treated as redirects: 302 enters, while 200 and 400 fall through
            // and return null.
            if (HttpURLConnection.HTTP_MULT_CHOICE <= code && code < HttpURLConnection.HTTP_BAD_REQUEST) {
                List<String> values = response.headers().values("Location");
                if (CollectionUtils.isEmpty(values)) {
                    // The lowercase header name is tried only when the capitalized lookup yields
                    // nothing.
                    values = response.headers().values("location");
                }
                if (CollectionUtils.isNotEmpty(values)) {
                    String strUrl = values.get(0);
                    SbmLogger.logVerbose("Got url:", strUrl);
                    if (StringUtils.isNotEmpty(strUrl)) {
                        // The original URL is seeded first so the chain in the result begins with
                        // the response's own URL; the follow-up check then appends the Location
                        // target and any further hops, and also updates the BSSID cache.
                        ArrayList<String> redirects = new ArrayList<>();
                        redirects.add(url);
                        ret = isCaptiveNetwork(strUrl, redirects);
                    }
                }
            }
        }
        catch (Exception ex) {
            // A failure reading the code or headers leaves ret null, so isCaptive falls back to
            // inspecting the response body.
            SbmLogger.logWarningWithException("failed to get location from header", ex);
        }
        return ret;
    }

    /**
     * Returns an empty object when no location is available. Otherwise it always writes every
     * field, and any value not read before an exception keeps its -1 or "none" default. timeDelta
     * is the fix's age in milliseconds: now 10000 and fix time 4000 give 6000.
     */
    private JsonObject getGeoLocation() {

        double lat = -1;
        double lng = -1;
        long timeDelta = -1;
        float accuracy = -1;
        float bearing = -1;
        float speed = -1;
        String provider = "none";

        JsonObject extra = new JsonObject();
        JsonObject json = new JsonObject();
        Location currentLocation = mGeoLocationUtils.getBestLocation();
        if (currentLocation != null) {
            try {
                lat = currentLocation.getLatitude();
                lng = currentLocation.getLongitude();
                timeDelta = System.currentTimeMillis() - currentLocation.getTime();
                accuracy = currentLocation.getAccuracy();
                bearing = currentLocation.getBearing();
                speed = currentLocation.getSpeed();
                provider = currentLocation.getProvider();

                Bundle bundle = currentLocation.getExtras();
                if (bundle != null) {
                    // Extras are copied as strings under their own keys; keys whose value is null
                    // are skipped.
                    for (String key : bundle.keySet()) {
                        Object value = bundle.get(key);
                        if (value != null) {
                            extra.addProperty(key, value.toString());
                        }
                    }
                }
            }
            catch (Exception ex) {
                SbmLogger.logErrorWithException("geo error", ex);
            }
            json.addProperty("lat", lat);
            json.addProperty("long", lng);
            json.addProperty("timeDelta", timeDelta);
            json.addProperty("accuracy", accuracy);
            json.addProperty("bearing", bearing);
            json.addProperty("speed", speed);
            json.addProperty("provider", provider);
            json.add("extra", extra);
        }
        return json;
    }


    /**
     * A null or empty result ends the redirect loop in isCaptiveNetwork, because its loop
     * condition tests nextUrl for emptiness.
     */
    private String getLocationURLFromHeader(Response okResponse)
    {
        String strUrl = okResponse.header("Location");
        if (StringUtils.isEmpty(strUrl))
        {
            strUrl = okResponse.header("location");
        }
        return strUrl;
    }

    @Nullable
    private String getMessage(Exception ex) {
        String msg = null;
        if (ex != null) {
            msg = ex.getMessage();
            if (!StringUtils.isNotEmpty(msg)) {
                msg = ex.toString();
            }
        }
        return msg;
    }

    /**
     * Stores the body in the result, then decides in a fixed order: empty body means a network
     * error, a hash match means not captive, any token present means tampered, anything else means
     * captive. Only one branch applies, and the hash branch leaves the defaults untouched, so
     * captive stays false.
     */
    private void isCaptiveContent(CaptiveResult result, String content){
        result.setPageContent(content);
        if (StringUtils.isEmpty(content)){
            String msg = "The content is empty";
            SbmLogger.logInfo(msg);
            result.setErrorMessage(msg);
            result.setCaptive(false);
            result.setNetworkError(true);
        } else if (CAPTIVE_TEST_RESPONSE_HASH.equals(mCommonUtils.sha256(content))) {
            SbmLogger.logVerbose("The content is identical, this is not a captive site");
        } else if ((content.contains(CAPTIVE_SCRIPT))
                || content.contains(CAPTIVE_DIV)
                || content.contains(CAPTIVE_COMMENT)) {
            SbmLogger.logInfo("Captive check tampered. At least one of the tokens exists - this is not a captive site");
            result.setTampered(true);
        } else {
            SbmLogger.logInfo("The content is completely different, this is a captive site");
            result.setCaptive(true);
        }
    }

//  ----------   internal implementation of network cache ----------

    private boolean timeToCheckCaptive() {
        boolean ret;
        Long lastCheckTime;
        long now;
        String bssid = getConnectedWifiBssid();
        SbmLogger.logVerbose("timeToCheckCaptive: bssid:", bssid);
        if (!mNetworkConnectionsCache.containsKey(bssid)) {
            // bssid not exists
            ret = true;
        } else {
            // last check time is null for a new or captive network - check again
            lastCheckTime = mNetworkConnectionsCache.get(bssid);
            if (lastCheckTime == null) {
                ret = true;
            } else {
                now = System.currentTimeMillis();
                SbmLogger.logVerbose("timeToCheckCaptive: [bssid = ",bssid , "] [lastCheckTime = ", mCommonUtils.formatDate(lastCheckTime),
                        "] [now = " , mCommonUtils.formatDate(now), "]");
                if ((lastCheckTime + mPersistenceManager.getCaptiveCacheTimeMillis()) < now) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
        }
        SbmLogger.logInfo(String.format("timeToCheckCaptive = %s]", ret));
        return ret;
    }

    @Nullable
    private CaptiveResult updateConnectionCacheWithCaptiveCheck(CaptiveResult result) {
        String bssid;

        if (result == null) {
            SbmLogger.logWarning("updateConnectionCacheWithCaptiveCheck: got null CaptiveResult - skip");
            return null;
        }

        bssid = getConnectedWifiBssid();
        if (result.isCaptive()) {
            SbmLogger.logInfo("updateConnectionCacheWithCaptiveCheck: found captive network");
            mNetworkConnectionsCache.put(bssid, null);
        } else {
            SbmLogger.logInfo("updateConnectionCacheWithCaptiveCheck: there is no captive");
            mNetworkConnectionsCache.put(bssid, System.currentTimeMillis());
        }

        return result;
    }

    @Override
    public void addConnectionData(JsonObject jSONData, ICaptiveResult result)
    {
        JsonObject jSONCommonData = new JsonObject();
        ArrayList<String> redirectURLsArr;

        addBasicConnectionData(jSONCommonData);

        jSONCommonData.addProperty(PAGE_CONTENT, result.getPageContent());

        jSONCommonData.addProperty(TAMPERED, result.isTampered());

        redirectURLsArr = result.getRedirectUrls();
        // The redirect list is serialized by Gson into one JSON string property, not a nested
        // array, and the key is omitted when the list is null.
        if (redirectURLsArr != null) {
            Gson gson = new Gson();
            String redirectURLs = gson.toJson(redirectURLsArr);
            jSONCommonData.addProperty(REDIRECT_URLS, redirectURLs);
        }

        jSONData.add(CONNECTION_DATA, jSONCommonData);
    }

    @Override
    public JsonObject addDefaultConnectionData(JsonObject jSONData)
    {
        // Delegates with no result, so only the presence of an empty ConnectionData object is
        // ensured.
        return addDefaultConnectionData(jSONData, null);
    }

    @Override
    public boolean canCheckMitm() {
        boolean canCheck;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            canCheck = canCheckMitmAPI28();
        }
        else
        {
            canCheck = canCheckMitmOld();
        }

        SbmLogger.logInfo("MiTM check can be performed? - " + canCheck);

        return canCheck;
    }

    @NonNull
    public String encodeHex(byte[] bytes)
    {
        StringBuilder res = new StringBuilder();
        for (byte b : bytes)
        {
            res.append(String.format("%02X ", b));
        }
        return res.toString().trim();
    }

    @Override
    public boolean getBooleanKey(String key)
    {
        boolean ret = false;
        if(key.equals("should_check_self_redirect"))
        {
          ret = mPersistenceManager.getBoolean(DevicePreferences.BooleanSettingKey.MITM_CHECK_SELF_REDIRECT);
        }
        return ret;
    }

    @Nullable
    public String getConnectedWifiBssid() {
        String bssid = null;
        try {
            WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                bssid = wifiInfo.getBSSID();
            }
        } catch (Exception ex) {
            SbmLogger.logWarningWithException("getConnectedWifiBssid: got ex on get bssid", ex);
        }

        if (StringUtils.isEmpty(bssid)) {
            bssid = BAD_BSSID;
            SbmLogger.logWarning("getConnectedWifiBssid: got empty bssid");
        }
        return bssid;
    }

    @Nullable
    public String getConnectedWifiSsid(@Nullable WifiInfo connectionInfo){
        String ssid = null;
        if (connectionInfo != null) {
            ssid = connectionInfo.getSSID();
            // Android places quotes around the ssid, so we need to strip them
            if (StringUtils.isNotEmpty(ssid)) {
                // Removes every double quote, so "\"Cafe\"" becomes "Cafe", and any quote inside
                // the name is removed too.
                ssid = ssid.replaceAll("\"","");
            }
        }
        return ssid;
    }

    @Override
    public int getConnectivityType() {
        int ret = 0;
        NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            ret = 1;
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                ret = 2;
            }
        }
        return ret;
    }

	/**
	 * Reads the gateway integer from the current DHCP lease and converts it to a dotted string
	 * through mArpUtils.IPStrFromInt; addBasicConnectionData compares this with the stored
	 * gateway.
	 */
	String getDefaultGatewayIP() {
        DhcpInfo d = mWifiManager.getDhcpInfo();
        return mArpUtils.IPStrFromInt(d.gateway);
    }

    @Nullable
    public String getExternalIp(){
        Response response = null;
        try {
            response = defaultMtpHttpClientProvider.get().get("https://whatismyip.sitecheck.example", null);
            if (!response.isSuccessful())
            {
                SbmLogger.logWarning("whatismyip bad response: " + response.code());
                return null;
            }
            String ipAddress = Preconditions.checkNotNull(response.body(), "response.body()").string();
            SbmLogger.logInfo ("Got external ip: " + ipAddress);
            return ipAddress;
        }
        catch (Exception ex)
        {
            SbmLogger.logWarning("unable to get external ip. Exception: " + ex.getMessage());
        }
        finally
        {
            IOUtils.closeQuietly(response);
        }

        return null;
    }

    @Override
    public List<IExternalMitmSite> getExternalMitmSites() {
        // Returns the site list stored in preferences as is.
        return mPersistenceManager.getExternalSites();
    }

    /**
     * The first interface whose lowercase name starts with "wlan" or "eth" decides the result: a
     * null hardware address gives "", otherwise bytes are joined with colons, e.g. {0x02, 0x1A}
     * gives "02:1A". No match gives "", and an exception gives BAD_BSSID.
     */
    public String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                String name = nif.getName().toLowerCase();
                if (name.startsWith("wlan") || name.startsWith("eth")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder macAddress = new StringBuilder();
                    for (byte b : macBytes) {
                        macAddress.append(String.format("%02X:", b));
                    }

                    // Drops the trailing colon left by the loop; the check keeps an empty byte
                    // array from failing.
                    if (macAddress.length() > 0) {
                        macAddress.deleteCharAt(macAddress.length() - 1);
                    }
                    return macAddress.toString();
                }
            }
        } catch (Exception ex) {
            SbmLogger.logWarning("Failed to get device mac address");
            return BAD_BSSID;
        }
        return "";
    }

    /**
     * Returns the BSSID and SSID of the connected wifi network as a JSON string.
     */
    public String getVpnMitigationNetworkData()
    {
        WifiInfo wifiInfo;
        JsonObject json = new JsonObject();
        try {
            // Without a manager the result is "{}"; an exception during collection returns
            // whatever properties were added before it.
            if (mWifiManager == null)
            {
                return json.toString();
            }
            wifiInfo = mWifiManager.getConnectionInfo();
            json.addProperty("BSSID", wifiInfo.getBSSID());
            json.addProperty("ssid", getConnectedWifiSsid(wifiInfo));
        } catch (Exception ex) {
            SbmLogger.logWarningWithException("Could not collect vpn mitigation wifi network data.", ex);
        }
        return json.toString();
    }

    @Override
	public String headersListToString(List<String> hlist)
	{
		StringBuilder srt = new StringBuilder();
		if (hlist != null && hlist.size() > 0)
		{
			for(String header: hlist)
			{
			    srt.append(header);
				srt.append(";");
			}
		}
		if (srt.length() >0)
		{
			srt.setLength(srt.length() -1);
		}
		return srt.toString();
	}

    @Override
    public IHttpResponse httpGet(String url, String[] headers)
    {
        // The headers argument is forwarded with the request.
        Response okResponse = getMtpHttpClient().get(url, headers);
        // Wraps the OkHttp response in the IHttpResponse adapter that the interface returns.
        return new HttpResponseImpl(okResponse);
    }

    @Override
    public IHttpResponse httpGetNoPublicKey(String url, String[] headers)
    {
        Response okResponse = getMtpHttpClientNoPublicKey().get(url, headers);
        return new HttpResponseImpl(okResponse);
    }

    /**
     * ORs the VPN transport flag across all networks, so one VPN network among several gives
     * "true"; NOT_VPN is only logged. The answer is a string because it is written as a JSON
     * property.
     */
    public String isVpnConnected() {
        Network[] networks = mConnectivityManager.getAllNetworks();
        boolean isVPN_used = false;
        boolean isVPNUsed;
        boolean isNOTVPNUsed;

        SbmLogger.logInfo(String.format("Network count: %s", networks.length));
        for (Network network : networks) {
            NetworkCapabilities networkCapabilities = mConnectivityManager.getNetworkCapabilities(network);
            isVPNUsed = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            isVPN_used = isVPN_used | isVPNUsed;
            isNOTVPNUsed = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
            SbmLogger.logInfo(String.format("[ %s ]: uses vpn: %s; " +
                    " not vpn: %s", network.toString(), isVPNUsed, isNOTVPNUsed));
        }
        return (isVPN_used) ? "true" : "false";
    }


    @Override
	public boolean isWifiConnected()
	{
		boolean res = false;
		NetworkInfo activeNetwork = mConnectivityManager.getActiveNetworkInfo();
		if ( activeNetwork != null
		     && activeNetwork.isConnected() && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
        {
            res = true;
		}
		return res;
	}

    /**
     * Hashes the key with SHA-256 and asks the threat store whether that hash has a network
     * certificate entry; any exception is logged and gives false.
     */
    public boolean isWifiWhiteListPublicKey(String publicKey){

        try
        {
            String hash = mCommonUtils.sha256(publicKey);
            return mBasicThreatDao.hasNetworkCertificateThreat(hash);
        }
        catch (Exception ex)
        {
            SbmLogger.logErrorWithException(String.format("Error parsing public key: %s", publicKey), ex);
            return false;
        }
    }

    /**
     * Clears the stored time for the current BSSID so the next isCaptiveNetwork call probes again.
     */
    public void resetCurrentBssidTime() {
        SbmLogger.logInfo("resetCurrentBssidTime");
        String bssid = getConnectedWifiBssid();
        mNetworkConnectionsCache.put(bssid,null);
    }

    public String sha256(String publicKey) {
        return mCommonUtils.sha256(publicKey);
    }

    @Override
    public boolean shouldCheckExternalSites() {
        return mPersistenceManager.getBoolean(DevicePreferences.BooleanSettingKey.MITM_CHECK_EXTERNAL_SITES);
    }

    /**
     * Adds an unseen BSSID with a null time so its first check runs, while a known BSSID keeps its
     * time so a reconnect inside the window skips the probe. BAD_BSSID is always reset, because it
     * can stand for different networks.
     */
    public void updateConnectionChange()
    {
        String bssid;

        SbmLogger.logVerbose("updateConnectionsCache");
        bssid = getConnectedWifiBssid();

        if (BAD_BSSID.equals(bssid) || !mNetworkConnectionsCache.containsKey(bssid))
        {
            mNetworkConnectionsCache.put(bssid, null);
            SbmLogger.logVerbose(String.format("updateConnectionsCache: enter new bssid [%s] to cache", bssid));
        }
        else
        {
            SbmLogger.logVerbose(String.format("updateConnectionsCache: bssid [%s] already exists", bssid));
        }
    }

    /**
     * Same Wi-Fi fields as getWifiDetails, without location; a null info gives an empty object,
     * and IpAddress is written as the raw integer WifiInfo returns.
     */
    public JsonObject wifiInfoToJson(WifiInfo wifiInfo) {
        JsonObject json = new JsonObject();
        if (wifiInfo != null) {
            json.addProperty("BSSID", wifiInfo.getBSSID());
            json.addProperty("MacAddress", getMacAddress());
            json.addProperty("SSID", getConnectedWifiSsid(wifiInfo));
            json.addProperty("HiddenSSID", wifiInfo.getHiddenSSID());
            json.addProperty("IpAddress", wifiInfo.getIpAddress());
            json.addProperty("LinkSpeed", wifiInfo.getLinkSpeed());
            json.addProperty("NetworkId", wifiInfo.getNetworkId());
            json.addProperty("Rssi", wifiInfo.getRssi());
            json.addProperty("SupplicantState", wifiInfo.getSupplicantState() != null ? wifiInfo.getSupplicantState().toString() : null);
        }
        return json;
    }

    @Override
    public JsonObject addDefaultConnectionData(JsonObject jsonData, @Nullable ICaptiveResult captiveResult){
        if (jsonData == null){
            jsonData = new JsonObject();
        }
        if (!jsonData.has(CONNECTION_DATA)){
          jsonData.add(CONNECTION_DATA, new JsonObject());
        }

        if (captiveResult != null){
            jsonData.getAsJsonObject(CONNECTION_DATA).addProperty(TAMPERED, captiveResult.isTampered());
        }
        return jsonData;
    }
	
    @Override
    public FastMtpHttpClient getMtpHttpClient() {
        return mSecuredHttpClientProvider.get();
    }

    @Override
    public FastMtpHttpClient getMtpHttpClientNoPublicKey() {
        try
        {
            return new FastMtpHttpClient(builderProvider.get(), "GallaRixMobileSDK", null, this, mInterceptor);
        }
        catch (Exception ex){
            SbmLogger.logErrorWithException("Error occurred while creating wookie client", ex);
        }
        return null;
    }

    @Override
    public void logException(Throwable ex) {
    }

    @Override
    public JsonObject getWifiDetails()
    {
        JsonObject json = new JsonObject();
        WifiInfo wifiInfo;

        if (mWifiManager == null)
        {
            return json;
        }

        try {
            wifiInfo = mWifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                json.addProperty("BSSID", wifiInfo.getBSSID());
                json.addProperty("MacAddress", getMacAddress());
                json.addProperty("SSID", getConnectedWifiSsid(wifiInfo));
                json.addProperty("HiddenSSID", wifiInfo.getHiddenSSID());
                json.addProperty("IpAddress", wifiInfo.getIpAddress());
                json.addProperty("LinkSpeed", wifiInfo.getLinkSpeed());
                json.addProperty("NetworkId", wifiInfo.getNetworkId());
                json.addProperty("Rssi", wifiInfo.getRssi());
                json.addProperty("SupplicantState", wifiInfo.getSupplicantState() != null ? wifiInfo.getSupplicantState().toString() : null);
            }

            if (mPersistenceManager.shouldCollectGeoLocation()){
                json.add("location", getGeoLocation());
            }

        } catch (Exception ex) {
            SbmLogger.logWarningWithException("Could not collect wifi network data.", ex);
        }
        return json;
    }

    @Override
    public CaptiveResult isCaptiveNetwork() {
        CaptiveResult ret;
        if (isWifiConnected() && timeToCheckCaptive()) {
            // The epoch-millisecond date parameter makes each probe URL distinct, e.g. "...?date="
            // followed by the current time.
            ret = isCaptiveNetwork(mCaptiveCheckUrl + "?date=" + new Date().getTime());
        } else {
            ret = new CaptiveResult();
            ret.setCaptive(false);
        }
        return ret;
    }

    @Override
    public JsonArray printCert(X509Certificate[] chain)
    {
        JsonArray jArr = new JsonArray();
        JsonObject jSONItem;
        for (X509Certificate cert : chain) {
            SbmLogger.logInfo("");
            SbmLogger.logInfo("\tCertificate for: " + cert.getSubjectDN());
            SbmLogger.logInfo("\tCertificate issued by: " + cert.getIssuerDN());
            SbmLogger.logInfo("\tThe certificate is valid from " + cert.getNotBefore()
                    + " to " + cert.getNotAfter());
            SbmLogger.logInfo("\tCertificate SN# " + cert.getSerialNumber());
            SbmLogger.logInfo("\tGenerated with " + cert.getSigAlgName());
            try {
                MessageDigest md;
                md = MessageDigest.getInstance("SHA-256");

                String sha256 = encodeHex(md.digest(cert.getEncoded()));
                SbmLogger.logInfo("\tSHA256 Thumbprint " + sha256);
            } catch (Exception ex) {
                SbmLogger.logWarning("Could not calculate SHA-256 thumbprint of certificate. " + ex.getMessage());
            }

            jSONItem = new JsonObject();
            jSONItem.addProperty("SigAlgName", cert.getSigAlgName());
            jSONItem.addProperty("SigAlgOID", cert.getSigAlgOID());
            jSONItem.addProperty("Type", cert.getType());
            jSONItem.addProperty("SerialNumber", cert.getSerialNumber());
            jSONItem.addProperty("Version", cert.getVersion());
            jSONItem.addProperty("IssuerDN", cert.getIssuerDN().toString());
            jSONItem.addProperty("NotAfter", cert.getNotAfter().toString());
            jSONItem.addProperty("NotBefore", cert.getNotBefore().toString());
            jSONItem.addProperty("SubjectDN", cert.getSubjectDN().toString());
            jArr.add(jSONItem);
        }
        return jArr;
    }

    /**
     * @param networkInfoStack - not in use
     * @param url   - the url to check if captive
     */
    @Override
    public CaptiveResult isCaptive(List<DeviceProperty> networkInfoStack, String url) {
        CaptiveResult result = isCaptiveNetwork(url);
        if (result.getErrorMessage() != null)
        {
            SbmLogger.logInfo("Could not decide if user is using walled garden connection");
        }
        return result;
    }

    @Override
    public CaptiveResult isCaptive(List<DeviceProperty> networkInfoStack, IHttpResponse response, String url)
    {
        CaptiveResult result;

        // check for redirect in headers
        result = checkCaptiveRedirect(response, url);
        if (result == null)
        {
            // try in content
            result = new CaptiveResult();
            ArrayList<String> arrRedirectUrl = new ArrayList<>();
            arrRedirectUrl.add(url);  // add first url
            result.setRedirectUrls(arrRedirectUrl);
            try {
                isCaptiveContent(result, response.body());
            } catch (Exception ex) {
                SbmLogger.logWarningWithException("failed to get content from http response", ex);
                String msg = "Could not read response content. " + getMessage(ex);
                result.setCaptive(true);
                result.setErrorMessage(msg);
            }
        }

        return result;
    }

    @Nullable
    private CaptiveResult isCaptiveNetwork(String startURL) {
        ArrayList<String> redirectUrls = new ArrayList<>();
        return isCaptiveNetwork(startURL, redirectUrls);
    }

    /**
     * this method returns CaptiveResult object that contains data like is captive, error messages, page content, redirects and more
     * the method tries to read page content and move over redirects until the final http response in the chain
     * @param startURL the URL to check
     * @return the CaptiveResult object
     */
    private CaptiveResult isCaptiveNetwork(String startURL, ArrayList<String> redirectUrls) {
        SbmLogger.logVerbose("starting isCaptiveNetwork startURL:", startURL);

        int redirectCount= 0;
        String nextUrl = startURL;
        Response okResponse = null;
        CaptiveResult result = new CaptiveResult();
        result.setRedirectUrls(redirectUrls);
        int responseCode;
        String errorMessage;
        try {
            // Continues while the previous response gave a Location and fewer than
            // MAX_REDIRECTS_COUNT requests have been made.
            while (!StringUtils.isEmpty(nextUrl) && redirectCount < MAX_REDIRECTS_COUNT ) {
                redirectCount++;
                // Every requested URL is recorded in order, so the result's list mirrors the hops
                // actually taken.
                redirectUrls.add(nextUrl);
                SbmLogger.logVerbose("About to connect to:", nextUrl);
                okResponse = mInsecureMtpHttpClientProvider.get().execute(nextUrl, null);
                // Location is read before the code is checked, so a 2xx response that also carries
                // Location is inspected and then followed too.
                nextUrl = getLocationURLFromHeader(okResponse);
                SbmLogger.logVerbose("got redirect url:", nextUrl);
                responseCode = okResponse.code();
                SbmLogger.logInfo ("Response code: " + responseCode);
                // 200 to 399 continue the chain. isSuccessful is false for 3xx, so only 2xx bodies
                // reach isCaptiveContent, and a later 2xx hop overwrites an earlier verdict.
                if (HttpURLConnection.HTTP_OK <= responseCode && responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                    if (okResponse.isSuccessful()) {
                        try {
                            String contentString = okResponse.body().string();
                            isCaptiveContent(result, contentString);
                        } catch (Exception ex) {
                            // An unreadable 2xx body ends the chain as captive; the finally block
                            // still closes this response after the return.
                            result.setCaptive(true); // failed to read response - mark as captive
                            errorMessage = "Could not read response content. Response code: " + responseCode;
                            SbmLogger.logWarning(errorMessage);
                            result.setErrorMessage(errorMessage);
                            return updateConnectionCacheWithCaptiveCheck(result);
                        }
                    }
                    // Closes each hop before the next request; the finally block closes the last
                    // response again.
                    okResponse.close();
                } else {
                    // A 1xx or 4xx/5xx code ends the chain as a network error with captive left
                    // false, which updateConnectionCacheWithCaptiveCheck then caches as a clean
                    // check.
                    errorMessage = "Failed to check captive, got error response code: " + responseCode;
                    SbmLogger.logWarning(errorMessage);
                    result.setErrorMessage(errorMessage);
                    result.setNetworkError(true);
                    return updateConnectionCacheWithCaptiveCheck(result);
                }
            }
        } catch (Exception ex) {
            // Connection failures yield a non-captive network-error result carrying the exception
            // text.
            SbmLogger.logWarningWithException("Failed to check captive. ", ex);
            result.setErrorMessage(getMessage(ex));
            result.setCaptive(false);
            result.setNetworkError(true);
            logException(ex);
        } finally {
            if (okResponse != null) {
                okResponse.close();
            }
        }
        // The cache is updated on every path that reaches here, including a chain stopped by the
        // redirect cap.
        return updateConnectionCacheWithCaptiveCheck(result);
    }

    /**
     * holds the captive result values
     */
    public static class CaptiveResult implements ICaptiveResult{

        private boolean mCaptive = false; // stores if this is captive
        private boolean mTampered = false; // set when the page contains one of the check tokens
        private String mErrorMessage; // stores error if found
        private boolean mNetworkError = false; // set on a network or response error
        private ArrayList<String> mRedirectUrls;
        private String mPageContent; // the plain text data from the response

        public String getErrorMessage() {
            return mErrorMessage;
        }

        @Override
        public String getPageContent() {
            return mPageContent;
        }

        @Override
        public ArrayList<String> getRedirectUrls() {
            return mRedirectUrls;
        }

        @Override
        public boolean isCaptive() {
            return mCaptive;
        }

        @Override
        public boolean isNetworkError() {
            return mNetworkError;
        }

        @Override
        public boolean isTampered() {
            return mTampered;
        }

        public void setCaptive(boolean captive) {
            mCaptive = captive;
        }

        public void setErrorMessage(String errorMessage) {
            mErrorMessage = errorMessage;
        }

        public void setNetworkError(boolean networkError) {
            mNetworkError = networkError;
        }

        @Override
        public void setPageContent(String pageContent) {
            mPageContent = pageContent;
        }

        @Override
        public void setRedirectUrls(ArrayList<String> redirectUrls) {
            mRedirectUrls = redirectUrls;
        }

        public void setTampered(boolean tampered) {
            mTampered = tampered;
        }

        @Override
        public String toString() {
            // Includes the full page content, so log lines built from it can be as long as the
            // fetched page.
            return "Captive: " + mCaptive + ", networkError: " + mNetworkError + ", errorMessage: " + mErrorMessage + " redirectUrls: " + mRedirectUrls + " , content: " + mPageContent;
        }
    }

    @Override
    public String getMitmSiteDomain(){
        // Returns a fixed domain label.
        return "bosko";
    }
}
