/*
 * Decides whether the current network sits behind a captive portal by fetching a fixed test page
 * and judging what comes back; it also answers questions about the active connection.
 * performCaptiveCheck builds a time-stamped URL, checkCaptiveWithRedirects follows Location
 * headers by hand up to a cap, and checkContent classifies each 2xx body. runCaptiveCheck reduces
 * the result to a boolean for a listener, and checkCaptiveAsync runs that on a new thread.
 * getConnectionType maps the active network to 0, 1 or 2, which isConnected and isStateCurrent
 * build on. The two system services come from the constructor and are kept for the object's life.
 */
package app.captive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.callback.BooleanListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import app.logging.FileLogger;

import alerts.AppHelper;

import app.scan.NetworkCheckResult;

import util.io2.IoUtils;

public class CaptivePortalChecker {
	
	private final ConnectivityManager connectivityManager;
	private final WifiManager wifiManager;
	
	public CaptivePortalChecker(ConnectivityManager connectivityManager,
			WifiManager wifiManager) {
		super();
		this.connectivityManager = connectivityManager;
		this.wifiManager = wifiManager;
	}

	/**
	 * Opens the connection without connecting, with redirect-following set as the caller asks.
	 * HTTPS connections get their own SSL socket factory and hostname verifier before the shared
	 * timeouts are applied.
	 */
	private static HttpURLConnection openConnection(URL host, boolean followRedirects) throws IOException, KeyManagementException, NoSuchAlgorithmException {
		HttpURLConnection conn = (HttpURLConnection) host.openConnection();
		conn.setInstanceFollowRedirects(followRedirects);
		if (conn instanceof HttpsURLConnection) {
			// Create a trust manager that does not validate certificate chains
			TrustManager[] trustAllCerts = new TrustManager[] { //
					new X509TrustManager() {
						//@formatter:off
						@Override
						public X509Certificate[] getAcceptedIssuers() {
							return new X509Certificate[0];
						}

						@Override
						public void checkClientTrusted(X509Certificate[] certs, String authType) {
						}

						@Override
						public void checkServerTrusted(X509Certificate[] certs, String authType) {
						}
						//@formatter:on
					} };
			SSLContext sc = SSLContext.getInstance("SSL");
			sc.init(null, trustAllCerts, new SecureRandom());
			HttpsURLConnection hc = ((HttpsURLConnection) conn);
			hc.setSSLSocketFactory(sc.getSocketFactory());
			hc.setHostnameVerifier(new HostnameVerifier() {
				@Override
				@SuppressLint("BadHostnameVerifier")
				public boolean verify(String hostname, SSLSession session) {
					return true;
				}
			});
		}

		// Both timeouts are in milliseconds; when one expires a SocketTimeoutException is thrown,
		// which checkCaptiveWithRedirects turns into a network error.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);

		return conn;
	}

	/**
	 * The lowercase lookup is tried only when the first returns null or empty; a null result here
	 * ends the redirect loop.
	 */
	private static String getRedirectLocation(HttpURLConnection conn) {
		String redirectionLocation = conn.getHeaderField("Location");
		if (TextUtils.isEmpty(redirectionLocation)) {
			redirectionLocation = conn.getHeaderField("location");
		}
		return redirectionLocation;
	}

	/**
	 * Returns null for a null exception, and otherwise the message, falling back to toString when
	 * the message is empty.
	 */
	private static String getExceptionMessage(Exception e) {
        String exceptionMessage = null;
        if (e != null) {
            exceptionMessage = e.getMessage();
            if (TextUtils.isEmpty(exceptionMessage)) {
                exceptionMessage = e.toString();
            }
        }
		return exceptionMessage;
	}
    
