/*
 * Runs the Android VPN service that routes device traffic, apart from excluded apps and networks,
 * into a local interface and hands it to a VpnSdkManager tunnel and a DnsResponder resolver.
 * Static helpers such as startService, stopService, setSafeDns and the CGC and MITM requests send
 * intents whose actions are the host package name plus a fixed suffix, and onStartCommand
 * dispatches them under the class lock. start builds tunnel settings from the exclusion lists,
 * dummy local addresses and fake DNS servers that updateFakeDNSMapping ties to the real ones,
 * calls establish, then starts the tunnel and resolver on the manager's socket. Network, DNS,
 * captive portal, reader error and revoke callbacks either stop and later start the service again
 * or run the restart task, which retries until it succeeds or gives up. The binder returned by
 * onBind forwards policy settings to other SDK classes and can replace the exclusion lists, which
 * are static, persisted in EncryptedPrefs and guarded by vpnParamsCS.
 */
package com.velrino.vpnsdk.dns;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.Network;
import android.net.Uri;
import android.net.VpnService;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;
import android.system.OsConstants;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.Keep;

import com.velrino.urlrsdk.IUrlReputationSdkEvents;
import com.velrino.urlrsdk.IUrlReputationSdkEvents.OnpState;
import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.urlrsdk.ZeroPhishingManager;
import com.velrino.urlrsdk.engines.YaraEngine;
import com.velrino.urlrsdk.manager.URLFInfo;
import com.velrino.urlrsdk.model.ActionResolver;
import com.velrino.urlrsdk.model.Policy;
import com.velrino.urlrsdk.model.UrlrInspections;
import com.velrino.urlrsdk.model.UrlrStatistics;
import com.velrino.urlrsdk.utils.CaptivePortalChecker;
import com.velrino.urlrsdk.utils.EncryptedCertStore;
import com.velrino.urlrsdk.utils.EncryptedPrefs;
import com.velrino.urlrsdk.utils.IpUtils;
import com.velrino.urlrsdk.utils.IpUtils.AddressFamily;
import com.velrino.urlrsdk.utils.IpUtils.Cidr;
import com.velrino.urlrsdk.utils.IpUtils.Ipv4Cidr;
import com.velrino.urlrsdk.utils.IpUtils.Ipv6Cidr;
import com.velrino.urlrsdk.utils.ConnectivityUtils;
import com.velrino.urlrsdk.utils.UrlLog;
import com.velrino.urlrsdk.utils.ValidNetworkListeners;
import com.velrino.urlrsdk.utils.ValidNetworkWatcher;
import com.velrino.urlrsdk.utils.ValidNetworkCallbackWatcher;
import com.velrino.vpnsdk.VpnSdkManager;
import com.velrino.vpnsdk.log.LogController;
import com.velrino.vpnsdk.model.DnsParams;
import com.velrino.vpnsdk.model.LoginLogDetails;
import com.velrino.vpnsdk.model.NemoTunnelType;
import com.velrino.vpnsdk.model.NetworkRoutes;
import com.velrino.vpnsdk.model.OvpnParameters;
import com.velrino.vpnsdk.model.TunnelConfiguration;
import com.velrino.vpnsdk.model.TunnelSettings;
import com.velrino.vpnsdk.model.TunnelType;
import com.velrino.vpnsdk.model.UrlrConfiguration;
import com.velrino.vpnsdk.model.VpnGwConfiguration;
import com.velrino.vpnsdk.model.VpnSdkSettings;
import com.velrino.vpnsdk.utils.ThreadUtils;
import com.velrino.vpnsdk.utils.Utils;

import java.math.BigInteger;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import app.network4.NetworkStateListener;
import app.network4.NetworkStateListener.NetworkState;
import app.network4.ReaderErrorListener;
import app.network4.SocketProtector;
import app.resources2.StringIds;

import static com.velrino.urlrsdk.UrlReputationSdk.LogD;
import static com.velrino.urlrsdk.UrlReputationSdk.LogE;
import static com.velrino.urlrsdk.UrlReputationSdk.LogI;
import static com.velrino.urlrsdk.UrlReputationSdk.LogV;
import static com.velrino.urlrsdk.UrlReputationSdk.LogW;

/*
* The SDK interface class between the application and the native APIs
*/

public class TrafficInterceptorManager extends VpnService implements NetworkStateListener, ReaderErrorListener, SocketProtector, ValidNetworkListeners.OnValidNetworkListener {
    /**
     * Extra keys for intents this service receives and for broadcasts it sends. EXTRA_ON is used
     * both ways: setSafeDns puts the requested state on it, and the status broadcasts put the
     * current state on it next to EXTRA_ENABLED_IN_POLICY.
     */
    private final static String EXTRA_SECRET = "secret";
    static final String EXTRA_CONFIGURATION = "configuration";
    private static final String EXTRA_LOGIN_LOG_DETAILS = "login_log_details";
    public static final String EXTRA_REASON = "com.velrino.vpnsdk.dns.EXTRA_REASON";
    public static final String EXTRA_ON = "com.velrino.vpnsdk.dns.EXTRA_ON";
    public static final String EXTRA_ENABLED_IN_POLICY = "com.velrino.vpnsdk.dns.EXTRA_ENABLED_IN_POLICY";

    /**
     * Tag and label handed to DnsResponder.setSafeDnsPolicy together with the SDK's SafeDNS report
     * directory.
     */
    private final static String SAFE_DNS_TELEMETRY_TAG = "SafeDNS";
    private final static String SAFE_DNS_TELEMETRY_LABEL = "report";

    /**
     * IPv4 tunnel address used only when calculateLocalAddresses finds no free address in the
     * current subnets; the IPv6 one below is used as a /128 on every IPv6-capable tunnel.
     */
    private final static String DUMMY_ADDRESS = "10.254.254.254";
    private final static String DUMMY_ADDRESS6 = "fd00:1:fd00:1:fd00:1:fd00:1";
    /**
     * DUMMY_DNS is the single fake resolver given to DnsResponder.setFakeDNS in init;
     * DUMMY_DNS_ARR holds the four fake resolver addresses the tunnel advertises, each mapped by
     * index to a real server in updateFakeDNSMapping.
     */
    private final static String DUMMY_DNS = "199.203.71.2";
    private final static String[] DUMMY_DNS_ARR = {"199.203.71.1", "199.203.71.2", "199.203.71.3", "199.203.71.4"};

    /**
     * Keys read from the parsed SafeDNS policy JSON; the policy counts as on when either value
     * equals "on".
     */
    private final static String SAFE_DNS_MODE_KEY = "onp_safe_dns_mode";
    private final static String SAFE_DNS_MODE_ADMIN_KEY = "onp_safe_dns_mode_admin";

    /**
     * EncryptedPrefs keys under which saveVPNConfig persists the app and network exclusion lists
     * and from which readVPNConfigApps and readVPNConfigNetworks read them back.
     */
    private final static String EXCLUDED_APPS_KEY = "WORKAROUND_APP_WHITELIST_KEY";
    private final static String EXCLUDED_NETWORKS_LIST_KEY = "EXCLUDED_NETWORKS_LIST_KEY";
    /**
     * Last IPv4 tunnel address picked from the device subnets, or null when the tunnel has no IPv4
     * or no address was chosen; onDnsChanged checks it for collisions with new subnets.
     */
    private static InetAddress localAddress = null;
    /**
     * EXCLUDED_APPS holds configured packages kept out of the VPN and is guarded by vpnParamsCS;
     * SYSTEM_EXCLUDED_APPS is filled by setPackages under its own monitor and only grows, except
     * on the detectARC path, which resets it.
     */
    private final static Set<String> EXCLUDED_APPS = new HashSet<>();
    private final static Set<String> SYSTEM_EXCLUDED_APPS = new HashSet<>();

    /**
     * Configured CIDR strings, IPv4 and IPv6 mixed, merged with EXCLUDED_NETWORKS_LIST_INTERNAL
     * into excluded routes; read and replaced only under vpnParamsCS.
     */
    private final static Set<String> EXCLUDED_NETWORKS_LIST = new HashSet<>();
    /**
     * Lock for EXCLUDED_APPS and EXCLUDED_NETWORKS_LIST, shared by the static loaders, the route
     * calculation and binder updates running on different threads.
     */
    private final static Object vpnParamsCS = new Object();

    @Keep
    private final static String TAG = "TrafficInterceptorMgr";
    /**
     * Priority passed with the URLR tunnel to vpn.addTunnel.
     */
    private static final int URLR_TUNNEL_PRIORITY = 1;
    static final boolean RESTART_IPV4_TO_MIXED_NTW_CHANGE = false;
    /**
     * Network list used when no list, or an empty one, is stored under EXCLUDED_NETWORKS_LIST_KEY;
     * a stored non-empty list replaces it entirely rather than extending it.
     */
    private static final String[] EXCLUDED_NETWORKS_LIST_DEFAULT = {
            "192.168.42.0/24",
            "192.168.43.0/24",
            "192.168.44.0/24",
            "192.168.49.0/24",
            "192.168.45.0/24",
            "192.168.46.0/24",
            "192.168.47.0/24",
            "192.168.48.0/24",
            "100.64.0.0/10",
            "224.0.0.0/3", "240.0.0.0/4", "232.0.0.0/8", "233.0.0.0/9", "233.128.0.0/10",
            "233.192.0.0/11", "233.224.0.0/12", "233.240.0.0/13", "233.248.0.0/14", "233.252.0.0/14",
            "234.0.0.0/8", "239.0.0.0/8"
    };
    /**
     * Networks excluded regardless of configuration; entries containing ':' feed
     * calcExcludedIPv6Routes and the rest feed calcExcludedIPv4Routes.
     */
    private final static String[] EXCLUDED_NETWORKS_LIST_INTERNAL = {
            // IPv6
            "::/128", "::1/128", "100::/64", "2001:10::/28", "2001:db8::/32", "fec0::/10",
            "ff00::/8",
            // IPv4
            "0.0.0.0/8", "127.0.0.0/8", "127.0.53.53/32", "169.254.0.0/16", "192.0.0.0/24",
            "192.0.2.0/24", "198.18.0.0/15", "198.51.100.0/24", "203.0.113.0/24", "224.0.0.0/4",
            "240.0.0.0/4", "255.255.255.255/32",
    };

    /**
     * Packages added to every app exclusion list that is read or set, and on the detectARC path
     * the only system exclusions.
     */
    private final static String[] EXCLUDED_APPS_GOOGLEPLAY = {"com.android.packageinstaller", "com.android.vending",
            "com.google.android.gms", "com.google.android.packageinstaller"};

    /**
     * Set once in start from the context; used to keep this app out of its own VPN and as the
     * session name.
     */
    private static String myAppPackageName = null;
    /**
     * Shared tunnel manager, created lazily by ensureVPN; volatile so the unlocked null check
     * there sees a fully published instance.
     */
    private static volatile VpnSdkManager vpn = null;
    private final static Object vpnLock = new Object();
    /**
     * Single-thread scheduler for captive portal polls, created on the first poll under the class
     * lock.
     */
    private static ScheduledExecutorService execService = null;
    /**
     * Package name and SHA pairs last received through replaceWhitelist; setPackages resends them
     * to DnsResponder whenever the package table is rebuilt.
     */
    private static final List<Pair<String, String>> applicationShas = new ArrayList<>();

    private final static String ON = "on";

    /**
     * Built in start from the URLR tunnel before establish is called; establish and
     * calculateEstablishParams read it, so they rely on start having run at least once in this
     * instance.
     */
    private VpnSdkSettings settings;

    /**
     * Handle of the repeating private DNS check; non-null exactly while a monitor is scheduled.
     */
    private ScheduledFuture<?> privateDnsMonitor;
    /**
     * Raw policy text from the binder; safeDnsPolicyObject below is its parsed form with
     * onp_allow_ttl added, or null when parsing failed, and every apply path requires it to be
     * non-null.
     */
    private String safeDnsPolicy;
    private JSONObject safeDnsPolicyObject;

    /**
     * True after start or a restart brings the resolver up; performStop sets it false again.
     */
    private boolean started = false;
    /**
     * IP families the tunnel is built for; updateNetworkSupport and onNetworkChange refresh them,
     * and both being false makes establish return without building anything.
     */
    private boolean tunnelWithIPv6 = false;
    private boolean tunnelWithIPv4 = false;

    private final DnsResponder dnsResponder = new DnsResponder();
    /**
     * TTL handed to DnsResponder and written into the SafeDNS policy as onp_allow_ttl; starts at
     * 30 and is changed by the binder's setThreadCount.
     */
    private int allowedTtl = 30;
    /**
     * Supplies the network watcher for this service; starting and stopping watching, listener
     * registration and the network reset all go through it.
     */
    private final NetworkWatcherFactory crHolder = new NetworkWatcherFactory();
    /**
     * Created on the thread that constructs the service, so its delayed no-internet task runs on
     * that thread's looper.
     */
    private final Handler noNetworkTimer = new Handler();
    /**
     * Non-null while the service waits for a valid network after a stop; onValidNetworkAvailable
     * clears it.
     */
    private com.velrino.urlrsdk.utils.NetworkStateListener validNetworkWatcher = null;
    /**
     * Set by init and passed to dnsResponder.init on every resolver start.
     */
    private ActionResolver resolver;
    /**
     * Set once all four native libraries have loaded; the binder's isRunning returns it.
     */
    private static volatile boolean sNativeLoaded = false;


    /**
     * START is the first URLR tunnel alone, RESTART a URLR tunnel while settings holds other
     * tunnels, ADD_TUNNEL any non-URLR tunnel; the mode decides where addresses, routes and DNS
     * come from.
     */
    enum EstablishMode {
        START, RESTART, ADD_TUNNEL
    }

    /**
     * Delay after a lost connection before everything is stopped and the service waits for a valid
     * network.
     */
    final static long NO_INTERNET_TIMEOUT = TimeUnit.SECONDS.toMillis(5);
    /**
     * Delay before a failed restart attempt runs again.
     */
    private static final long RESTART_DELAY = TimeUnit.SECONDS.toMillis(3);
    /**
     * Set while a reader-error recovery is queued or running, so further errors in that window are
     * dropped.
     */
    private final AtomicBoolean ReaderExceptionInProgress = new AtomicBoolean(false);
    /**
     * restartInProgress turns performRestart into a no-op while a restart runs; restartCounter
     * counts the attempts of one restart and is reset when it begins and when it ends.
     */
    private final AtomicBoolean restartInProgress = new AtomicBoolean(false);
    private final AtomicInteger restartCounter = new AtomicInteger(0);
    /**
     * Because the counter is incremented at the top of each attempt, failures 1 to 10 are retried
     * and the 11th failure gives up.
     */
    private static final int MAX_RESTART_TRIES = 10;