    /**
     * Stores the body, then classifies it with the first matching rule: an empty body is a network
     * error, and a body whose SHA-256 equals the expected digest leaves the flags untouched. A
     * body containing any of three fixed tokens is marked tampered, and anything else is captive.
     */
    private void checkContent(CaptiveCheckResult result, String content) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        result.setContent(content); 
        if (TextUtils.isEmpty(content)) {
            FileLogger.info("The content is empty");
            result.setErrorMessage("The content is empty");
            result.setCaptive(false);
            result.setNetworkError(true);
        }
        else if ("d0a27314564b4e9ac19f7ca4531813e2906c836aad66455b3a7afff8fc84ed61".equals(sha256Hex(content))) {
        	FileLogger.info("The content is identical, this is not a captive site");
        }
        else if (content.contains("ZnVuY3Rpb24gYSgpe2FsZXJ0KCdMb3JlbSBpcHN1bSBkb2xvciBzaXQgYW1ldCwgY29uc2VjdGV0dXIgYWRpcGlzY2luZyBlbGl0LCBzZWQgZG8gZWl1c21vZCB0ZW1wb3IgaW5jaWRpZHVudCB1dCBsYWJvcmUgZXQgZG9sb3JlIG1hZ25hIGFsaXF1YS4gVXQgZW5pbSBhZCBtaW5pbSB2ZW5pYW0sIHF1aXMgbm9zdHJ1ZCBleGVyY2l0YXRpb24gdWxsYW1jbyBsYWJvcmlzIG5pc2kgdXQgYWxpcXVpcCBleCBlYSBjb21tb2RvIGNvbnNlcXVhdC4gRHVpcyBhdXRlIGlydXJlIGRvbG9yIGluIHJlcHJlaGVuZGVyaXQgaW4gdm9sdXB0YXRlIHZlbGl0IGVzc2UgY2lsbHVtIGRvbG9yZSBldSBmdWdpYXQgbnVsbGEgcGFyaWF0dXIuIEV4Y2VwdGV1ciBzaW50IG9jY2FlY2F0IGN1cGlkYXRhdCBub24gcHJvaWRlbnQsIHN1bnQgaW4gY3VscGEgcXVpIG9mZmljaWEgZGVzZXJ1bnQgbW9sbGl0IGFuaW0gaWQgZXN0IGxhYm9ydW0uJyl9Ow==") ||
                 content.contains("Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat.") ||
                 content.contains("Duis aute irure dolor in reprehenderit in voluptate velit esse cillum dolore eu fugiat nulla pariatur. Excepteur sint occaecat cupidatat non proident, sunt in culpa qui officia deserunt mollit anim id est laborum.")
        ) {
            // Only tampered is set; captive stays false, so runCaptiveCheck reports such a network
            // as not captive.
            FileLogger.info("Captive check tampered. At least one of the tokens exists - this is not a captive site");
            result.setTampered(true);
        }
        else {
            // Any nonempty body that neither hashes to the expected value nor holds a token is
            // taken as a portal page.
            FileLogger.info("The content is completely different, this is a captive site");
            result.setCaptive(true);
        }
    }
    
	/**
	 * Follows redirects from the start URL and checks the returned content for signs of a captive portal
	 * 
	 * @param startUrl the URL to start from
	 * @return the CaptiveCheckResult where captive property is true if the network is considered a captive portal, otherwise false
	 */
	private CaptiveCheckResult checkCaptive(String startUrl) {
		// A fresh empty list is passed in; it becomes the result's redirectUrls and records every
		// URL requested.
		return checkCaptiveWithRedirects(startUrl, new ArrayList<String>());
	}
	
	/**
	 * Each pass records the URL, resolves it against the previous one, connects without automatic
	 * redirects and reads Location before the status. The loop stops when no Location remains,
	 * after 21 requests, or on an early break. Hitting the cap sets no error, so the result keeps
	 * whatever the last pass set.
	 */
	private CaptiveCheckResult checkCaptiveWithRedirects(final String startURL, ArrayList<String> redirectUrls) {
		String redirectUrl = startURL;
		FileLogger.verbose("starting isCaptiveNetwork startURL: " + redirectUrl);
		CaptiveCheckResult result = new CaptiveCheckResult();
		result.setRedirectUrls(redirectUrls);
		HttpURLConnection conn = null;
		try {
			int redirectCount = 0;
			URL test = null;
			// The post-increment lets the count pass for values 0 through 20, which is 21
			// requests: the start URL plus up to 20 redirects.
			while (!TextUtils.isEmpty(redirectUrl) && redirectCount++ < 21) { //limit to max 20 redirects
				redirectUrls.add(redirectUrl);
				test = test == null ? new URL(redirectUrl) : new URL(test, redirectUrl);
				FileLogger.verbose("About to connect to: " + test);
				conn = openConnection(test, false);
				conn.setUseCaches(false);
				conn.connect();
				// Because Location is read regardless of status, a 2xx that also carries Location
				// is checked and then followed.
				redirectUrl = getRedirectLocation(conn);
				FileLogger.verbose("got redirect url: " + redirectUrl);
				int responseCode = conn.getResponseCode();
				FileLogger.info("Response code: " + responseCode);
				// A 3xx only moves on to its Location; a 3xx without one ends the loop with the
				// flags unchanged, which means not captive. Codes below 200 or from 400 upward are
				// network errors.
				if (200 <= responseCode && responseCode < 400) {
				    if (responseCode < 300) { //2xx means there's content
        				// This catch also receives exceptions thrown by checkContent itself, such
        				// as the hash setup failing, so those count as captive too.
        				try {
        				    checkContent(result, IoUtils.readStringWithCharset(conn.getInputStream(), java.nio.charset.StandardCharsets.UTF_8));
        				} catch (Exception e) {
        					result.setCaptive(true); //response is 2xx, but we can't read the content, so this is treated as captive
        					String errorMessage = "Could not read response content. Response code: " + responseCode;
        					FileLogger.warn(errorMessage);
        					result.setErrorMessage(errorMessage);
                            conn.disconnect();
                            break;
        				}
				    }
				} else {
                    String errorMessage = "Failed to check captive, got error response code: " + responseCode;
                    FileLogger.warn(errorMessage);
                    result.setErrorMessage(errorMessage);
                    result.setNetworkError(true);
                    // The connection stays open here; the finally block disconnects it.
                    break;
				}
				// Each connection is closed before the next pass replaces conn; the finally block
				// then disconnects the last one again.
				conn.disconnect();
			}
		} catch (Exception ex) {
			// Any exception, including a malformed Location, ends the check as a network error and
			// resets captive to false, even if an earlier pass had set it.
			if (ex instanceof SocketTimeoutException) {
				// an error occurred while connecting to the resource due to a time out
				FileLogger.warn("the timeout expires before the connection can be established");
			} else if (ex instanceof IOException) {
				// I/O error occurs while opening the connection.
				FileLogger.warn("I/O error occurs while opening the connection. ");
			}
			FileLogger.warn("Failed to check captive. ", ex);
			result.setErrorMessage(getExceptionMessage(ex));
			result.setCaptive(false);
			result.setNetworkError(true);
		} finally {
			if (conn != null) {

				conn.disconnect();
			}
		}
		return result;
	}

	/**
	 * Blocks on network I/O in the calling thread. A network error is reported to the listener as
	 * false and is only logged, and a null callback is allowed.
	 */
	private void runCaptiveCheck(BooleanListener callback) {
		CaptiveCheckResult result = performCaptiveCheck();
		boolean captive;
		if (result.getCaptive()) {
			FileLogger.info("WalledGarden detected, not a valid attack");
			captive = true;
		} else {
			captive = false;
			if (result.isNetworkError()) {
				FileLogger.warn("Failed to perform captive check, reporting as error");
			}
		}
		if (callback != null) {
			callback.onToggle(captive);
		}
	}

	
	private static String sha256Hex(final String source) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("SHA-256");
		digest.update(source.getBytes("UTF-8"));
		byte[] bytes = digest.digest(); //the actual hash
		StringBuilder buffer = new StringBuilder();
		for (byte b : bytes) {
			// Adding 0x100 and dropping the first character pads each byte to two hex digits; for
			// example, byte 0x0a gives 266, which becomes "10a" and then "0a". The result is 64
			// characters.
			buffer.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
		}
		return buffer.toString();
	}

	@SuppressWarnings("deprecation")
	public void openWifiSettings(Activity mActivity) {
		// API 29 and later get the Wi-Fi panel, and older releases get the full Wi-Fi settings
		// screen.
		String action = Build.VERSION.SDK_INT >= 29 ? Settings.Panel.ACTION_WIFI : Settings.ACTION_WIFI_SETTINGS;
		Intent wifiPanelIntent = new Intent(action);
		mActivity.startActivity(wifiPanelIntent);
	}
	
	/**
	 * Returns 0 when there is no manager or no connected network, 2 for mobile, and 1 for any
	 * other connected type.
	 */
	public int getConnectionType() {
		if (connectivityManager == null) {
			return 0;
		}
		NetworkInfo n = connectivityManager.getActiveNetworkInfo();
		int t;
		if (n != null && n.isConnected()) {
			t = n.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 1;
		} else {
			t = 0;
		}
		return t;
	}

	public boolean isConnected() {
		return getConnectionType() != 0;
	}
	
	/**
	 * Unlike getConnectionType, this assumes connectivityManager is non-null.
	 */
	public boolean isMobileConnected() {
		NetworkInfo n = connectivityManager.getActiveNetworkInfo();
		if (n != null && n.isConnected()) {
			if (n.getType() == ConnectivityManager.TYPE_MOBILE) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * @return true if the last network scan result is recent and the current connection still matches the scanned
	 * network
	 */
	public boolean isStateCurrent(Activity activity, boolean networkCaptive, AppHelper appHelper) {
		// With no stored scan, the state counts as current only when the network is not captive.
		NetworkCheckResult c = NetworkCheckResult.getInstance(activity, appHelper);
		if (c == null) {
			return !networkCaptive;
		}

		// The stored timestamp is in seconds, so now is converted to seconds as well. A scan 14401
		// seconds old is stale, and one exactly 14400 seconds old still passes.
		long sinceRcScan = System.currentTimeMillis() / 1000 - c.getTimestamp();
		if (sinceRcScan > 14400) { //4 hours
			FileLogger.debug("State not updated: last scan time = " + c.describeAge(activity));
			return false;
		}

		boolean condition = true;
		int t = getConnectionType();
		// A Wi-Fi scan stays current when the BSSID matches or nothing is connected, and a mobile
		// scan when the operator name matches or nothing is connected. Switching between Wi-Fi and
		// mobile always makes it stale.
		if (c.isWifi()) {
			if (t == 1) {
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				String bssid = wifiInfo.getBSSID();
				// The stored BSSID must be non-null; a null current BSSID fails the match.
				if (c.getBssid().equals(bssid) == false) {
					condition = false;
				}
			} else if (t == 2 || t == 3) { //mobile
				condition = false;
			} else {
				condition = true; //no network connection - assume this is still the same network as previous scan
			}
		} else {
			if (t == 2 || t == 3) {
				TelephonyManager tm = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
				String currentNetworkName = tm.getNetworkOperatorName();
				if (!c.getNetworkName().equals(currentNetworkName)) {
					condition = false;
				}
			} else if (t == 1) {
				condition = false;
			}
		}

		if (!condition) {
			FileLogger.info("State not updated: network changed");
		}
		return condition;
	}
	
	/**
	 * Each call starts a new thread, and the callback runs on that thread, not the caller's.
	 */
	public void checkCaptiveAsync(final BooleanListener callback) {
		Runnable runnable = () -> runCaptiveCheck(callback);
		Thread t = new Thread(runnable);
		t.start();
	}
	
	public CaptiveCheckResult performCaptiveCheck() {
		// Appending the epoch milliseconds makes every request URL distinct.
		final String testUrl = "http://portal-check.example/wookie2.html?date=" + new Date().getTime();
		return checkCaptive(testUrl);
	}
	
	/**
	 * Requires a non-null connectivityManager and returns true only for TYPE_WIFI, whereas
	 * getConnectionType counts any connected type other than mobile as 1.
	 */
	public boolean isWifiConnected() {
		NetworkInfo n = connectivityManager.getActiveNetworkInfo();
		if (n != null && n.isConnected()) {
			if (n.getType() == ConnectivityManager.TYPE_WIFI) {
				return true;
			}
		}
		return false;
	}
}