    /**
     * Tears down the resolver and rebuilds the VPN interface in place, keeping the tunnel manager
     * but giving it a new descriptor; it holds the class lock throughout, so onStartCommand and
     * other class-locked tasks wait for it.
     */
    private final Runnable restart = new Runnable() {
        @Override
        public void run() {
            synchronized (TrafficInterceptorManager.class) {
                try {
                    Context context;
                    LogD(TAG, "restart: #" + restartCounter.incrementAndGet());
                    long currentTimeMillis = System.currentTimeMillis();
                    // Stops network watching and the resolver and clears started; the tunnel
                    // manager is only suspended below, not stopped.
                    performStop(UrlReputationSdk.getContext());

                    // suspend the VPN while restarting
                    vpn.suspend();
                    LogD(TAG, "restart: #" + restartCounter.get() + " stop took " + (System.currentTimeMillis() - currentTimeMillis) + "MS");

                    boolean err = true;
                    // A fresh calcTunnelSettingsUrlr call picks a new local IPv4 address, which is
                    // how a subnet collision found by onDnsChanged gets resolved; the settings
                    // field is not replaced, so calculateEstablishParams uses its tunnel count to
                    // choose START or RESTART.
                    Pair<ParcelFileDescriptor, Boolean> establish = establish(calcTunnelSettingsUrlr());
                    ParcelFileDescriptor tun = establish.first;
                    if (tun != null) {
                        vpn.setTun(tun);
                        // A socket of -1 means the manager has none and counts as failure.
                        int onpSock = vpn.getOnpSocket();
                        if (onpSock > -1) {
                            boolean resolverStarted = startResolver(onpSock, onpSock);
                            if (resolverStarted)
                                err = false;
                        }
                    }
                    if (err) {
                        stopForeground();
                        // Example: the counter is 1 on the first attempt; failures 1 to 10
                        // reschedule after RESTART_DELAY, while the 11th sees 11 > 10, clears the
                        // restart state and broadcasts the revoked action.
                        if (restartCounter.get() > MAX_RESTART_TRIES) {
                            LogE(TAG, "restart: # " + restartCounter.get() + " failed, giving up");
                            restartDone();
                            sendBroadcast(new Intent(UrlReputationSdk.getACTION_REVOKED(UrlReputationSdk.getContext())));
                        } else {
                            LogE(TAG, "restart: failed, retry #" + restartCounter.get());
                            // Here this is the Runnable itself; restartInProgress stays set
                            // between attempts, so performRestart calls during the wait are
                            // ignored and do not reset the counter.
                            ThreadUtils.scheduleDelayed(this, RESTART_DELAY);
                        }
                    } else {
                        context = UrlReputationSdk.getContext();
                        // Marks the service started, returns to the foreground, persists the
                        // exclusion lists and resumes network watching, the same steps as after a
                        // first start.
                        onpStarted(context);
                        LogD(TAG, "restart: #" + restartCounter.get() + " took " + (System.currentTimeMillis() - currentTimeMillis) + "MS");
                        restartDone();
                    }
                } catch (Throwable t) {
                    // Any throwable ends the restart so later performRestart calls are accepted
                    // again; no retry is scheduled on this path.
                    LogE(TAG, "restart: EXCEPTION " + t.toString());
                    restartDone();
                }
            }
        }
    };

    /**
     * Services are instantiated by the platform through a public no-argument constructor.
     */
    public TrafficInterceptorManager() {
    }

    private void NoNetworkTimerStart() {
        // Each call cancels the pending check first, so repeated connection losses restart the 5
        // second countdown rather than stacking tasks. When it fires, everything stops but the
        // service stays alive and waits for a valid network, which then calls startService.
        synchronized (noNetworkTimer) {
            noNetworkTimer.removeCallbacksAndMessages(null);
            noNetworkTimer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogW(TAG, "No internet");
                    Context context = UrlReputationSdk.getContext();
                    stopEverything(context, false);
                    waitForValidNetwork(context);
                }
            }, NO_INTERNET_TIMEOUT);
        }
    }

    private void NoNetworkTimerStop() {
        synchronized (noNetworkTimer) {
            noNetworkTimer.removeCallbacksAndMessages(null);
        }
    }

    /**
     * binds to the ONP service in the background
     *
     * @param context    context
     * @param connection the connection to bind
     * @return always true
     */
    public static boolean bindService(final Context context, final ServiceConnection connection) {
        // Binding runs on a background thread and true is returned before the bind is even
        // attempted, so a failure only shows in the log.
        ThreadUtils.runAsync(() -> performBindService(context, connection));
        return true;
    }

    /**
     * Collects IPv4 entries from the internal list, then from the configured list under
     * vpnParamsCS, skipping entries with ':' and entries IpUtils rejects. Entries present in both
     * lists stay duplicated, and the result is sorted by Ipv4Cidr's natural order.
     */
    private List<Ipv4Cidr> calcExcludedIPv4Routes() {
        ArrayList<Ipv4Cidr> result = new ArrayList<>();

        for (String network : EXCLUDED_NETWORKS_LIST_INTERNAL) {
            if (network.contains(":")) {
                continue;
            }

            if (!IpUtils.isValidIpv4Cidr(network)) {
                LogE(TAG, "calcExcludedIPv4Routes: Invalid CIDR IPv4 <" + network + ">");
                continue;
            }

            try {
                result.add(new Ipv4Cidr(network));
            } catch (Throwable ignored) {
                continue;
            }
        }

        synchronized (vpnParamsCS) {
            for (String network : EXCLUDED_NETWORKS_LIST) {
                if (network.contains(":")) {
                    continue;
                }

                if (!IpUtils.isValidIpv4Cidr(network)) {
                    LogE(TAG, "calcExcludedIPv4Routes: Invalid CIDR IPv4 <" + network + ">");
                    continue;
                }

                try {
                    result.add(new Ipv4Cidr(network));
                } catch (Throwable ignored) {
                }
            }
        }

        Collections.sort(result);
        return result;
    }

    private TunnelSettings calcTunnelSettingsUrlr() {
        List<String> dnsServers=new ArrayList<>();
        // useFakeDNSMapping returns true, so the tunnel advertises the four dummy resolvers
        // converted per family; in a dual-stack case indexes 0 and 2 become IPv6 and indexes 1 and
        // 3 stay IPv4.
        if (useFakeDNSMapping()) {
            for (int i = 0; i < DUMMY_DNS_ARR.length; ++i) {
                String remoteIp = convertFakeDNS(DUMMY_DNS_ARR[i], i, tunnelWithIPv4, tunnelWithIPv6);
                dnsServers.add(remoteIp);
            }
        }else
            dnsServers.add(DUMMY_DNS);

        Ipv4Cidr ownNetworkV4 = null;
        Ipv6Cidr ownNetworkV6 = null;

        // calculateLocalAddresses yields at most one address per family; null entries are skipped
        // and a family missing from the list leaves its variable null.
        List<Cidr> ownNetworks = calculateLocalAddresses(tunnelWithIPv4, tunnelWithIPv6);
        for(Cidr ownNetwork: ownNetworks){
            if (ownNetwork==null)
                continue;
            if (ownNetwork.getFamily()== AddressFamily.V4)
                ownNetworkV4=(Ipv4Cidr)ownNetwork;
            else
                ownNetworkV6=(Ipv6Cidr)ownNetwork;
        }
        LogD(TAG, "calcTunnelSettingsUrlr: IPv4 " + ownNetworkV4+" IPv6 "+ownNetworkV6);

        // The NAT64 prefix goes into the settings and is later passed to VpnSdkSettings.invertV6
        // in START mode.
        String nat64prefix = ConnectivityUtils.getNat64Prefix(UrlReputationSdk.getContext(), tunnelWithIPv4, tunnelWithIPv6);
        // Included routes cover every IPv4 and IPv6 address; excluded routes come from the
        // internal and configured network lists, and the MTU from DnsResponder.
        TunnelSettings settings = new TunnelSettings(TunnelType.URLR,
                new NetworkRoutes(Collections.singletonList(new Ipv4Cidr("0.0.0.0/0")), Collections.singletonList(new Ipv6Cidr("::/0"))),
                (new NetworkRoutes(calcExcludedIPv4Routes(), calcExcludedIPv6Routes())),
                ownNetworkV4, ownNetworkV6, new DnsParams(dnsServers, Collections.emptyList()),
                DnsResponder.getMTU(), nat64prefix);
        return settings;
    }

    /**
     * Immutable bundle of what establish adds to the builder; the address list is wrapped in an
     * unmodifiable view.
     */
    static class EstablishParams {
        public final List<Cidr> addresses;
        public final NetworkRoutes routes;
        public final DnsParams dnsParams;
        public final int mtu;

        public EstablishParams(List<Cidr> addresses, NetworkRoutes networkRoutes, DnsParams dnsParams, int mtu) {
            this.addresses = Collections.unmodifiableList(addresses);
            this.routes = networkRoutes;
            this.dnsParams = dnsParams;
            this.mtu = mtu;
        }
    }

    /**
     * The mode follows the tunnel type and the number of tunnels in settings. START takes
     * addresses and DNS from the given tunnel alone, filtered by the current families, while
     * RESTART and ADD_TUNNEL take the combined addresses and DNS of all tunnels in settings. The
     * MTU is the minimum that settings reports.
     */
    private EstablishParams calculateEstablishParams(final TunnelSettings tunnel){
        List<Cidr> addresses = new ArrayList<>();
        EstablishMode mode;
        if (tunnel.type == TunnelType.URLR){
            if (settings.getTunnelCount()==1)
                mode=EstablishMode.START;
            else
                mode=EstablishMode.RESTART;
        }else
            mode = EstablishMode.ADD_TUNNEL;

        NetworkRoutes networkRoutes = getRoutesForMode(mode, tunnel);

        DnsParams dns;
        if (mode==EstablishMode.START){
            if (tunnelWithIPv4){
                if (tunnel.ownNetworkV4!=null)
                    addresses.add(tunnel.ownNetworkV4);
                else
                    LogE(TAG, "calculateEstablishParams: tunnel.ownNetworkV4 == NULL");
            }
            if (tunnelWithIPv6){
                if (tunnel.ownNetworkV6!=null)
                    addresses.add(tunnel.ownNetworkV6);
                else
                    LogE(TAG, "calculateEstablishParams: tunnel.ownNetworkV6 == NULL");
            }
            dns=tunnel.dnsParams;
        }else {
            dns = settings.getDnsParams(tunnelWithIPv4, tunnelWithIPv6);
            if (settings.isIPv4Available())
                addresses.addAll(settings.getAllLocalV4());
            if (settings.isIPv6Available())
                addresses.addAll(settings.getAllLocalV6());
        }
        LogI(TAG, "calculateEstablishParams: mode=" + mode +
                ", addr " + addresses.toString() + ", dns " + (dns == null ? "null!!" : dns.dnsServers.toString()));
        return new EstablishParams(addresses, networkRoutes, dns, settings.getMinMtu());
    }

    /**
     * ADD_TUNNEL calls settings.addTunnel, so it changes settings as well as returning routes.
     * START turns the tunnel's excluded routes into included ones with invertV4 and invertV6, the
     * IPv6 step also getting the NAT64 prefix and the IPv4 result, then passes them through
     * ensureRouteForDns with the tunnel's DNS parameters. RESTART uses settings.calculateRoutes.
     */
    private NetworkRoutes getRoutesForMode(EstablishMode mode, TunnelSettings tunnel) {
        if (mode==EstablishMode.ADD_TUNNEL)
            return settings.addTunnel(tunnel);

        if (mode==EstablishMode.START){
            List<Ipv4Cidr> invertV4 = VpnSdkSettings.invertV4(tunnel.excludedRoutes.getV4Routes());
            List<Ipv6Cidr> invertV6 = VpnSdkSettings.invertV6(tunnel.excludedRoutes.getV6Routes(), tunnel.nat64, invertV4);
            NetworkRoutes routes = new NetworkRoutes(invertV4, invertV6);
            return VpnSdkSettings.ensureRouteForDns(routes, tunnel.dnsParams);
        }else
            return settings.calculateRoutes();

    }

    /**
     * Schedules one captive portal check 5 seconds out. A failed connection or a suspected portal
     * schedules the next check the same way, and any other result starts the service through an
     * intent. There is no attempt limit, so polling continues until the check passes.
     */
    private static void captivePortalPoll() {
        final int timeout = (int) TimeUnit.SECONDS.toMillis(5);
        synchronized (TrafficInterceptorManager.class) {
            if (execService == null) {
                execService = Executors.newScheduledThreadPool(1);
            }
        }

        try {
            execService.schedule(() -> {
                CaptivePortalChecker.Result state = CaptivePortalChecker.check();
                switch (state) {
                    case ConnectionFailed:
                    case CaptivePortalSuspected:
                        captivePortalPoll();
                        break;
                    default:
                        LogD(TAG, "captivePortalPoll: restart");
                        startService(UrlReputationSdk.getContext());
                        break;
                }
            }, timeout, TimeUnit.MILLISECONDS);
            LogV(TAG, "captivePortalPoll: dispatched");
        } catch (Throwable t) {
            LogE(TAG, "captivePortalPoll: " + t.toString());
        }
    }

    /**
     * Compares each CIDR's first-to-last address range with every other and logs each one wholly
     * contained in another; IPv4 ranges are widened to BigInteger so both families share one
     * comparison. Two identical entries are each reported inside the other, entries of other Cidr
     * types are skipped, and nothing is removed.
     */
    private static void checkForDuplicates(ArrayList<Cidr> networks) {
        BigInteger addr0_s;
        BigInteger addr0_e;
        BigInteger addr1_s;
        BigInteger addr1_e;

        int size = networks.size();

        for (int index0 = 0; index0 < size; ++index0) {
            Cidr cidr0 = networks.get(index0);
            if (cidr0 instanceof Ipv6Cidr) {
                Ipv6Cidr i6 = (Ipv6Cidr) cidr0;
                addr0_s = i6.getFirstAddress();
                addr0_e = i6.getLastAddress();
            } else if (cidr0 instanceof Ipv4Cidr) {
                Ipv4Cidr i4 = (Ipv4Cidr) cidr0;
                addr0_s = BigInteger.valueOf(i4.getFirstAddress());
                addr0_e = BigInteger.valueOf(i4.getLastAddress());
            } else
                continue;

            for (int index1 = 0; index1 < size; ++index1) {
                if (index1 == index0)
                    continue;
                Cidr cidr1 = networks.get(index1);
                if (cidr1 instanceof Ipv6Cidr) {
                    Ipv6Cidr i6 = (Ipv6Cidr) cidr1;
                    addr1_s = i6.getFirstAddress();
                    addr1_e = i6.getLastAddress();
                } else if (cidr1 instanceof Ipv4Cidr) {
                    Ipv4Cidr i4 = (Ipv4Cidr) cidr1;
                    addr1_s = BigInteger.valueOf(i4.getFirstAddress());
                    addr1_e = BigInteger.valueOf(i4.getLastAddress());
                } else
                    continue;

                // Checking that CIDR1 is included in CIDR0
                if (addr0_s.compareTo(addr1_s) <= 0 && addr1_e.compareTo(addr0_e) <= 0) {
                    LogE(TAG, "checkForDuplicates: CIDR  <" + cidr1 + "> included in <" + cidr0 + ">");
                }
            }
        }
    }

    private void checkPrivateDnsAndBroadcastIfNeeded(String caller) {
        // Tells DnsResponder whether private DNS is on. When it is, sendHasPrivateDns broadcasts a
        // failure and stops the monitor if the policy is on; otherwise the monitor is started if
        // missing, and it calls this method again every minute.
        boolean privateDnsActive = ConnectivityUtils.isPrivateDnsActive();
        DnsResponder.setHasPrivateDns(privateDnsActive);
        if (privateDnsActive) {
            LogD(TAG, caller + ": SafeDNS - Private DNS detected");
            sendHasPrivateDns();
        } else {
            startPrivateDnsMonitor();
        }
    }

    /**
     * convert a dummy IPv4 to IPv6
     *
     * @param ip        dummy IPv4. e.g. 199.203.71.x
     * @param index     index to select from the dummy_dns array
     * @param haveIPv4
     * @param haveIPv6
     * @return the address to use
     */
    private static String convertFakeDNS(String ip, int index, boolean haveIPv4, boolean haveIPv6) {
        String ipToUse;

        if (!haveIPv6) {    // IPv4 only
            ipToUse = ip; // use as is
        } else {
            if (!haveIPv4) { // IPv6 Only
                ipToUse = getFakeIPv6(ip);
            } else
                // dual stack
                ipToUse = index % 2 == 1 ? ip : getFakeIPv6(ip);
        }

        return ipToUse;
    }

    /**
     * Returns whatever DnsResponder.stop reports; network watching and the started flag are
     * handled by performStop.
     */
    private boolean doStop() {
        LogD(TAG, "doStop(): start");
        boolean res = dnsResponder.stop();
        LogD(TAG, "doStop(): done " + res);
        return res;
    }

    private static boolean isZPEnabled = false;

    /**
     * The flag is set under the class lock and the background task reads it again under the same
     * lock, so when calls pile up each task applies the latest requested state rather than the one
     * current when it was queued.
     */
    private static void enableZP(boolean enable) {
        synchronized (TrafficInterceptorManager.class) {
            isZPEnabled = enable;
            ThreadUtils.runInBackground(() -> {
                synchronized (TrafficInterceptorManager.class) {
                    if (isZPEnabled) {
                        LogV(TAG, "ZeroPhishingManager.start: " + ZeroPhishingManager.startZP(UrlReputationSdk.getContext(), UrlReputationSdk.getZeroPhishingBlockAsset()));
                    } else {
                        LogV(TAG, "ZeroPhishingManager.stop");
                        ZeroPhishingManager.stopZP();
                    }
                }
            });
        }
    }

    /**
     * An unlocked check comes first, then a locked re-check, so concurrent callers create one
     * manager. A constructor failure is only logged and leaves vpn null, so later callers must
     * check it.
     */
    private static void ensureVPN(Context context) {
        if (vpn != null)
            return;
        try {
            synchronized (vpnLock) {
                if (vpn == null)
                    vpn = new VpnSdkManager(context);
            }
        } catch (Throwable t) {
            LogE(TAG, "ensureVPN: " + t.toString());
        }
    }

    /**
     * Fallback public resolvers used by updateFakeDNSMapping when the system reports none; two are
     * added for each family the tunnel carries.
     */
    private void fillGoogleDns(List<String> dnsList) {
        if (tunnelWithIPv4) {
            dnsList.add("8.8.8.8");
            dnsList.add("8.8.4.4");
        }
        if (tunnelWithIPv6) {
            dnsList.add("2001:4860:4860::8888");
            dnsList.add("2001:4860:4860::8844");
        }
    }

    /**
     * Each action string starts with the host app's package name, so an action is only matched by
     * intents built from this app's context; onStartCommand compares incoming actions with these
     * strings.
     */
    private static String getACTION_CONNECT(Context context) {
        return context.getPackageName() + ".TrafficInterceptorManager.CONNECT";
    }

    private static String getACTION_DISCONNECT(Context context) {
        return context.getPackageName() + ".TrafficInterceptorManager.DISCONNECT";
    }

    private static String getACTION_SET_SAFE_DNS(Context context) {
        return context.getPackageName() + ".TrafficInterceptorManager.ACTION_SET_SAFE_DNS";
    }

    private static String getACTION_GET_SAFE_DNS_STATUS(Context context) {
        return context.getPackageName() + ".TrafficInterceptorManager.ACTION_GET_SAFE_DNS_STATUS";
    }

    static String getACTION_START_CGC(Context context) {
        return context.getPackageName() + ".TrafficInterceptorManager.ACTION_START_CGC";
    }

    static String getACTION_STOP_CGC(Context context) {
        return context.getPackageName() + ".TrafficInterceptorManager.ACTION_STOP_CGC";
    }

    static String getACTION_STATUS_CGC(Context context) {
        return context.getPackageName() + ".TrafficInterceptorManager.ACTION_STATUS_CGC";
    }

    static String getACTION_UPDATE_SETTINGS(Context context) {
        return context.getPackageName() + ".TrafficInterceptorManager.ACTION_UPDATE_SETTINGS_CGC";
    }


    static String getACTION_SET_CGC(Context context) {
        return context.getPackageName() + ".TrafficInterceptorManager.ACTION_SET_CGC";
    }

    static String getACTION_SET_MITM_MITIGATION(Context context) {
        return context.getPackageName() + ".TrafficInterceptorManager.ACTION_SET_MITMM";
    }

    static String getACTION_START_MITM_MITIGATION(Context context) {
        return context.getPackageName() + ".TrafficInterceptorManager.ACTION_START_MITMM";
    }

    static String getACTION_STOP_MITM_MITIGATION(Context context) {
        return context.getPackageName() + ".TrafficInterceptorManager.ACTION_STOP_MITMM";
    }

    static String getACTION_STATUS_MITM_MITIGATION(Context context) {
        return context.getPackageName() + ".TrafficInterceptorManager.ACTION_STATUS_MITMM";
    }

    /**
     * return the version of this app
     *
     * @return a string with the version.
     */
    public static String getAppVersion() {
        // Returns the empty string when the package info lookup fails.
        String version = "";
        try {
            Context context = UrlReputationSdk.getContext();
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            version = pinfo.versionName;
        } catch (Throwable t) {
            LogE(TAG, "getAppVersion " + t.toString());
        }

        return version;
    }

    /**
     * request the status of the CGC
     *
     * @param context context
     */
    public static void getCgcStatus(Context context) {
        // Each request helper sends an explicit intent to this service and logs instead of
        // throwing; the CGC and MITM actions are resolved in onStartCommand through CgcHandler and
        // MitmIntentHandler.
        try {
            Intent intent = getServiceIntent(context);
            intent.setAction(getACTION_STATUS_CGC(context));
            startONPService(context, intent);
        } catch (Throwable t) {
            LogE(TAG, "getCgcStatus: " + t.toString());
        }
    }

    private static String getFakeIPv6(String address) {
        String[] bytes = address.split("\\.");
        if (bytes.length != 4) {
            LogW("getFakeIPv6", "<" + address + "> " + bytes.length);
            return "::" + address;
        }

        int ip4 = Integer.parseInt(bytes[3]);
        String hexString = Integer.toHexString(ip4);

        return "fd00:1:fd00:1:fd00:1:fd01:" + hexString;
    }

    /**
     * request the status of the MITM mitigation
     *
     * @param context context
     */
    public static void getMitmMitigationStatus(Context context) {
        try {
            Intent intent = getServiceIntent(context);
            intent.setAction(getACTION_STATUS_MITM_MITIGATION(context));
            startONPService(context, intent);
        } catch (Throwable t) {
            LogE(TAG, "getMitmMitigationStatus: " + t.toString());
        }
    }

    /**
     * Looks for an active status bar notification posted by this package with the given id, so
     * startInForeground can reuse it; returns null when none is found or the lookup throws.
     */
    private Notification getNotification(Context context, NotificationManager manager, int notificationid) {
        try {
            String packageName = context.getPackageName();
            for (StatusBarNotification sbn : manager.getActiveNotifications()) {
                String pkg = sbn.getPackageName();
                if (!TextUtils.isEmpty(pkg) && pkg.equals(packageName) && sbn.getId() == notificationid) {
                    return sbn.getNotification();
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * request the status of the Safe DNS
     *
     * @param context context
     */
    public static void getSafeDnsStatus(Context context) {
        try {
            Intent intent = getServiceIntent(context);
            intent.setAction(getACTION_GET_SAFE_DNS_STATUS(context));
            startONPService(context, intent);
        } catch (Throwable t) {
            LogE(TAG, "getSafeDnsStatus: " + t.toString());
        }
    }

    private static Intent getServiceIntent(Context context) {
        return new Intent(context, TrafficInterceptorManager.class);
    }

    private static String get_ACTION_RESTART(Context context) {
        return context.getPackageName() + ".TrafficInterceptorManager.ACTION_RESTART";
    }

    /**
     * Records the status before applying. On success the private DNS check runs first, then a
     * status broadcast is sent unless the status was on before and is still on: false to true,
     * true to false and false to false all broadcast, true to true does not. When the new status
     * is off the monitor is stopped. A rejected policy broadcasts off.
     */
    private void handleSetSafeDns(String caller, String policy, int ttl) {
        LogD(TAG, caller + ": setting SafeDNS policy");
        Context context = UrlReputationSdk.getContext();
        String reportDir = UrlReputationSdk.getSafeDnsReportDir(context);
        boolean prevStatus = DnsResponder.getSafeDnsStatus();
        if (dnsResponder.setSafeDnsPolicy(policy, reportDir, SAFE_DNS_TELEMETRY_TAG, SAFE_DNS_TELEMETRY_LABEL, ttl)) {
            checkPrivateDnsAndBroadcastIfNeeded(caller);
            boolean newStatus = DnsResponder.getSafeDnsStatus();
            if (!prevStatus || !newStatus) {
                sendSafeDnsStatus(context, newStatus);
            }
            if (!newStatus) {
                stopPrivateDnsMonitor();
            }
        } else {
            LogW(TAG, caller + ": failed to set SafeDNS policy");
            sendSafeDnsStatus(context, false);
        }
    }

    /**
     * JSONObject.getString throws when a key is missing. If the first key is "on" the second is
     * not read; otherwise a missing admin key throws, and every caller treats that as not on.
     */
    private boolean isSafeDnsPolicyOn() throws JSONException {
        return safeDnsPolicyObject.getString(SAFE_DNS_MODE_KEY).equals(ON)
                || safeDnsPolicyObject.getString(SAFE_DNS_MODE_ADMIN_KEY).equals(ON);
    }

    /**
     * Order and duplicates do not matter; two empty sets are equal.
     */
    private static boolean isTwoSetsEqual(Set<?> set1, Set<?> set2) {
        return set1.containsAll(set2) && set2.containsAll(set1);
    }

    /**
     * loads the native libraries once
     *
     * @return TRUE if the libraries are loaded
     */
    public static boolean loadNative() {
        // Loads the four libraries in order; if any of them throws, the flag stays false and the
        // next call starts again from the first library.
        try {
            if (sNativeLoaded)
                return true;
            System.loadLibrary("urlr-lib");
            System.loadLibrary("nemo");
            System.loadLibrary("ovpncli");
            System.loadLibrary("yara");
            sNativeLoaded = true;
        } catch (Throwable t) {
            UrlLog.error(TAG, "loadNative:" + t.toString());
            Log.e(TAG, "loadNative:" + t.toString());
        }
        return sNativeLoaded;
    }

    /**
     * Replaces both in-memory lists with the persisted ones in one locked step, so readers under
     * vpnParamsCS never see a half-loaded list; the app list includes the EXCLUDED_APPS_GOOGLEPLAY
     * names, and an empty network list falls back to the defaults.
     */
    public static void loadVPNConfig() {
        synchronized (vpnParamsCS) {
            EXCLUDED_APPS.clear();
            EXCLUDED_APPS.addAll(readVPNConfigApps());
            EXCLUDED_NETWORKS_LIST.clear();
            EXCLUDED_NETWORKS_LIST.addAll(readVPNConfigNetworks());
        }
    }

    private void onpStarted(Context context) {
        // started is set first, then the foreground notification is shown, the exclusion lists are
        // saved and network watching begins.
        started = true;
        startInForeground();
        saveVPNConfig();
        startWatchNetwork(context);
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed; the boolean from bindService is ignored, so
     * false is returned only when the call throws.
     */
    private static boolean performBindService(final Context context, final ServiceConnection connection) {
        try {
            final Intent intent = getServiceIntent(context);
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT);
        } catch (Throwable t) {
            LogE(TAG, "performBindService: " + t.toString());
            return false;
        }
        return true;
    }

    private synchronized void performRestart() {
        // The synchronized method plus getAndSet let only the first caller start a restart; the
        // counter is reset so the new restart gets its full retry budget.
        if (restartInProgress.getAndSet(true))
            return;
        restartCounter.set(0);

        ThreadUtils.runInBackground(restart);
    }

    /**
     * Network watching stops before the resolver so watcher callbacks do not react to the
     * teardown, and the watcher's network state is reset so the next start begins fresh.
     */
    private boolean performStop(Context context) {
        synchronized (this) {
            stopWatchingNetwork(context);

            boolean result = doStop();
            started = false;

            crHolder.getWatcher(this).resetNetwork();
            LogD(TAG, "performStop: done");
            return result;
        }
    }

    /** load EXCLUDED_APPS & EXCLUDED_NETWORKS_LIST lists */
    public static List<String> readVPNConfigApps() {
        // A missing or empty stored list becomes an empty one; the EXCLUDED_APPS_GOOGLEPLAY names
        // are then appended if absent, so the result holds each of them exactly once.
        ArrayList<String> apps = EncryptedPrefs.getStringList(EXCLUDED_APPS_KEY);
        if (apps == null || apps.isEmpty()) {
            apps = new ArrayList<>();
        }

        for (String pkg : EXCLUDED_APPS_GOOGLEPLAY) {
            if (!apps.contains(pkg)) {
                apps.add(pkg);
            }
        }
        return apps;
    }

    /**
     * Returns the stored list or, when it is missing or empty, a new ArrayList of the defaults
     * that is not backed by the constant array.
     */
    public static List<String> readVPNConfigNetworks() {
        ArrayList<String> networks = EncryptedPrefs.getStringList(EXCLUDED_NETWORKS_LIST_KEY);
        if (networks == null || networks.isEmpty()) {
            networks = new ArrayList<>(Arrays.asList(EXCLUDED_NETWORKS_LIST_DEFAULT));
        }

        return networks;
    }

    /**
     * Clears the in-progress flag and the counter together; synchronized like performRestart so
     * the two do not interleave.
     */
    private synchronized void restartDone() {
        restartInProgress.set(false);
        restartCounter.set(0);
    }

    /**
     * asks the service to restart, can be called multiple times
     *
     * @param context context
     * @return true on success
     */
    public static boolean restartService(Context context) {
        // Only asks: onStartCommand restarts only if the service is already started and otherwise
        // returns START_NOT_STICKY. True means the system found the service, not that the restart
        // worked.
        boolean result = false;

        try {
            final ComponentName name = startONPService(context, getServiceIntent(context).setAction(get_ACTION_RESTART(context)));
            if (name != null) {
                result = true;
            }

        } catch (Throwable t) {
            LogE(TAG, "startService: " + t.toString());
        }
        return result;
    }

    /**
     * Persists the in-memory lists under the same lock as the loaders; called after each
     * successful start or restart and after every binder rule update.
     */
    static void saveVPNConfig() {
        synchronized (vpnParamsCS) {
            EncryptedPrefs.putStringList(EXCLUDED_APPS_KEY, EXCLUDED_APPS);
            EncryptedPrefs.putStringList(EXCLUDED_NETWORKS_LIST_KEY, EXCLUDED_NETWORKS_LIST);
        }
    }

    /**
     * Sends the HAS_PRIVATE_DNS failure only when the policy is on, stopping the monitor first
     * since the condition has been found. With no policy, a policy that is off, or missing keys,
     * nothing is sent and the monitor is left as it was.
     */
    private void sendHasPrivateDns() {
        if (safeDnsPolicyObject == null) {
            LogW(TAG, "sendHasPrivateDNS: policy object is null");
            return;
        }

        try {
            if (!isSafeDnsPolicyOn()) {
                return;
            }

            stopPrivateDnsMonitor();

            Context ctx = UrlReputationSdk.getContext();
            Intent intent = new Intent(UrlReputationSdk.getACTION_SAFE_DNS_FAILURE(ctx));
            intent.putExtra(EXTRA_REASON, IUrlReputationSdkEvents.SafeDnsFailure.HAS_PRIVATE_DNS.toString());
            ctx.sendBroadcast(intent);
        } catch (JSONException ignored) {
        }
    }

    /**
     * EXTRA_ENABLED_IN_POLICY is false when there is no policy object or a key is missing.
     */
    private void sendSafeDnsStatus(Context context, boolean status) {
        Intent intent = new Intent(UrlReputationSdk.getACTION_SAFE_DNS_STATUS_RESULT(context));
        intent.putExtra(EXTRA_ON, status);

        boolean enabled = false;
        try {
            if (safeDnsPolicyObject != null) {
                enabled = isSafeDnsPolicyOn();
            }
        } catch (JSONException err) {
        }
        intent.putExtra(EXTRA_ENABLED_IN_POLICY, enabled);

        context.sendBroadcast(intent);
    }

    /**
     * asks the ONP to set up MITM mitigation
     *
     * @param context  context
     * @param config   with all settings for establish VPN
     * @param data     login log details
     * @param secret   the secret
     */
    public static void setMitmMitigation(Context context, VpnGwConfiguration config, LoginLogDetails data, final char[] secret) {
        // The configuration, login details and secret ride as intent extras to the service, where
        // MitmIntentHandler consumes the action in onStartCommand.
        try {
            Intent intent = getServiceIntent(context);
            intent.setAction(getACTION_SET_MITM_MITIGATION(context));
            intent.putExtra(EXTRA_CONFIGURATION, config);
            intent.putExtra(EXTRA_LOGIN_LOG_DETAILS, data);
            intent.putExtra(EXTRA_SECRET, secret);
            startONPService(context, intent);
        } catch (Throwable t) {
            LogE(TAG, "setMitmMitigation: " + t.toString());
        }
    }


    /**
     * Rebuilds the uid table DnsResponder uses. System apps, and apps whose shared uid name starts
     * with one of the listed prefixes, go to SYSTEM_EXCLUDED_APPS unless detectARC reports true,
     * in which case that set holds just the EXCLUDED_APPS_GOOGLEPLAY names. Every other uid is
     * recorded once, with the first package seen for it and its category; a failure on one package
     * only skips that package.
     */
    public static void setPackages() {
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Integer> uids = new ArrayList<>();
        ArrayList<Integer> categories = new ArrayList<>();
        PackageManager pm = UrlReputationSdk.getContext().getPackageManager();

        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        boolean androidTV = Utils.detectARC(packages);

        synchronized (SYSTEM_EXCLUDED_APPS) {
            if (androidTV) {
                SYSTEM_EXCLUDED_APPS.clear();
                SYSTEM_EXCLUDED_APPS.addAll(Arrays.asList(EXCLUDED_APPS_GOOGLEPLAY));
            }

            for (ApplicationInfo app : packages) {
                try {
                    if (Utils.isSystemApp(app)) {
                        if (!androidTV) {
                            SYSTEM_EXCLUDED_APPS.add(app.packageName);
                        }
                        continue;
                    }
                    String pkg = pm.getNameForUid(app.uid);
                    if (pkg == null)
                        continue;
                    //Exclude system/telephony/etc apps from inspection
                    if (pkg.startsWith("android.uid.phone:") || pkg.startsWith("android.uid.shell:") ||
                            pkg.startsWith("android.uid.system:") || pkg.startsWith("android.uid.systemui:") ||
                            pkg.startsWith("android.uid.calendar:") || pkg.startsWith("com.google.android.calendar.uid.shared:") ||
                            pkg.startsWith("android.uid.nfc:") || pkg.startsWith("android.uid.bluetooth:") ||
                            pkg.startsWith("com.google.uid.shared:") || pkg.startsWith("android.uid.lgdrm:") ||
                            pkg.startsWith("android.uid.smartshare:") || pkg.startsWith("android.uid.lgapps:")) {
                        if (!androidTV) {
                            SYSTEM_EXCLUDED_APPS.add(app.packageName);
                        }
                        continue;
                    }

                    if (!uids.contains(app.uid)) {
                        categories.add(Utils.getApplicationCategory(pm, app, app.packageName));
                        uids.add(app.uid);
                        names.add(app.packageName);
                    }

                    // A name of the form prefix:number also contributes the number as a uid with
                    // the prefix as its name, unless that uid is already listed; a non-numeric
                    // tail throws and only skips this package.
                    if (pkg.contains(":")) {
                        String[] parts = pkg.split(":");
                        int uid = Integer.parseInt(parts[1]);
                        if (uids.contains(uid)) {
                            continue;
                        }
                        categories.add(Utils.getApplicationCategory(pm, app, parts[0]));
                        uids.add(uid);
                        names.add(parts[0]);
                    }
                } catch (Throwable err) {
                    continue;
                }
            }
        }
        // well-known Android system UIDs
        categories.add(-1);
        uids.add(1051);
        names.add("DNS_resolution_daemon");

        categories.add(-1);
        uids.add(1021);
        names.add("GPS_daemon");

        categories.add(-1);
        uids.add(1020);
        names.add("MulticastDNSResponder");

        categories.add(-1);
        uids.add(1013);
        names.add("mediaserver_process");

        categories.add(-1);
        uids.add(9999);
        names.add("AID_NOBODY");

        // The three arrays are parallel, index i of each describing one uid; the fixed entries
        // above carry category -1 and are appended without a duplicate check.
        DnsResponder.setPackages(Utils.toIntArray(uids), Utils.toIntArray(categories), Utils.toStringArray(names));

        // Resends the last whitelist hashes because DnsResponder has just received a fresh package
        // table.
        synchronized (applicationShas) {
            if (!applicationShas.isEmpty()) {
                Pair<List<String>, List<String>> pair = spitShas4JNI(applicationShas);
                DnsResponder.setPackagesShas(Utils.toStringArray(pair.first), Utils.toStringArray(pair.second));
            }
        }
    }

    /**
     * Splits the pairs into two parallel lists in iteration order, so index i of each list comes
     * from the same pair.
     */
    public static Pair<List<String>, List<String>> spitShas4JNI(final Collection<Pair<String, String>> pairs) {
        final List<String> packages = new ArrayList<>();
        final List<String> shas = new ArrayList<>();
        for (final Pair<String, String> pair : pairs) {
            packages.add(pair.first);
            shas.add(pair.second);
        }
        return new Pair<>(packages, shas);
    }

    /**
     * ask the ONP to enable/disable Safe DNS
     *
     * @param context context
     * @param on      should be enable or not
     */
    public static void setSafeDns(Context context, boolean on) {
        // The requested state travels as EXTRA_ON; onStartCommand applies it asynchronously and
        // broadcasts a status only when turning on changes it.
        try {
            final Intent intent = getServiceIntent(context);
            intent.setAction(getACTION_SET_SAFE_DNS(context));
            intent.putExtra(EXTRA_ON, on);
            startONPService(context, intent);
        } catch (Throwable t) {
            LogE(TAG, "setSafeDns: " + t.toString());
        }
    }

    /**
     * Keeps this app, the system exclusions and the configured exclusions out of the VPN. Each
     * name is added separately, so a package the builder rejects, such as one that is not
     * installed, is logged and skipped instead of failing establish.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setVPNApplications(Builder builder) {
        try {
            builder.addDisallowedApplication(myAppPackageName);
        } catch (Exception e) {
            LogW(TAG, "doDlWorkaround: addDisallowedApplication " + e.toString());
        }

        synchronized (SYSTEM_EXCLUDED_APPS) {
            for (String pkg : SYSTEM_EXCLUDED_APPS) {
                try {
                    builder.addDisallowedApplication(pkg);
                } catch (Exception e) {
                    LogW(TAG, "doDlWorkaround: SYSTEM_WORKAROUND_APP_WHITELIST <" + pkg + "> " + e.toString());
                }
            }
        }

        synchronized (vpnParamsCS) {
            for (String pkg : EXCLUDED_APPS) {
                try {
                    builder.addDisallowedApplication(pkg);
                } catch (Exception e) {
                    LogW(TAG, "doDlWorkaround: WORKAROUND_APP_WHITELIST <" + pkg + "> " + e.toString());
                }
            }
        }
    }

    /**
     * ask the ONP to enable CGC
     *
     * @param context    context
     * @param parameters with all settings for establish VPN over GW
     */
    public static void setupCgc(Context context, final OvpnParameters parameters) {
        // The parameters ride under the extra key extra_parameters, and CgcHandler handles the
        // action in onStartCommand.
        try {
            Intent intent = getServiceIntent(context);
            intent.setAction(getACTION_SET_CGC(context));
            intent.putExtra("extra_parameters", parameters);
            startONPService(context, intent);
        } catch (Throwable t) {
            LogE(TAG, "setupCgc: " + t.toString());
        }
    }

    /**
     * ask the ONP to start CGC
     *
     * @param context context
     */
    public static void startCgc(Context context) {
        try {
            Intent intent = getServiceIntent(context);
            intent.setAction(getACTION_START_CGC(context));
            startONPService(context, intent);
        } catch (Throwable t) {
            LogE(TAG, "startCgc: " + t.toString());
        }
    }

    /**
     * prepare the 'always on' notification
     */
    private void startInForeground() {
        // Works only from API 26 on; earlier versions return without calling startForeground. The
        // channel is created once under the current channel id, and an existing notification with
        // the current id is reused so the status bar entry is not replaced; both ids can be
        // changed through the binder's setAddressFor.
        final int apiLevel = Build.VERSION.SDK_INT;
        if (apiLevel < Build.VERSION_CODES.O)
            return;

        Context context = getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager == null)
            return;

        NotificationChannel mChannel = notificationManager.getNotificationChannel(foregroundServiceNotificationChannelID);

        if (mChannel == null) {
            mChannel = new NotificationChannel(foregroundServiceNotificationChannelID, "ONP", NotificationManager.IMPORTANCE_LOW);
            mChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(mChannel);
        }

        Notification notification = getNotification(context, notificationManager, foregroundServiceNotificationID);

        if (notification != null) {
            LogD(TAG, "startForeground: reusing notification");
        } else {
            LogD(TAG, "startForeground: create new notification");

            Notification.Builder builder = new Notification.Builder(this, foregroundServiceNotificationChannelID)
                    .setVisibility(Notification.VISIBILITY_SECRET)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setOngoing(true)
                    .setWhen(0);

            // From API 31 the notification is shown immediately instead of being deferred.
            if (apiLevel >= Build.VERSION_CODES.S) {
                builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE);
            }

            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo != null) {
                String description = String.format(context.getString(StringIds.onp_is_on), context.getString(applicationInfo.labelRes));
                builder.setContentText(description);
                builder.setSmallIcon(android.R.drawable.ic_lock_idle_lock);
            }

            notification = builder.build();
        }

        try {
            // A failure here is logged and the service keeps running without foreground status.
            startForeground(foregroundServiceNotificationID, notification);
            LogD(TAG, "startForeground: <" + foregroundServiceNotificationID + "> <" + foregroundServiceNotificationChannelID + ">");
        } catch (Throwable e) {
            LogE(TAG, "startForeground: <" + foregroundServiceNotificationID + "> <" + foregroundServiceNotificationChannelID + ">: " + e.toString());
        }
    }

    /**
     * asks the ONP to enable MITM mitigation
     *
     * @param context context
     */
    public static void startMitmMitigation(Context context) {
        try {
            Intent intent = getServiceIntent(context);
            intent.setAction(getACTION_START_MITM_MITIGATION(context));
            startONPService(context, intent);
        } catch (Throwable t) {
            LogE(TAG, "startMitmMitigation: " + t.toString());
        }
    }

    /**
     * Returns the component the system resolved, or null; the boolean helpers report success from
     * this null check.
     */
    private static ComponentName startONPService(Context context, final Intent intent) {
        return context.startService(intent);
    }

    private void startPrivateDnsMonitor() {
        // Schedules only from API 28 on, with a parsed policy that is on, and only when no monitor
        // exists; the first check runs immediately and then every 60 seconds. A missing policy key
        // leaves it unscheduled.
        try {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) && safeDnsPolicyObject != null
                    && isSafeDnsPolicyOn()) {
                if (privateDnsMonitor == null) {
                    LogD(TAG, "Private DNS monitor started");
                    privateDnsMonitor = ThreadUtils.scheduleRepeating(() -> {
                        checkPrivateDnsAndBroadcastIfNeeded("PrivateDnsMonitor");
                    }, 0, 60 * 1000);
                }
            }
        } catch (JSONException ignored) {
        }
    }

    private boolean startResolver(int lowLevelDnsSocket, int stackSocket) {
        // Both sockets must be valid; the callers in this class pass the manager's one socket for
        // both.
        if (lowLevelDnsSocket == -1 || stackSocket == -1) {
            return false;
        }

        // This service is passed as two of the arguments; the last argument is false because
        // useFakeDNSMapping returns true.
        if (!dnsResponder.init(lowLevelDnsSocket, stackSocket, resolver, this, this, !useFakeDNSMapping()))
            return false;

        // The TTL, the last requested ZP state and the stored SafeDNS policy are applied again on
        // every resolver start, including each restart.
        dnsResponder.setAllowedTtl(allowedTtl);
        enableZP(isZPEnabled);

        if(!TextUtils.isEmpty(safeDnsPolicy) && safeDnsPolicyObject!=null) {
            handleSetSafeDns("startResolver()", safeDnsPolicy, allowedTtl);
        }
        return true;
    }

    /**
     * asks the service to start, can be called multiple times
     *
     * @param context context
     * @return true on success
     */
    public static boolean startService(Context context) {
        // True means the system accepted the intent; the real outcome arrives later as a broadcast
        // of the start action carrying an OnpState ordinal.
        boolean result = false;

        try {
            final ComponentName name = startONPService(context, getServiceIntent(context).setAction(getACTION_CONNECT(context)));
            if (name != null) {
                result = true;
            }

        } catch (Throwable t) {
            LogE(TAG, "startService: " + t.toString());
        }
        return result;
    }

    /**
     * ask the SDK to start watching for network changes
     * @param context context
     */
    private void startWatchNetwork(Context context) {
        crHolder.getWatcher(this).startWatching(context);
    }

    /**
     * takes care of gracefully shutdown of the VPN
     */
    private void stopAndNotifyAppAboutRevoke() {
        // When no manager exists the revoked broadcast is sent directly; otherwise the manager's
        // onRevoke is called after the stop. Any throwable is logged and swallowed.
        Context context;

        try {
            performStop(UrlReputationSdk.getContext());
            stopForeground();
            if (vpn != null) {
                vpn.onRevoke();
            } else {
                context = UrlReputationSdk.getContext();
                sendBroadcast(new Intent(UrlReputationSdk.getACTION_REVOKED(context)));
            }
        } catch (Throwable t) {
            LogE(TAG, "stopAndNotifyAppAboutRevoke: " + t.toString());
        }
    }

    /**
     * ask the ONP to disable CGC
     *
     * @param context context
     */
    public static void stopCgc(Context context) {
        try {
            Intent intent = getServiceIntent(context);
            intent.setAction(getACTION_STOP_CGC(context));
            startONPService(context, intent);
        } catch (Throwable t) {
            LogE(TAG, "stopCgc: " + t.toString());
        }
    }

    /**
     * shutdown the VPN and all related code (ZP)
     */
    private void stopEverything(final Context context, final boolean stopService) {
        // Watching stops first, then the resolver and tunnel through stop, then ZP, port scan
        // detection and the foreground notification; the service itself ends only when stopService
        // is true, as for the disconnect action.
        stopWatchingNetwork(context);
        stop(context);
        ZeroPhishingManager.stopZP();
        Policy.setPortScanDetection(false);
        stopForeground();

        if(stopService)
            stopSelf();
    }

    /**
     * remove the current Notification from status bar
     */
    private void stopForeground() {
        // Removes the notification along with foreground status; exceptions are ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;
        try {
            stopForeground(true);
        } catch (Throwable t) {
        }
    }

    /**
     * asks the ONP to disable MITM mitigation
     *
     * @param context context
     */
    public static void stopMitmMitigation(Context context) {
        try {
            Intent intent = getServiceIntent(context);
            intent.setAction(getACTION_STOP_MITM_MITIGATION(context));
            startONPService(context, intent);
        } catch (Throwable t) {
            LogE(TAG, "stopMitmMitigation: " + t.toString());
        }
    }

    /**
     * Cancels with interruption and clears the handle so startPrivateDnsMonitor can schedule a new
     * one.
     */
    private void stopPrivateDnsMonitor() {
        if (privateDnsMonitor != null) {
            privateDnsMonitor.cancel(true);
            privateDnsMonitor = null;

            LogD(TAG, "Private DNS monitor stopped");
        }
    }

    /**
     * asks the service to stop, can be called multiple times
     *
     * @param context context
     * @return true on success
     */
    public static boolean stopService(Context context) {
        // onStartCommand handles this action by stopping everything and calling stopSelf; repeated
        // calls are harmless because stop returns early when not started.
        boolean result = false;

        try {
            final ComponentName name = startONPService(context, getServiceIntent(context).setAction(getACTION_DISCONNECT(context)));
            if (name != null) {
                result = true;
            }

        } catch (Throwable t) {
            LogE(TAG, "stopService: " + t.toString());
        }
        return result;
    }

    /**
     * ask the SDK to stop watching for network changes
     * @param context context
     */
    private void stopWatchingNetwork(Context context) {
        crHolder.getWatcher(this).stopWatching(context);
    }

    /**
     * send new rules to CGC
     *
     * @param context  context
     * @param settings CGC settings
     */
    public static void updateCgcSettings(Context context, final String settings) {
        // The settings string rides under the extra key extra_Settings, and CgcHandler handles it
        // in onStartCommand.
        try {
            Intent intent = getServiceIntent(context);
            intent.setAction(getACTION_UPDATE_SETTINGS(context));
            intent.putExtra("extra_Settings", settings);
            startONPService(context, intent);
        } catch (Throwable t) {
            LogE(TAG, "updateCgcSettings: " + t.toString());
        }
    }

    private void updateFakeDNSMapping(List<String> dnsList, boolean privateDns) {
        if (!useFakeDNSMapping())
            return;
        if (dnsList.isEmpty())
            fillGoogleDns(dnsList);

        if (!tunnelWithIPv6) {
            Iterator<String> iterator = dnsList.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().contains(":"))
                    iterator.remove();
            }
        }

        int dummysCount = DUMMY_DNS_ARR.length;
        int realCount = dnsList.size();

        String[] dummys = new String[dummysCount];
        String[] real = new String[dummysCount];
        for (int i = 0; i < dummysCount; ++i) {
            String dummy = convertFakeDNS(DUMMY_DNS_ARR[i], i, tunnelWithIPv4, tunnelWithIPv6);
            String remote = i < realCount ? dnsList.get(i) : "";

            LogD(TAG, "dummyDNS <" + dummy + "> -> <" + remote + ">");
            dummys[i] = dummy;
            real[i] = remote;
        }

        DnsResponder.sendFakeDNSMap(dummys, real, privateDns);
        if (privateDns) {
            sendHasPrivateDns();
        } else {
            startPrivateDnsMonitor();
        }
    }

    /**
     * Overwrites both family flags with the current network support.
     */
    private void updateNetworkSupport() {
        Pair<Boolean, Boolean> networkSupport = ConnectivityUtils.getIpVersionSupport();
        boolean newHaveIPv6 = networkSupport.second;
        boolean newHaveIPv4 = networkSupport.first;
        if (tunnelWithIPv6 != newHaveIPv6 || tunnelWithIPv4 != newHaveIPv4) {
            tunnelWithIPv4 = newHaveIPv4;
            tunnelWithIPv6 = newHaveIPv6;
        }
    }

    /**
     * Last value passed to updateTrustedCAs.
     */
    static public boolean useDeviceCertificates = false;

    /**
     * add the trusted CA that come with the APP + all installed CA if useDeviceCertificates is TRUE
     *
     * @param useDeviceCertificates TRUE == add all CA installed in the device
     */
    static public void updateTrustedCAs(boolean useDeviceCertificates) {
        // Hands DnsResponder the app's assets, the SDK data path, a fixed string constant and,
        // only when device certificates are requested, the device's installed certificates;
        // otherwise an empty array.
        TrafficInterceptorManager.useDeviceCertificates = useDeviceCertificates;

        // update trusted CA
        DnsResponder.setTrustedCAs(UrlReputationSdk.getContext().getAssets(), UrlReputationSdk.getDataPath(),
                "5fade4838e2a365cdd6f1a62b6c9b8881c0079225c5e72d8805226f28f8bd314",
                TrafficInterceptorManager.useDeviceCertificates ? UrlReputationSdk.getDeviceCertificates() : new String[0]);
    }

    /**
     * Returns true unconditionally, so every caller takes the fake mapping path.
     */
    private static boolean useFakeDNSMapping() {
        return true;
    }

    /**
     * From API 23 the active network becomes the VPN's underlying network. The excluded routes are
     * then pushed to Policy as CIDR strings, and DnsResponder gets IP support either from the
     * tunnel flags right away or, when async is true, from a fresh query on a background thread.
     */
    private void updateUnderliningNetwork(final boolean async) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                Network net = (cm==null ? null : cm.getActiveNetwork());

                if (net != null)
                    setUnderlyingNetworks(new Network[]{net});
            } catch (Throwable t) {
                LogW(TAG, "updateUnderliningNetwork: " + t.toString());
            }
        }

        List<Ipv4Cidr> v4Cidrs = calcExcludedIPv4Routes();
        int index = 0;
        String[] ipv4excluded = new String[v4Cidrs.size()];
        for (Ipv4Cidr cidr : v4Cidrs) {
            ipv4excluded[index++] = cidr.toCidrString();
        }
        Policy.setIPv4Excluded(ipv4excluded);

        List<Ipv6Cidr> v6Cidrs = this.calcExcludedIPv6Routes();
        index = 0;
        String[] ipv6excluded = new String[v6Cidrs.size()];
        for (Ipv6Cidr cidr : v6Cidrs) {
            ipv6excluded[index++] = cidr.toCidrString();
        }
        Policy.setIPv6Excluded(ipv6excluded);

        if (!async) {
            DnsResponder.setIPVersionsSupported(tunnelWithIPv4, tunnelWithIPv6);
        } else {
            ThreadUtils.runInBackground(() -> {
                Pair<Boolean, Boolean> networkSupport = ConnectivityUtils.getIpVersionSupport();
                boolean ipv6 = networkSupport.second;
                boolean ipv4 = networkSupport.first;

                DnsResponder.setIPVersionsSupported(ipv4, ipv6);
            });
        }
    }

    /**
     * The watcher is created once, the callback-based one from API 28, and registered on each
     * call; onValidNetworkAvailable unregisters and clears it under the same class lock.
     */
    private void waitForValidNetwork(final Context context) {
        synchronized (TrafficInterceptorManager.class) {
            if (validNetworkWatcher == null) {
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.P)
                    validNetworkWatcher = new ValidNetworkCallbackWatcher(this);
                else
                    validNetworkWatcher = new ValidNetworkWatcher(this);
            }
            validNetworkWatcher.register(context);
        }
    }

    /**
     * Registers with the watcher from crHolder; removeDnsChangeListener undoes it.
     */
    public void addDnsChangeListener(NetworkStateListener nsl) {
        crHolder.getWatcher(this).addListener(nsl);
    }

    /**
     * calculate excluded IPv6 routes
     * @return an ordered list of the IP networks
     */
    List<Ipv6Cidr> calcExcludedIPv6Routes() {
        // Mirrors calcExcludedIPv4Routes for entries containing ':': internal list first, then the
        // configured list under vpnParamsCS, with invalid entries logged and skipped and the
        // result sorted.
        List<Ipv6Cidr> result = new ArrayList<>();

        for (String network : EXCLUDED_NETWORKS_LIST_INTERNAL) {
            if (!network.contains(":")) {
                continue;
            }

            if (!IpUtils.isValidIpv6Cidr(network)) {
                LogE(TAG, "calcExcludedIPv6Routes: Invalid CIDR IPv6 <" + network + ">");
                continue;
            }

            try {
                result.add(new Ipv6Cidr(network));
            } catch (Throwable ignored) {
            }
        }

        synchronized (vpnParamsCS) {
            for (String network : EXCLUDED_NETWORKS_LIST) {
                if (!network.contains(":")) {
                    continue;
                }

                if (!IpUtils.isValidIpv6Cidr(network)) {
                    LogE(TAG, "calcExcludedIPv6Routes: Invalid CIDR IPv6 <" + network + ">");
                    continue;
                }

                try {
                    result.add(new Ipv6Cidr(network));
                } catch (Throwable ignored) {
                }
            }
        }

        Collections.sort(result);

        return result;
    }

    /**
     * calculate the local addresses of the tunnel
     * @param haveIPv4 TRUE if IPv4 address required
     * @param haveIPv6 TRUE if IPv6 address required
     * @return IPv4+IPv6 addresses for the tunnel interface
     */
    List<Cidr> calculateLocalAddresses(boolean haveIPv4, boolean haveIPv6) {
        // The IPv4 address is a /32 chosen by Utils.chooseFreeIPv4Address over the current
        // subnets, falling back to DUMMY_ADDRESS with no subnets or no free address. localAddress
        // is set to the chosen address, possibly null, whenever subnets exist, and cleared without
        // IPv4. IPv6 is always DUMMY_ADDRESS6 as a /128.
        List<Cidr> addresses = new ArrayList<>();

        if (haveIPv4) {
            String address4 = DUMMY_ADDRESS;

            List<LinkAddress> subnets = Utils.getSubnets();
            if (subnets != null && !subnets.isEmpty()) {
                InetAddress addr = Utils.chooseFreeIPv4Address(subnets);
                localAddress = addr;
                if (addr != null) {
                    address4 = addr.getHostAddress();
                }
            }

            Cidr cidr = new Ipv4Cidr(address4, 32);
            LogD(TAG, "calculateLocalAddresses: IPv4 support detected, addr " + cidr);

            addresses.add(cidr);
        } else {
            LogD(TAG, "calculateLocalAddresses: No IPv4 support detected");
            localAddress = null;
        }

        if (haveIPv6) {
            Cidr cidr = new Ipv6Cidr(DUMMY_ADDRESS6, 128);
            LogD(TAG, "calculateLocalAddresses: IPv6 support detected, addr " + cidr);

            addresses.add(cidr);
        } else {
            LogD(TAG, "calculateLocalAddresses: No IPv6 support detected");
        }

        return addresses;
    }

    /**
     * establish the VPN for the given tunnel and return only its descriptor
     * @return the new VPN interface descriptor, null on failure
     */
    public ParcelFileDescriptor ensureRoutes(TunnelSettings tunnel){
        // Drops the fatal flag, so callers only learn whether an interface was made.
        return establish(tunnel).first;
    }

    /**
     * ask the system to create the VPN
     * @return Pair.first == the new VPN interface descriptor, Pair.second == TRUE in case of FATAL error
     */
    public Pair<ParcelFileDescriptor, Boolean> establish(TunnelSettings tunnel) {
        // Refreshes the family flags first; with neither family it returns a non-fatal empty
        // result before touching the builder. Failures adding an address or route return fatal,
        // while other preparation exceptions return non-fatal.
        updateNetworkSupport();
        if (!tunnelWithIPv6 && !tunnelWithIPv4) {
            LogW(TAG, "establish: tunnelWithIPv6 and tunnelWithIPv4 both FALSE");
            return new Pair<>(null, false);
        }


        Builder builder = new VpnService.Builder();
        ParcelFileDescriptor result =null;
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A family is allowed when the tunnel carries it or settings reports it available
                // from any tunnel; the same condition selects the route loops below.
                if (tunnelWithIPv4 || settings.isIPv4Available())
                    builder.allowFamily(OsConstants.AF_INET); // IPv4
                if (tunnelWithIPv6 || settings.isIPv6Available())
                    builder.allowFamily(OsConstants.AF_INET6); // IPv6
            }
            EstablishParams params=calculateEstablishParams(tunnel);

            for (Cidr addr : params.addresses) {
                try {
                    builder.addAddress(addr.getAddressString(), addr.getPrefixLength());
                } catch (Throwable t) {
                    if (addr == null) {
                        LogE(TAG, "establish: addAddress(NULL) in " + params.addresses.toString());
                    } else {
                        LogE(TAG, "establish: addAddress(" + addr.getAddressString() + "," + addr.getPrefixLength() + ") " + t.getMessage() + "\n" + Log.getStackTraceString(t));

                    }
                    return new Pair<>(null, true);
                }
            }

            if (tunnelWithIPv4 || settings.isIPv4Available()) {
                List<Ipv4Cidr> v4Routes = params.routes.getV4Routes();

                for (Cidr route : v4Routes) {
                    try {
                        builder.addRoute(route.getAddressString(), route.getPrefixLength());
                    } catch (Throwable t) {
                        if (route == null) {
                            LogE(TAG, "establish: addRoute V4(NULL)");
                        } else {
                            LogE(TAG, "establish: addRoute V4(" + route.getAddressString() + "," + route.getPrefixLength() + ") " + t.getMessage() + "\n" + Log.getStackTraceString(t));
                        }
                        return new Pair<>(null, true);
                    }
                }
                LogD(TAG, "addRoutesIPv4: routes <" + v4Routes.size() + ">");
            }

            if (tunnelWithIPv6 || settings.isIPv6Available()) {
                List<Ipv6Cidr> v6Routes = params.routes.getV6Routes();

                for (Cidr route : v6Routes) {

                    try {
                        builder.addRoute(route.getAddressString(), route.getPrefixLength());
                    } catch (Throwable t) {
                        if (route == null) {
                            LogE(TAG, "establish: addRoute V6(NULL)");
                        } else {
                            LogE(TAG, "establish: addRoute V6(" + route.getAddressString() + "," + route.getPrefixLength() + ") " + t.getMessage());
                        }
                        return new Pair<>(null, true);
                    }
                }

                LogD(TAG, "addRoutesIPv6: routes <" + v6Routes.size() + ">");
            }

            // DNS servers and search domains come from the EstablishParams, whose mode decided
            // whether they belong to this tunnel or to all tunnels.
            for (InetAddress dns : params.dnsParams.dnsServers) {
                builder.addDnsServer(dns);
            }
            for (String dns : params.dnsParams.search_domains) {
                builder.addSearchDomain(dns);
            }
            builder.setMtu(params.mtu);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                setVPNApplications(builder);

            builder.setSession(myAppPackageName);
            // The mapping from the dummies to the system's current DNS servers is sent before the
            // interface is established.
            Pair<List<String>, Boolean> pair = ConnectivityUtils.getDnsServers(UrlReputationSdk.getContext(), true);


            updateFakeDNSMapping(pair.first, pair.second);
        } catch (Throwable t) {
            t.printStackTrace();
            LogE(TAG, "establish: prepare EXCEPTION  " + t.toString());
            return new Pair<>(null, false);
        }

        try {
            // builder.establish returns null when the app is not prepared for VPN, which is logged
            // and returned as non-fatal, while an exception is fatal. Once establish returns, the
            // underlying network, excluded lists and broadcast addresses are refreshed whether or
            // not a descriptor came back.
            result = builder.establish();
            updateUnderliningNetwork(false);
            int[] ipvx = ConnectivityUtils.getBroadcastAddresses();
            if (ipvx != null) {
                LogController.setBroadcastIPs(ipvx);
            } else
                LogController.clearBroadcastIPs();

            if (result==null){
                LogD(TAG, "establish: builder.establish() returned null");
            }else {
                LogD(TAG, "establish: SUCCESS, IPv4 " + tunnelWithIPv4+" IPv6 "+tunnelWithIPv6);
            }
            return new Pair<>(result, false);
        } catch (Throwable t) {
            t.printStackTrace();
            LogE(TAG, "establish: builder.establish() EXCEPTION " + t.toString());
            return new Pair<>(null, true);
        }
    }

    /**
     * Fixed configuration routing all IPv4 and IPv6 addresses, with the IPSEC tunnel type and
     * empty, zero, false or null values in the other positions.
     */
    public TunnelConfiguration getUrlrConfiguration(){
        String[] rout=new String[]{"0.0.0.0/0","::/0"};
        String[] empty=new String[0];
        return new TunnelConfiguration(new String[0], rout, empty, 0, null, "", NemoTunnelType.IPSEC, null, null, null, 0, false, false, null);
    }
    /**
     * @return TRUE - the tunnel has IPv4
     */
    public boolean haveIPv4() {
        return tunnelWithIPv4;
    }

    /**
     * @return TRUE - the tunnel has IPv6
     */
    public boolean haveIPv6() {
        return tunnelWithIPv6;
    }

    /**
     * Always reports that a network state is available.
     */
    @Override
    public boolean haveNetworkState() {
        return true;
    }

    /**
     * set the ActionResolver and prepare the native side
     * @param actResolver the resolver to use
     * @return TRUE
     */
    public boolean init(ActionResolver actResolver) {
        // Replaces any previous resolver and registers it for DNS changes when it is a
        // NetworkStateListener. It then loads the exclusion lists, sets the single fake DNS,
        // rebuilds the package table, passes this app's uid (a failed lookup is ignored) and lets
        // CgcHandler check existing configuration. onStartCommand calls it on every connect that
        // finds the service not started.
        if (resolver != null) {
            LogW(TAG, "In init(): replacing ActionResolver");
        }
        resolver = actResolver;

        if (resolver instanceof NetworkStateListener) {
            addDnsChangeListener((NetworkStateListener) resolver);
        }

        loadVPNConfig();
        DnsResponder.setFakeDNS(DUMMY_DNS);
        setPackages();
        {
            PackageManager pm = UrlReputationSdk.getContext().getPackageManager();
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(UrlReputationSdk.getContext().getPackageName(), 0);
                DnsResponder.setOurPackageUID(appInfo.uid);
            } catch (Throwable ignored) {
            }
        }
        CgcHandler.checkExistingConfig(UrlReputationSdk.getContext());

        return true;
    }

    /**
     * ask the ONP if the VPN is connected
     * @return TRUE if connected
     */
    @Override
    public boolean isConnected() {
        // Delegates to the resolver's own connection state.
        return dnsResponder.isConnected();
    }

    /**
     * True between a successful start or restart and the next stop.
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * Binder returned by onBind to clients other than the system VPN service. Many methods just
     * forward their arguments to Policy, URLFInfo, DnsResponder, UrlReputationSdk,
     * ZeroPhishingManager, YaraEngine or the statistics classes; a few read or change this
     * service's state: started, allowedTtl, the SafeDNS policy, the exclusion lists and the
     * notification ids.
     */
    private final TrafficInterceptorManager2.Stub mBinder = new TrafficInterceptorManager2.Stub() {
        // An empty set means no change for that list. The EXCLUDED_APPS_GOOGLEPLAY names are added
        // to the incoming apps before comparing; e.g. stored {a plus the four} and incoming {a}
        // become equal, so nothing changes. Returns true if either list was replaced.
        private boolean updateExcludedLists(Set<String> apps, Set<String> networks) {
            synchronized (vpnParamsCS) {
                boolean needRestart = false;

                if (!apps.isEmpty()) {
                    // APPS exclusions support
                    apps.addAll(Arrays.asList(EXCLUDED_APPS_GOOGLEPLAY));

                    if (!isTwoSetsEqual(apps, EXCLUDED_APPS)) {
                        LogD(TAG, "setExcluded: EXCLUDED_APPS changed " + EXCLUDED_APPS.size() + " -> " + apps.size());
                        EXCLUDED_APPS.clear();
                        EXCLUDED_APPS.addAll(apps);
                        needRestart = true;
                    }
                }

                if (!networks.isEmpty()) {
                    if (!isTwoSetsEqual(networks, EXCLUDED_NETWORKS_LIST)) {
                        LogD(TAG, "setExcluded: EXCLUDED_NETWORKS_LIST changed " + EXCLUDED_NETWORKS_LIST.size() + " -> " + networks.size());
                        EXCLUDED_NETWORKS_LIST.clear();
                        EXCLUDED_NETWORKS_LIST.addAll(networks);
                        needRestart = true;
                    }
                }

                return needRestart;
            }
        }

        @Override
        public void addBypassHost(String metadata) {
            // Parses the metadata as JSON, adds onp_allow_ttl with the current TTL and stores both
            // forms. If parsing fails the raw text is still stored but the object is null, and no
            // apply path runs without the object. When started the policy is applied now;
            // otherwise startResolver applies it on the next start.
            String toWrite = metadata;
            try {
                JSONObject obj = new JSONObject(metadata);
                obj.put("onp_allow_ttl", allowedTtl);
                safeDnsPolicyObject = obj;
                toWrite = obj.toString();
            } catch (Throwable t) {
                t.printStackTrace();
                LogE(TAG, "setSafeDns: " + t.toString());
                safeDnsPolicyObject = null;
            }

            safeDnsPolicy = toWrite;
            if (started && safeDnsPolicyObject!=null) {
                handleSetSafeDns("setSafeDns", toWrite, allowedTtl);
            }
        }

        @Override
        public void addForwardRule(String uuid, String location, String user, String provider) {
            URLFInfo.setCloudInfraInfo(uuid, location, user, provider);
        }

        // A root CA accepted by Policy.setRootCA is also written to the encrypted certificate
        // store; a rejected one is not stored.
        @Override
        public void addHostAlias(String domain, String certificate) {
            if (Policy.setRootCA(domain, certificate)) {
                EncryptedCertStore.saveCertificates(UrlReputationSdk.getContext(), domain, certificate);
            }
        }

        @Override
        public void addMapping(String source, String target) {
            URLFInfo.userAllowedDownload(source, target);
        }

        @Override
        public void addRedirect(String source, String target) {
            URLFInfo.setDNSPlainFallback(source, target);
        }

        @Override
        public void addRoute(String name, String hashSha256, String signatureList) {
            ZeroPhishingManager.setZPServiceKeys(name, hashSha256, signatureList);
        }

        @Override
        public void addSupportRecord(String domain, String sha256) {
            DnsResponder.setCountryInfo(domain, sha256);
        }

        @Override
        public void applyDomainList(boolean isBlacklist, List<String> domainList) {
            Policy.enableDownloadThreatCloudScan(isBlacklist, Utils.toStringArray(domainList));
        }

        // Trusted CAs are refreshed first, with enrolled deciding whether device certificates are
        // added, then the client certificate list and the SSL policy are set; the lists are
        // converted to arrays, some of them to int arrays.
        @Override
        public void applyFullConfig(boolean inspectionEnabled, boolean blockInvalidCerts, boolean blockWeakCiphers, boolean originalNAT, boolean output,
                                    List<String> whiteList, List<String> forward, List<String> postRouting,
                                    List<String> domainReputation, List<String> urlReputation,
                                    List<String> urlMaskerAllowed, List<String> urlMaskerExempted, boolean enrolled) {
            updateTrustedCAs(enrolled);
            DnsResponder.setClientCertificatesArray(Utils.toStringArray(urlMaskerExempted), UrlReputationSdk.getDataPath());

            Policy.setSSLPolicy(inspectionEnabled, blockInvalidCerts, blockWeakCiphers, originalNAT, output,
                    Utils.toStringArray(whiteList), Utils.toIntArray(forward), Utils.toIntArray(postRouting),
                    Utils.toStringArray(domainReputation), Utils.toStringArray(urlReputation),
                    Utils.toStringArray(urlMaskerAllowed), Utils.toStringArray(urlMaskerExempted));
        }

        // macLearningInterval goes both into Policy.setPolicy and, as the reputation cache maximum
        // age, into UrlReputationSdk.
        @Override
        public void applyPolicyBundle(List<String> exemptions, List<String> xvp, List<String> domainPolicy,
                                      List<String> dc_xvp, long macLearningInterval, boolean zpGwExceptions, List<String> zp_exemptions, List<String> zp_xvp) {
            Policy.setPolicy(Utils.toStringArray(exemptions), Utils.toStringArray(xvp), Utils.toStringArray(domainPolicy),
                    Utils.toIntArray(dc_xvp), macLearningInterval, zpGwExceptions, Utils.toIntArray(zp_exemptions), Utils.toIntArray(zp_xvp));
            UrlReputationSdk.setReputationCacheMaxAge(macLearningInterval);
        }

        @Override
        public void setBufferSize(long quiet) {
            UrlrStatistics.setQuietPeriod(quiet);
        }

        // Sends eight localized strings from resources plus the three caller-provided values to
        // DnsResponder; only on success does the SDK switch to those pages and update the ZP block
        // page with the categorization.
        @Override
        public boolean matchesRule(String block_blacklisted, String corporate_block, String corporate_ssl_block_blacklisted,
                                   String categorization) {
            Context context = UrlReputationSdk.getContext();

            boolean success = DnsResponder.setBlockPagesBase64(
                    context.getString(StringIds.blocked_blacklisted),
                    context.getString(StringIds.corporate_block),
                    context.getString(StringIds.ssl_blocked_blacklisted),

                    context.getString(StringIds.malicious_application),
                    context.getString(StringIds.malicious_configuration_profile),
                    context.getString(StringIds.malicious_file_blocked),
                    context.getString(StringIds.malicious_file_scanning),
                    context.getString(StringIds.malicious_file_approved),
                    block_blacklisted, corporate_block,
                    corporate_ssl_block_blacklisted
            );

            if (success) {
                UrlReputationSdk.useBlockPagesFromDC(true);
                ZeroPhishingManager.updateBlockPageFromDC(context, categorization);
            }
            return success;
        }

        @Override
        public String canonicalizeName(String name) {
            return Policy.signCSR(name);
        }

        // The customer id is set both in DnsResponder and in UrlReputationSdk.
        @Override
        public void unregisterRule(String customerID) {
            DnsResponder.setCustomerID(customerID);
            UrlReputationSdk.setCustomerID(customerID);
        }


        @Override
        public long computeDelay(long value) {
            return UrlrStatistics.computeDelay(value);
        }

        @Override
        public void configureResolvers(int protocolVersion, List<String> corporate, List<String> local) {
            Policy.setAppDownloadPolicy(protocolVersion, Utils.toStringArray(corporate), Utils.toStringArray(local));
        }

        @Override
        public String describeSession(long flags) {
            return UrlrStatistics.getUrlrBlocks(flags);
        }

        @Override
        public void dropSession(String packageName) {
            Policy.appExclusionsDel(packageName);
        }

        @Override
        public void setAntiBullying(boolean allowAntibully, String log_url) {
            ZeroPhishingManager.setAntiBullying(allowAntibully, log_url);
        }

        // Ignored while not started; the values are not kept for a later start.
        @Override
        public void setQuotaLimit(boolean enableQuota, int maxBurstSeconds, int maxJumps, int burstWindowSeconds) {
            if (!started)
                return;

            dnsResponder.setStuckDetectionParams(maxBurstSeconds, maxJumps, burstWindowSeconds, enableQuota);
        }

        @Override
        public String mapHostname(String domain, String certificate) {
            return URLFInfo.getFileReputationInfo(domain, certificate);
        }

        @Override
        public String queryRecord(String serial) {
            return UrlReputationSdk.resetRootCANative(serial).first;
        }

        // Makes sure the manager exists before forwarding the flag.
        @Override
        public void enableSslInspection(boolean enable) {
            ensureVPN(UrlReputationSdk.getContext());
            DnsResponder.enableSSLInspection(enable);
        }

        @Override
        public void setRetryCount(int count) {
            ZeroPhishingManager.setZPMaxRisk(count);
        }

        @Override
        public void setStrictPortScanEnabled(boolean enable) {
            LogD(TAG, "setPortScanDetection: " + enable);
            Policy.setPortScanDetection(enable);
        }

        @Override
        public void setLoggingEnabled(boolean enable) {
            Policy.setForceSafeSearch(enable);
        }

        @Override
        public void setMetricsEnabled(boolean useYara) {
            URLFInfo.cleanXDR(useYara);
        }

        @Override
        public void setStuckTime(long ms) {
            UrlrInspections.setStuckTime(ms);
        }

        @Override
        public void setSignature(String appName) {
            UrlReputationSdk.setCertificateCommonName(appName);
        }

        @Override
        public void setTtlMillis(long ms) {
            UrlrStatistics.setTtlMillis(ms);
        }

        @Override
        public boolean isActive() {
            return LogController.isDebugLogsOn();
        }

        @Override
        public boolean isRunning() {
            return sNativeLoaded;
        }

        @Override
        public void setAllowedApps(List<String> appNames) {
            DnsResponder.setSSLInspectionApplications(Utils.toIntArray(appNames));
        }

        @Override
        public void setFilterEnabled(boolean enable) {
            URLFInfo.enableXDR(enable);
        }

        @Override
        public String resolveAlias(String packageName) {
            return URLFInfo.getReputationInfo(packageName);
        }

        @Override
        public boolean isBlocked(String rules) {
            return YaraEngine.setRules(rules);
        }

        @Override
        public void setProtocolVersion(int protocolVersion) {
            Policy.setDownloadMaxRisk(protocolVersion);
        }

        @Override
        public void blockHost(String appName) {
            Policy.appExclusionsAdd(appName);
        }

        @Override
        public void clearAppExclusions() {
            Policy.appExclusionsClear();
        }

        @Override
        public void setDcUrlReputation(String reputation) {
            Policy.setDCUrlReputation(reputation);
        }

        @Override
        public long lookupTtl(long flags) {
            return UrlrInspections.lookupTtl(flags);
        }

        @Override
        public void flushCache() {
            DnsResponder.cleanCertificatesCache();
        }

        @Override
        public String lookupDomainInfo(String packageName) {
            return UrlReputationSdk.getRootCAFromNative(packageName).first;
        }

        @Override
        public void setVerbose(boolean enable) {
            LogController.setFileLoggerEnable(enable);
        }

        // When true, the underlying network and excluded lists are refreshed with an asynchronous
        // IP support query; the value is then passed to enableZP in both cases.
        @Override
        public void setIpv6Enabled(boolean IPv6Enabled) {
            LogD(TAG, "setZPPolicy: " + IPv6Enabled);
            if (IPv6Enabled)
                updateUnderliningNetwork(true);
            enableZP(IPv6Enabled);
        }

        @Override
        public void registerSession(String hostname, String service, String resolution, String message) {
            URLFInfo.setReputationServer(hostname, service, resolution, message);
        }

        @Override
        public void setIdleTimeout(long idle) {
            URLFInfo.cleanup(idle);
        }

        // Sends device maker, model, OS release, app version and a fixed version label as
        // key:value strings along with the prefix.
        @Override
        public boolean hasBlockedPrefix(String prefix) {
            String vendor = "device_vendor:" + Build.MANUFACTURER;
            String model = "device_model:" + Build.MODEL;
            String osVersion = "os_version:" + Build.VERSION.RELEASE;
            String appVersion = "sbm_version:" + getAppVersion();
            String onpVersion = "onp_version:4.4.73.0-SNAPSHOT";
            return URLFInfo.getXDRInfo(prefix, new String[]{vendor, model, osVersion, appVersion, onpVersion});
        }

        @Override
        public boolean isStarted() {
            return URLFInfo.isEnabledXDR();
        }

        @Override
        public String getLocalAddress(String filePath) {
            YaraEngine.YaraResult res = YaraEngine.scanFile(filePath);
            return res == null ? null : res.toJSONString();
        }

        // Same pattern as hasBlockedPrefix, with a different key set and no maker entry.
        @Override
        public boolean isWhitelisted(String hash) {
            String model = "device_model:" + Build.MODEL;
            String os = "os_version:" + Build.VERSION.RELEASE;
            String onpVersion = "HM_APP_version:" + getAppVersion();
            String zeroPhishing = "onp_version:4.4.73.0-SNAPSHOT";
            return URLFInfo.getReputationStats(hash, new String[]{model, os, onpVersion, zeroPhishing});
        }

        // A restart is considered only when already started. The persisted lists are reloaded
        // first so the comparison is against what was saved; the first argument feeds the app
        // exclusions and the second the network exclusions, and a null or empty argument leaves
        // its list unchanged.
        @Override
        public void updateRules(List<String> networks, List<String> excludedCAs) {
            boolean needRestart = started;
            loadVPNConfig();

            Set<String> names_set = new HashSet<>();
            if (networks != null && !networks.isEmpty()) {
                names_set.addAll(networks);
                LogD(TAG, "setExcluded: apps " + names_set.size());
            }

            Set<String> networks_set = new HashSet<>();
            if (excludedCAs != null && !excludedCAs.isEmpty()) {
                networks_set.addAll(excludedCAs);
                LogD(TAG, "setExcluded: networks " + networks_set.size());
            }

            // false == dont restart
            needRestart = updateExcludedLists(names_set, networks_set) && needRestart;
            // updateExcludedLists runs first in the expression above, so the lists change even
            // when the service is stopped, and they are saved whether or not a restart follows.
            saveVPNConfig();

            if (!needRestart)
                return;

            // The restart picks up the new lists through setVPNApplications and the excluded route
            // calculation.
            performRestart();
        }

        // The int and string become the foreground notification id and channel id used by the next
        // startInForeground; a notification already showing is not changed.
        @Override
        public void setAddressFor(int packageName, String exemptedCertificates) {
            foregroundServiceNotificationID = packageName;
            foregroundServiceNotificationChannelID = exemptedCertificates;
        }

        // The count becomes allowedTtl; when started it is pushed to the resolver and the stored
        // SafeDNS policy is applied again with it, while the onp_allow_ttl inside the stored
        // policy keeps the value it had when the policy arrived.
        @Override
        public void setThreadCount(int count) {
            allowedTtl = count;
            if (started) {
                dnsResponder.setAllowedTtl(allowedTtl);

                if(!TextUtils.isEmpty(safeDnsPolicy) && safeDnsPolicyObject!=null) {
                    handleSetSafeDns("setAllowedTtl", safeDnsPolicy, allowedTtl);
                }
            }
        }

        // Toggles debug logs and cancels any pending auto-off; removeCallbacksAndMessages(null)
        // clears every message on the handler, not just the tagged one. When enabling, an auto-off
        // message tagged 4567 is posted timeoutMinutes later: true with 30 turns logs off after 30
        // minutes unless called again.
        @Override
        public void setCacheLimit(boolean useLog, long timeoutMinutes) {
            LogController.toggleDebugLogs(useLog);
            if (logSwitcherQueue.hasMessages(4567))
                logSwitcherQueue.removeCallbacksAndMessages(null);

            if (useLog) {
                Message msg = Message.obtain(logSwitcherQueue, logSwitcherRunnable);
                msg.what = 4567;
                logSwitcherQueue.sendMessageDelayed(msg, TimeUnit.MINUTES.toMillis(timeoutMinutes));
            }
        }

        @Override
        public String buildTrafficTag(long flags) {
            return UrlrStatistics.getUrlrBlockByID(flags);
        }

        @Override
        public boolean isSameHost(String host, String resolution) {
            return URLFInfo.isUserAllowedDownload(host, resolution);
        }

        @Override
        public void registerPeer(String kex, String ciphers) {
            URLFInfo.userDisableDownload(kex, ciphers);
        }

        // The lists are paired by index. If shas is shorter, the exception stops the loop with a
        // partial list stored, and DnsResponder is not updated because the exception is swallowed.
        @Override
        public void replaceWhitelist(List<String> names, List<String> shas) {
            try {
                synchronized (applicationShas) {
                    applicationShas.clear();
                    for (int i = 0; i < names.size(); ++i) {
                        applicationShas.add(new Pair<>(names.get(i), shas.get(i)));
                    }
                }
                DnsResponder.setPackagesShas(Utils.toStringArray(names), Utils.toStringArray(shas));
            } catch (Throwable ignored) {
            }
        }

        // LAST_CALL_TRANSACTION arriving while started is handled as a revoke and consumed here;
        // any other code, or that code while stopped, goes to the stub.
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == IBinder.LAST_CALL_TRANSACTION && TrafficInterceptorManager.this.started) {
                LogW(TAG, "onTransact: IBinder.LAST_CALL_TRANSACTION, calling onRevoke()");
                onRevoke();
                return true;
            }

            return super.onTransact(code, data, reply, flags);
        }

        // Returns null when the scan yields no result.
        @Override
        public String resolveUriTarget(Uri uri) {
            YaraEngine.YaraResult res = YaraEngine.scanUri(UrlReputationSdk.getContext(), uri);
            return res == null ? null : res.toJSONString();
        }
    };

    /**
     * The handler is bound to the constructing thread's looper; the runnable only turns debug logs
     * off and is posted by setCacheLimit.
     */
    private final Handler logSwitcherQueue = new Handler();
    private final Runnable logSwitcherRunnable = new Runnable() {
        @Override
        public void run() {
            LogController.toggleDebugLogs(false);
        }
    };

    /**
     * The default channel id is TAG and the default notification id is 1; setAddressFor can
     * replace both before the next startInForeground.
     */
    private String foregroundServiceNotificationChannelID = TAG;
    private int foregroundServiceNotificationID = 1;

    @Override
    public IBinder onBind(Intent intent) {
        // The system binds with VpnService.SERVICE_INTERFACE and must receive the VpnService
        // binder; every other bind gets mBinder.
        String action = intent != null ? intent.getAction() : null;
        LogV(TAG, "onBind: " + action + " isRunningInForeground "
                + Utils.isServiceRunningInForeground(UrlReputationSdk.getContext(), TrafficInterceptorManager.class));
        if (VpnService.SERVICE_INTERFACE.equals(action)) {
            return super.onBind(intent);
        }
        return mBinder;
    }

    /**
     * captive portal detected - stop and poll until it is gone
     */
    @Override
    public void onCaptivePortalDetected() {
        // Ignored when not started. The no-internet timer is cancelled so it cannot stop things a
        // second time, the service stays alive without the VPN, and captivePortalPoll starts it
        // again once the check passes.
        if (!started)
            return;

        NoNetworkTimerStop();
        stopEverything(UrlReputationSdk.getContext(), false);

        captivePortalPoll();
    }

    /**
     * network change event - LOST
     * can happen when device enter another network / cellular
     */
    @Override
    public void onConnectionLost() {
        // Tells the resolver first, then starts the 5 second countdown; onNetworkChange,
        // onCaptivePortalDetected and onP2PWifiConnected cancel it.
        Log.v(TAG, "connection lost");
        dnsResponder.connectionLost();
        NoNetworkTimerStart();
    }

    @Override
    public void onDestroy() {
        LogD(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * the DNS providers changed
     *
     * @param dnsList - the new DNS servers
     * @return a NetworkState. FIRST == TRUE if the VPN is being restarted,
     * SECOND == TRUE only if the DNS change was handled and the client is connected
     */
    public NetworkState onDnsChanged(List<String> dnsList, boolean isDnsPrivate) {
        // Not started yields (false, false). Otherwise the fake DNS table is rebuilt from the new
        // list; if Utils.detectIPv4Collision reports a collision between the current subnets and
        // localAddress, a restart picks a new address and (true, false) is returned. Without a
        // collision the resolver is marked connected and (false, true) is returned.
        if (!started)
            return new NetworkState(false, false);

        LogD(TAG, "onDnsChanged: <" + TextUtils.join(",", dnsList) + ">");
        updateFakeDNSMapping(dnsList, isDnsPrivate);

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            List<LinkAddress> linkAddresses = Utils.getSubnets();
            if (linkAddresses != null && localAddress != null && Utils.detectIPv4Collision(linkAddresses, localAddress) != null) {
                LogD(TAG, "RESTART - detectCollision");
                // restart the VPN, restart will choose a new local address
                performRestart();
                // VPN was stopped - signal that we don't know if the VPN is up
                return new NetworkState(true, false);
            }
        }

        dnsResponder.connected();
        return new NetworkState(false, true);
    }

    @Override
    public void onLowMemory() {
        LogI(TAG, "onLowMemory");
        super.onLowMemory();
    }

    /**
     * network change event
     *
     * @param context
     * @param dnsList
     * @param isDnsPrivate
     * @return TRUE only if a VPN restart was triggered
     */
    @Override
    public boolean onNetworkChange(Context context, List<String> dnsList, boolean isDnsPrivate, Pair<Boolean, Boolean> networkSupport) {
        // Ignored when not started. The timer is cancelled and IP support is queried if not given.
        // A change in either family restarts with the new flags and returns true, except in the
        // case below; otherwise the DNS list, fetched when null, goes to onDnsChanged and false is
        // returned even if that call restarts.
        if (!started) {
            LogD(TAG, "onNetworkChange: not started");
            return false;
        }

        NoNetworkTimerStop();
        if (networkSupport == null) {
            networkSupport = ConnectivityUtils.getIpVersionSupport();
        }

        boolean newHaveIPv6 = networkSupport.second;
        boolean newHaveIPv4 = networkSupport.first;
        // an IPv4 tunnel that gains IPv6 while the DNS list still has IPv4 servers is ignored
        boolean v6IPv4Switch = false;
        if ((tunnelWithIPv4 && tunnelWithIPv4 == newHaveIPv4) && (!tunnelWithIPv6 && tunnelWithIPv6 != newHaveIPv6)) {
            if (dnsList == null) {
                Context ctx = UrlReputationSdk.getContext();
                Pair<List<String>, Boolean> dnsInfo = ConnectivityUtils.getDnsServers(ctx, true);
                dnsList = dnsInfo.first;
            }
            for (String dns : dnsList) {
                if (!dns.contains(":")) {
                    v6IPv4Switch = true;
                    break;
                }
            }
        }

        if (!v6IPv4Switch) {
            if (tunnelWithIPv6 != newHaveIPv6 || tunnelWithIPv4 != newHaveIPv4) {
                LogD(TAG, "onNetworkChange: NEED RESTART IPv6 status tunnel <" + tunnelWithIPv6 + ">, new network <" + newHaveIPv6 + "> IPv4 status tunnel <" + tunnelWithIPv4 + ">, new network <" + newHaveIPv4 + ">, private DNS <" + isDnsPrivate + ">");
                tunnelWithIPv4 = newHaveIPv4;
                tunnelWithIPv6 = newHaveIPv6;
                performRestart();
                return true;
            } else {
                LogD(TAG, "onNetworkChange: no change IPv6 status tunnel <" + tunnelWithIPv6 + ">, new network <" + newHaveIPv6 + "> IPv4 status tunnel <" + tunnelWithIPv4 + ">, new network <" + newHaveIPv4 + ">, private DNS <" + isDnsPrivate + ">");
            }
        } else {
            LogD(TAG, "onNetworkChange: IGNORE change IPv6 status tunnel <" + tunnelWithIPv6 + ">, new network <" + newHaveIPv6 + "> IPv4 status tunnel <" + tunnelWithIPv4 + ">, new network <" + newHaveIPv4 + ">, private DNS <" + isDnsPrivate + ">");
        }

        if (dnsList == null) {
            dnsList = ConnectivityUtils.getDnsServers(UrlReputationSdk.getContext(), true).first;
        }
        // When the returned state's captivePortal flag is set, the underlying network and excluded
        // lists are refreshed synchronously.
        final NetworkState onDnsChanged = onDnsChanged(dnsList, isDnsPrivate);
        if (onDnsChanged.captivePortal) {
            updateUnderliningNetwork(false);
        }

        return false;
    }

    /**
     * wifi p2p (DIRECT) connected event
     */
    @Override
    public void onP2PWifiConnected() {
        // Same teardown as the no-internet timer: stop without ending the service, then wait for a
        // valid network to start again.
        if (!started)
            return;

        NoNetworkTimerStop();
        Context context = UrlReputationSdk.getContext();
        stopEverything(context, false);
        waitForValidNetwork(context);
    }

    /**
     * reading from the tunnel failed - stop everything and start the service again
     */
    @Override
    public void onReaderException(int id, String message) {
        // prevent restarting vpn in parallel
        if (ReaderExceptionInProgress.getAndSet(true))
            return;

        LogE(TAG, String.format(Locale.ENGLISH, "In onReaderException(): read failed - %s (%d)", message, id));

        // Recovery runs in the background under the class lock: stop everything, send a start
        // intent, then clear the flag so later errors are handled again.
        ThreadUtils.runInBackground(() -> {
            synchronized (TrafficInterceptorManager.class) {
                Context context=UrlReputationSdk.getContext();
                stopEverything(context, false);
                TrafficInterceptorManager.startService(context);

                ReaderExceptionInProgress.set(false);
            }
        });
    }

    /**
     * stop the ONP and notify the app about the revoke
     */
    @Override
    public void onRevoke() {
        // Stops and notifies the app before passing the call on to the platform.
        LogD(TAG, "onRevoke(): called");
        stopAndNotifyAppAboutRevoke();
        super.onRevoke();
    }

    /**
     * the Android system calls this API
     * refer to TrafficInterceptorManager#startService() and TrafficInterceptorManager#stopService()
     *
     * @param intent  the intent to handle
     * @param flags   the flags
     * @param startId the start id
     * @return START_STICKY or START_NOT_STICKY
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs under the class lock. A null intent keeps stickiness only when started, and an
        // empty action counts as connect. Disconnect stops everything and the service; restart
        // runs only when started. Connect, or a start through the system VPN interface, either
        // refreshes the notification and rebroadcasts Started or loads native code, ensures the
        // manager, runs init and starts in the background. Other actions go to MitmIntentHandler,
        // then CgcHandler, then the SafeDNS branches.
        synchronized (TrafficInterceptorManager.class) {
            final Context context = getApplicationContext();
            if (intent == null) {
                LogW(TAG, "onStartCommand: intent == null, started = " + started);
                return started ? START_STICKY : START_NOT_STICKY;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                action = getACTION_CONNECT(context);
            }

            LogV(TAG, "onStartCommand: <" + action
                    + "> isForeground <" + Utils.isServiceRunningInForeground(UrlReputationSdk.getContext(), TrafficInterceptorManager.class)
                    + "> " + "started <" + started + "> <" + Utils.bundle2String(intent.getExtras()) + ">");

            if (getACTION_DISCONNECT(context).equals(action)) {
                stopEverything(context, true);
                return START_NOT_STICKY;
            } else if (get_ACTION_RESTART(context).equals(action)) {
                if (started) {
                    performRestart();
                } else {
                    return START_NOT_STICKY;
                }
                return START_STICKY;
            } else if (getACTION_CONNECT(context).equals(action) || VpnService.SERVICE_INTERFACE.equals(action)) {
                if (started) {
                    startInForeground();
                    UrlReputationSdk.getContext().sendBroadcast(new Intent(UrlReputationSdk.getACTION_START(context)).putExtra(UrlReputationSdk.getACTION_START(context), OnpState.Started.ordinal()));
                    return START_STICKY;
                }

                // When the native libraries fail to load, a failure broadcast is sent and
                // START_NOT_STICKY keeps the system from re-creating the service.
                boolean soread = loadNative();
                if (!soread) {
                    UrlReputationSdk.getContext().sendBroadcast(new Intent(UrlReputationSdk.getACTION_NATIVE_LOAD_FAILED(context)));
                    return START_NOT_STICKY;
                }

                ensureVPN(context);
                init(UrlReputationSdk.getActionResolver());
                UrlReputationSdk.dumpMemory("start", context);

                // The start runs on another thread and takes the class lock, so it only begins
                // after onStartCommand returns. On any result other than Started the service stops
                // itself, and both paths broadcast the start action with the OnpState ordinal.
                ThreadUtils.runAsync(() -> {
                    synchronized (TrafficInterceptorManager.class) {
                        OnpState result = start(context);
                        if (OnpState.Started == result) {
                            UrlReputationSdk.getContext().sendBroadcast(new Intent(UrlReputationSdk.getACTION_START(context)).putExtra(UrlReputationSdk.getACTION_START(context), result.ordinal()));
                        } else {
                            stopEverything(context, true);
                            UrlReputationSdk.getContext().sendBroadcast(new Intent(UrlReputationSdk.getACTION_START(context)).putExtra(UrlReputationSdk.getACTION_START(context), result.ordinal()));
                        }
                    }
                });

                return START_STICKY;
            }

            // The remaining actions need the manager, which is told about this service before the
            // handlers run.
            ensureVPN(context);
            if (vpn != null)
                vpn.setTrafficIntMngr(this);

            // HANDLED keeps stickiness only when started, HANDLED_NOT_STICKY is never sticky, and
            // any other result falls through to the next handler.
            switch (MitmIntentHandler.handleMitmAction(intent, action, context, vpn)) {
                case HANDLED:
                    return started ? START_STICKY : START_NOT_STICKY;
                case HANDLED_NOT_STICKY:
                    return START_NOT_STICKY;
                default:
                    break;
            }

            switch (CgcHandler.handleAction(intent, action, context, vpn)) {
                case HANDLED:
                    return started ? START_STICKY : START_NOT_STICKY;
                case HANDLED_NOT_STICKY:
                    return START_NOT_STICKY;
                default:
                    break;
            }

            if (getACTION_SET_SAFE_DNS(context).equals(action)) {
                final boolean on = intent.getBooleanExtra(EXTRA_ON, false);
                ThreadUtils.runAsync(() -> {
                    synchronized (TrafficInterceptorManager.class) {
                        LogD(TAG, "got ACTION_SET_SAFE_DNS");
                        boolean safeDnsPrevState = DnsResponder.getSafeDnsStatus();
                        DnsResponder.setSafeDns(on);
                        if (on) {
                            checkPrivateDnsAndBroadcastIfNeeded("setSafeDns");
                            boolean safeDnsNewState = DnsResponder.getSafeDnsStatus();
                            // A changed state is broadcast as the negation of the previous one,
                            // which equals the new state; turning SafeDNS off sends no broadcast
                            // from here.
                            if (safeDnsPrevState != safeDnsNewState) {
                                TrafficInterceptorManager.this.sendSafeDnsStatus(TrafficInterceptorManager.this, !safeDnsPrevState);
                            }
                        }
                    }
                });
                return started ? START_STICKY : START_NOT_STICKY;
            } else if (getACTION_GET_SAFE_DNS_STATUS(context).equals(action)) {
                // The status broadcast carries only EXTRA_ON, without EXTRA_ENABLED_IN_POLICY.
                ThreadUtils.runAsync(() -> {
                    synchronized (TrafficInterceptorManager.class) {
                        boolean status = DnsResponder.getSafeDnsStatus();
                        Intent intentToBC = new Intent(UrlReputationSdk.getACTION_SAFE_DNS_STATUS_RESULT(UrlReputationSdk.getContext()));
                        intentToBC.putExtra(EXTRA_ON, status);
                        sendBroadcast(intentToBC);
                    }
                });
                return started ? START_STICKY : START_NOT_STICKY;
            }

            // An unknown action is only logged; stickiness follows started.
            LogW(TAG, "onStartCommand: UNHANDLED " + action);
            return started ? START_STICKY : START_NOT_STICKY;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogI(TAG, "onTaskRemoved" + (rootIntent == null ? "" : (" " + rootIntent.toString() + " " + Utils.bundle2String(rootIntent.getExtras()))));
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogI(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onValidNetworkAvailable() {
        synchronized (TrafficInterceptorManager.class) {
            if(validNetworkWatcher != null) {
                validNetworkWatcher.unregister(UrlReputationSdk.getContext());
                validNetworkWatcher = null;
            }
        }
        startService(UrlReputationSdk.getContext());
    }

    /**
     * removes a DNS change listener
     *
     * @param nsl the listener
     * @return TRUE on success
     */
    public boolean removeDnsChangeListener(NetworkStateListener nsl) {
        return crHolder.getWatcher(this).removeListener(nsl);
    }

    /**
     * Passes the socket straight to the resolver.
     */
    public void setStackSocket(int stackSocket) {
        dnsResponder.setSocket(stackSocket);
    }

    /**
     * Registers this service with the manager, adds the URLR tunnel and starts it on the
     * descriptor; any throwable becomes false, and start then closes the descriptor.
     */
    boolean setupAndStartURLRTunnel(final String caller, ParcelFileDescriptor tun){
        synchronized (TrafficInterceptorManager.class){
            try {
                vpn.setTrafficIntMngr(TrafficInterceptorManager.this);
                int id=vpn.addTunnel(TunnelType.URLR, URLR_TUNNEL_PRIORITY, "URLR", new UrlrConfiguration());
                return vpn.start(tun, id);
            }catch (Throwable t){
                LogE(TAG, caller + ": failed to add ONP tunnel <" + t.toString()+">");
                return false;
            }
        }
    }

    /**
     * Close failures are ignored.
     */
    private static void closeTun(ParcelFileDescriptor tun) {
        try {
            tun.close();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Network support is refreshed and the URLR settings are wrapped in a new VpnSdkSettings
     * before establish, which reads settings. A null descriptor returns Failed_Fatal or
     * Failed_NonFatal according to establish's flag; a tunnel start failure closes the descriptor
     * and is fatal; a resolver failure closes it and is non-fatal.
     */
    public synchronized OnpState start(Context context) {
        if (TextUtils.isEmpty(myAppPackageName)) {
            myAppPackageName = context.getPackageName();
            LogD(TAG, "myAppPackageName " + myAppPackageName);
        }

        updateNetworkSupport();
        TunnelSettings tunnel = calcTunnelSettingsUrlr();
        settings = new VpnSdkSettings(tunnel);
        Pair<ParcelFileDescriptor, Boolean> establish = establish(tunnel);
        ParcelFileDescriptor tun = establish.first;
        if (tun==null){
            LogE(TAG, "In start(): establish returned null fd, fatal " + establish.second);
            return establish.second ? OnpState.Failed_Fatal : OnpState.Failed_NonFatal;
        }

        if (!setupAndStartURLRTunnel("start()", tun)) {
            LogE(TAG, "In start(): failed to start VpnManager");
            closeTun(tun);
            return OnpState.Failed_Fatal;
        }

        int sock = vpn.getOnpSocket();
        boolean resolverStarted = startResolver(sock, sock);
        if (resolverStarted) {
            onpStarted(context);
        } else {
            closeTun(tun);
        }

        started = resolverStarted;
        return resolverStarted ? OnpState.Started : OnpState.Failed_NonFatal;
    }

    /**
     * stop the ONP
     *
     * @param context
     * @return TRUE on success
     */
    public synchronized boolean stop(Context context) {
        // Returns true at once when not started. The non-short-circuit | makes the manager stop
        // even when performStop already returned true.
        if (!started)
            return true;

        LogD(TAG, "stop(): called");
        boolean result = performStop(context);
        if (vpn != null)
            result = result | vpn.stop();
        return result;
    }

    /**
     * Restarts only when settings held and removed the tunnel, so the interface is rebuilt without
     * that tunnel's routes.
     */
    public void tunnelRemoved(TunnelSettings tunnel){
        TunnelSettings removed = settings.removeTunnel(tunnel);
        if (removed!=null){
            performRestart();
        }
    }

}
