/*
 * Keeps a table of tunnels keyed by id and drives three collaborators over it. VpnCoreManager
 * adds, starts, re-authenticates and removes non-URLR tunnels. TunnelSplitterManager receives each
 * tunnel's upstream socket, included and excluded routes and local addresses.
 * TrafficInterceptorManager supplies the URLR configuration and establishes or updates the tun
 * descriptor. A tunnel added after start is wired in at once; one added before is only recorded
 * until start wires the tunnel it names. The NEMO tunnel has its own setup, start and stop path
 * and a self-rescheduling re-authentication task, and setTrafficIntMngr must run before any method
 * that touches mTrafficIntMngr, since it is never null-checked.
 */
package com.velrino.vpnsdk;

import static com.velrino.urlrsdk.UrlReputationSdk.LogD;
import static com.velrino.urlrsdk.UrlReputationSdk.LogE;
import static com.velrino.urlrsdk.UrlReputationSdk.LogI;
import static com.velrino.urlrsdk.UrlReputationSdk.LogV;
import static com.velrino.urlrsdk.UrlReputationSdk.LogW;

import android.content.Context;
import android.content.Intent;
import android.os.ParcelFileDescriptor;

import app.network4.NetworkStateListener;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.urlrsdk.model.StatusResult;
import com.velrino.urlrsdk.utils.LogUtils;
import com.velrino.vpnsdk.core.EventWrapper;
import com.velrino.vpnsdk.core.LogHandler;
import com.velrino.vpnsdk.core.VpnCoreManager;
import com.velrino.vpnsdk.demuxer.TunnelSplitterManager;
import com.velrino.vpnsdk.dns.TrafficInterceptorManager;
import com.velrino.vpnsdk.interfaces.LogListener;
import com.velrino.vpnsdk.interfaces.VpnEventListener;
import com.velrino.vpnsdk.log.LogController;
import com.velrino.vpnsdk.model.NetworkRoutes;
import com.velrino.vpnsdk.model.RouteDestination;
import com.velrino.vpnsdk.model.SetupResult;
import com.velrino.vpnsdk.model.TunnelConfiguration;
import com.velrino.vpnsdk.model.TunnelDetails;
import com.velrino.vpnsdk.model.TunnelType;
import com.velrino.vpnsdk.model.VpnConfiguration;
import com.velrino.vpnsdk.model.VpnGwConfiguration;
import com.velrino.vpnsdk.model.VpnStatus;
import com.velrino.vpnsdk.utils.ThreadUtils;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class VpnSdkManager implements LogListener {
    private static final String TAG = "VpnSdkManager";

    /**
     * True only after start has brought up the splitter, and cleared again by stopAll. addTunnel,
     * removeTunnel and suspend check it to decide whether the splitter and core are live.
     */
    private final AtomicBoolean mStarted = new AtomicBoolean(false);
    /**
     * Holds the most recent re-authentication task so that stopAll can cancel it; each reschedule
     * overwrites it.
     */
    private ScheduledFuture<?> mReauthFuture;
    private final VpnCoreManager mVpnManager;
    private final TunnelSplitterManager mTunnelSplitterManager;
    /**
     * Tunnel id to details; non-URLR ids come from VpnCoreManager.addTunnel, and URLR tunnels
     * share the fixed key _URLR_SPECIAL_ID.
     */
    private final Map<Integer, TunnelDetails> mTunnels;
    /**
     * Injected through setTrafficIntMngr rather than built in the constructor, so it stays null
     * until that call.
     */
    private TrafficInterceptorManager mTrafficIntMngr;

    /**
     * Re-authentication task run by ThreadUtils. On a successful reAuth it calls scheduleReAuth
     * with the new configuration, so the chain keeps itself going until a reAuth fails, the NEMO
     * tunnel is gone or stopAll cancels the future.
     */
    private final Runnable reuath = new Runnable() {
        @Override
        public void run() {
            if (mVpnManager != null) {
                TunnelDetails details = findTunnelByType(TunnelType.NEMO);
                if (details == null) {
                    LogW(TAG, "In reauth: failed to find a Nemo tunnel");
                    return;
                }

                VpnStatus.Status status = mVpnManager.getStatus(details.id, false).getStatus();
                // A CONNECTED NEMO tunnel is not re-authenticated here and nothing is rescheduled,
                // which ends the chain for this run.
                if (status == VpnStatus.Status.CONNECTED) {
                    LogW(TAG, "can't re-auth while under MITM attack");
                } else {
                    TunnelConfiguration tunCfg = mVpnManager.reAuth(details.id);
                    if (tunCfg != null && tunCfg.getStatus() == TunnelConfiguration.Status.SUCCESS) {
                        scheduleReAuth(tunCfg);
                    }
                }
            } else {
                LogE(TAG, "In reauth, but no VpnCoreManager");
            }
        }
    };

    /**
     * Fixed map key for URLR tunnels, which get no id from VpnCoreManager; a second URLR addTunnel
     * therefore replaces the first entry.
     */
    private static final int _URLR_SPECIAL_ID = -999;
    private static final String MITM_TUNNEL_ID = "mitm_tunnel";
    /**
     * All-zero IPv4 and IPv6 addresses, passed for whichever address family the tunnel's om
     * address does not belong to.
     */
    private static final byte[] emptyV4 = new byte[]{0, 0, 0, 0};
    private static final byte[] emptyV6 = new byte[]{
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 0,
    };

    /**
     * Builds the core and splitter managers and the empty tunnel table, then initialises
     * LogController with the context before initialising the core. A core init failure is only
     * logged, so the object is still returned.
     */
    public VpnSdkManager(Context ctx) {
        LogV(TAG, "created");

        mVpnManager = new VpnCoreManager();
        mTunnelSplitterManager = new TunnelSplitterManager();
        mTunnels = new HashMap<>();
        LogController.Init(ctx);
        initVpnManager();
    }

    /**
     * Returns the first entry of that type in HashMap iteration order, or null. The result is only
     * well defined while at most one tunnel of a type is present.
     */
    private TunnelDetails findTunnelByType(TunnelType type) {
        for (Map.Entry<Integer, TunnelDetails> entry : mTunnels.entrySet()) {
            TunnelType tunType = entry.getValue().type;
            if (tunType != null && tunType == type)
                return entry.getValue();
        }
        return null;
    }

    /**
     * URLR tunnels take their configuration from the traffic interceptor; every other type is
     * looked up in the core by id.
     */
    private TunnelConfiguration getConfigurationByTypeAndId(TunnelType type, int id) {
        return (type == TunnelType.URLR) ? mTrafficIntMngr.getUrlrConfiguration() : mVpnManager.getConfigurationForId(id);
    }

    private void initVpnManager() {
        if (!mVpnManager.init(new LogHandler())) {
            LogW(TAG, "failed to initialize VpnCoreManager");
        }
    }

    static void printRoutes(List<RouteDestination> routes) {
        for (RouteDestination route : routes) {
            LogV(TAG, "route: " + route.getAddress() + "/" + route.getPrefix());
        }
    }

    /**
     * Delay = seconds left until expiration, minus a 5-minute margin when more than 5 minutes
     * remain, otherwise minus 5 seconds, raised to 1 if negative. Examples: expiration 1000 s away
     * gives 700 s; 200 s away gives 195 s; 3 s away gives -2, so 1 s. Exactly 5 s away gives 0 s
     * and runs at once.
     */
    private void scheduleReAuth(TunnelConfiguration cfg) {
        if (cfg != null && cfg.getStatus() == TunnelConfiguration.Status.SUCCESS) {
            // Let's schedule re-authentication in the predefined time from now
            long expirationInSec = (cfg.getExpiration() * 1000L - System.currentTimeMillis()) / 1000L;
            if (expirationInSec > TimeUnit.MINUTES.toSeconds(5)) {
                expirationInSec -= TimeUnit.MINUTES.toSeconds(5);
            } else {
                expirationInSec -= 5;       // 5 seconds slack
                if (expirationInSec < 0) {
                    expirationInSec = 1;    // 1 second from now
                }
            }

            LogV(TAG, String.format(Locale.US, "scheduling re-authentication in %d seconds", expirationInSec));

            mReauthFuture = ThreadUtils.scheduleDelayed(reuath, expirationInSec * 1000L);
        }
    }

    /**
     * Cancels pending re-authentication with interruption, stops the splitter and then the core,
     * clears the started flag, closes every tunnel's sockets and empties the table. Both stops
     * always run; the result is true only if both succeed.
     */
    private boolean stopAll() {
        LogI(TAG, "stopAll: begin");
        if (mReauthFuture != null) {
            mReauthFuture.cancel(true);
            mReauthFuture = null;
        }

        boolean tunnelSplitRc = stopTunnelSplitter();
        boolean vpnRc = stopVpn();

        mStarted.set(false);

        // Sockets are closed only after the splitter and core are stopped, so neither is still
        // using them when they go away.
        for (Map.Entry<Integer, TunnelDetails> entry : mTunnels.entrySet()) {
            TunnelDetails tunnelDetails = entry.getValue();
            tunnelDetails.closeSockets();
        }
        mTunnels.clear();
        LogI(TAG, "stopAll: done");
        return (tunnelSplitRc && vpnRc);
    }

    private boolean stopTunnelSplitter() {
        if (mTunnelSplitterManager == null) {
            return true;
        }
        return mTunnelSplitterManager.stop();
    }

    private boolean stopVpn() {
        if (mVpnManager == null) {
            return true;
        }
        return mVpnManager.stop();
    }

    public void addDnsChangeListener(NetworkStateListener listener) {
        mTrafficIntMngr.addDnsChangeListener(listener);
    }

    /**
     * Non-URLR tunnels are created in the core first, and -1 from it is returned unchanged. URLR
     * tunnels reuse the interceptor's configuration under the fixed id. When not started the
     * tunnel is only recorded; when started it is wired in immediately. A failed splitter add
     * throws IllegalStateException, and a null tun descriptor from ensureRoutes throws
     * IOException, after the entry is already in the table.
     */
    public <T extends VpnConfiguration> int addTunnel(TunnelType tunnelType, int tunnelPriority, String policyName, T tunCfgInput) throws IOException {
        int tunnelId;
        final TunnelConfiguration tunnelConfiguration;
        if (tunnelType != TunnelType.URLR) {
            tunnelId = mVpnManager.addTunnel(tunnelType, tunCfgInput);
            if (tunnelId == -1)
                return tunnelId;
            tunnelConfiguration = mVpnManager.getConfigurationForId(tunnelId);
        } else {
            tunnelConfiguration = mTrafficIntMngr.getUrlrConfiguration();
            tunnelId = _URLR_SPECIAL_ID;
        }

        TunnelDetails tunnelDetails = new TunnelDetails(tunnelType, tunnelId, tunnelPriority, policyName);
        mTunnels.put(tunnelId, tunnelDetails);
        tunnelDetails = mTunnels.get(tunnelId);
        if (tunnelDetails == null)
            return -1;

        LogV(TAG, "addTunnel: " + tunnelType + ", sockets =[" + tunnelDetails.getUpstream() + ", " + tunnelDetails.getDownstream() + "]");
        InetAddress localAddrV4;
        InetAddress localAddrV6;
        // The om address decides the family: an IPv4 one becomes localAddrV4 with IPv6 set to all
        // zeros, and any other address goes to localAddrV6 with IPv4 set to all zeros.
        InetAddress omAddr = tunnelConfiguration.getOm_addr();
        if (omAddr instanceof Inet4Address) {
            localAddrV4 = omAddr;
            localAddrV6 = InetAddress.getByAddress(emptyV6);
        } else {
            localAddrV4 = InetAddress.getByAddress(emptyV4);
            localAddrV6 = omAddr;
        }

        if (mStarted.get()) {
            if (tunnelType != TunnelType.URLR) {
                boolean rc = mTunnelSplitterManager.addTunnel(
                        tunnelPriority,
                        tunnelDetails.getUpstream(),
                        tunnelConfiguration.getRoutes().toArray(new RouteDestination[0]),
                        tunnelConfiguration.getExcludedRoutes().toArray(new RouteDestination[0]),
                        localAddrV4,
                        localAddrV6,
                        policyName
                );


                if (!rc) {
                    throw new IllegalStateException("failed to add tunnel " + policyName);
                }

                // After adding the tunnel to the running splitter, it aborts the splitter, starts
                // the core tunnel on the downstream socket and installs the tun descriptor
                // returned by ensureRoutes for the new routes.
                mTunnelSplitterManager.abort();
                mVpnManager.startTunnel(tunnelId, tunnelDetails.getDownstream());
                LogUtils.logCollection(TAG, "addTunnel", "includedRoutes", tunnelConfiguration.getRoutes());
                ParcelFileDescriptor tunFd = mTrafficIntMngr.ensureRoutes(tunnelConfiguration.toSettings(tunnelType, mTrafficIntMngr.haveIPv4(), mTrafficIntMngr.haveIPv6()));
                if (tunFd == null) {
                    throw new IOException("establish failed");
                }
                mTunnelSplitterManager.setTunFd(tunFd);
            } else {
                // A URLR tunnel is not given to the splitter or core; only its downstream socket
                // is handed to the interceptor as the stack socket.
                mTrafficIntMngr.setStackSocket(tunnelDetails.getDownstream());
            }
        } else {
            LogW(TAG, "addTunnel: added, but not started!");
        }
        return tunnelId;
    }

    /**
     * Maps the NEMO tunnel's core status onto StatusResult. A missing core, a missing NEMO tunnel,
     * NOT_INITIALIZED, NOT_CONFIGURED and any other status all report NOT_CONFIGURED.
     */
    public StatusResult getMitmMitigationStatus() {
        if (mVpnManager == null) {
            return StatusResult.NOT_CONFIGURED;
        }

        TunnelDetails details = findTunnelByType(TunnelType.NEMO);
        if (details == null) {
            return StatusResult.NOT_CONFIGURED;
        }

        final VpnStatus status = mVpnManager.getStatus(details.id, false);
        switch (status.getStatus()) {
            case NOT_INITIALIZED:
                return StatusResult.NOT_CONFIGURED;
            case NOT_CONFIGURED:
                return StatusResult.NOT_CONFIGURED;
            case DISCONNECTED:
                return StatusResult.NOT_STARTED;
            case CONNECTED:
                return StatusResult.STARTED;
            case RECONNECTING:
                return StatusResult.RECONNECTING;
            default:
                return StatusResult.NOT_CONFIGURED;
        }
    }

    /**
     * Returns the URLR tunnel's downstream socket, or -1 when no URLR tunnel has been added.
     */
    public int getOnpSocket() {
        TunnelDetails details = findTunnelByType(TunnelType.URLR);
        if (details == null)
            return -1;
        else
            return details.getDownstream();
    }

    /**
     * Returns null for ids not in the table without asking the core.
     */
    public VpnStatus getTunnelStatus(int id) {
        TunnelDetails tunnelDetails = mTunnels.get(id);
        if (tunnelDetails == null)
            return null;

        return mVpnManager.getStatus(id, false);
    }

    /**
     * Requires both the interceptor and this manager to be started.
     */
    public boolean isStarted() {
        return mTrafficIntMngr.isStarted() && mStarted.get();
    }

    public void onError() {
        LogD(TAG, "onError()");
    }

    @Override
    public void onLog(int log_level, String msg) {
        switch (log_level) {
            case 1:
                LogE("onLog", msg);
                break;
            case 2:
                LogW("onLog", msg);
                break;
            case 3:
                LogI("onLog", msg);
                break;
            case 4:
                LogD("onLog", msg);
                break;
            case 5:
                LogV("onLog", msg);
        }
    }

    /**
     * Tears everything down first, then broadcasts an intent whose action comes from
     * UrlReputationSdk for the SDK context.
     */
    public void onRevoke() {
        LogD(TAG, "onRevoke()");
        stopAll();
        Context context = UrlReputationSdk.getContext();
        Intent i = new Intent(UrlReputationSdk.getACTION_REVOKED(context));
        context.sendBroadcast(i);
    }

    /**
     * Wraps the listener and registers it with the core together with the traffic interceptor,
     * returning the core's result.
     */
    public boolean registerCallbacks(VpnEventListener onpEventListener) {
        EventWrapper evtW = new EventWrapper(onpEventListener);
        return mVpnManager.registerCallbacks(evtW, mTrafficIntMngr);
    }

    public boolean removeDnsChangeListener(NetworkStateListener listener) {
        return mTrafficIntMngr.removeDnsChangeListener(listener);
    }

    /**
     * An unknown id is only logged. The splitter entry is removed only while started, and the core
     * entry only for non-URLR types. While started, a non-URLR tunnel's settings are then passed
     * to tunnelRemoved. Sockets are closed last. If no tunnels remain, IllegalStateException is
     * thrown after all of this has happened.
     */
    public void removeTunnel(int id) {
        LogD(TAG, "removeTunnel: id=" + id);
        TunnelDetails tunnelDetails = mTunnels.get(id);
        if (tunnelDetails == null) {
            LogE(TAG, "failed to find tunnel with id = " + id);
            return;
        }

        if (mStarted.get()) {
            mTunnelSplitterManager.removeTunnel(tunnelDetails.strId);
        }
        boolean rc = false;
        if (tunnelDetails.type != TunnelType.URLR)
            rc = mVpnManager.removeTunnel(id);

        if (!rc)
            LogW(TAG, "failed to remove tunnel " + tunnelDetails.type + ", with id = " + id);

        mTunnels.remove(id);

        if (mStarted.get() && tunnelDetails.type != TunnelType.URLR) {
            TunnelConfiguration cfg = mVpnManager.getConfigurationForId(tunnelDetails.id);
            mTrafficIntMngr.tunnelRemoved(cfg.toSettings(tunnelDetails.type, mTrafficIntMngr.haveIPv4(), mTrafficIntMngr.haveIPv6()));
        }

        tunnelDetails.closeSockets();

        if (mTunnels.isEmpty()) {
            throw new IllegalStateException("no tunnels!");
        }
    }

    /**
     * Unknown ids, and calls made while the splitter is not started, are ignored rather than
     * queued; the same holds for suspendTunnel, setTunnelDns and both update route methods.
     */
    public void resumeTunnel(int tunnelId) {
        TunnelDetails tunnelDetails = mTunnels.get(tunnelId);
        if (tunnelDetails == null)
            return;

        if (mTunnelSplitterManager.isStarted()) {
            mTunnelSplitterManager.resumeTunnel(tunnelDetails.strId);
        }
    }

    public void setTrafficIntMngr(TrafficInterceptorManager intMgr) {
        mTrafficIntMngr = intMgr;
    }

    /**
     * Passes the descriptor straight to the splitter, whether or not it has started.
     */
    public void setTun(ParcelFileDescriptor tunFd) {
        mTunnelSplitterManager.setTunFd(tunFd);
    }

    public void setTunnelDns(int tunnelId, JSONObject dns) {
        TunnelDetails tunnelDetails = mTunnels.get(tunnelId);
        if (tunnelDetails == null)
            return;

        if (mTunnelSplitterManager.isStarted()) {
            mTunnelSplitterManager.setTunnelDns(tunnelDetails.strId, dns);
        }
    }

    /**
     * Returns INTERNAL_ERROR if the NEMO tunnel is already CONNECTED or RECONNECTING, or if
     * callback registration fails. The id starts at -2, so an IOException from addTunnel falls
     * into the id < 0 branch and yields NEGOTIATION_FAILED. On success the tunnel is recorded with
     * priority 255 and MITM_TUNNEL_ID as its policy, and re-authentication is scheduled from its
     * configuration.
     */
    public synchronized SetupResult setupMitmMitigation(VpnGwConfiguration cfg, VpnEventListener listener) {
        final TunnelType nemoType = TunnelType.NEMO;
        TunnelDetails details = findTunnelByType(nemoType);
        if (details != null) {
            VpnStatus.Status status = mVpnManager.getStatusForId(details.id);
            if (status == VpnStatus.Status.CONNECTED ||
                    status == VpnStatus.Status.RECONNECTING) {
                LogW(TAG, "setupMitmMitigation(): already started");
                return SetupResult.INTERNAL_ERROR;
            }
        }

        if (!mVpnManager.registerCallbacks(new EventWrapper(listener),
                mTrafficIntMngr)) {
            LogE(TAG, "failed to register VPN callbacks");
            return SetupResult.INTERNAL_ERROR;
        }

        int id = -2;
        try {
            id = mVpnManager.addTunnel(nemoType, cfg);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (id < 0) {
            LogE(TAG, "connect failed");
            return SetupResult.NEGOTIATION_FAILED;
        }

        mTunnels.put(id, new TunnelDetails(TunnelType.NEMO, id, 255, MITM_TUNNEL_ID));
        scheduleReAuth(mVpnManager.getConfigurationForId(id));
        return SetupResult.SUCCESS;
    }

    /**
     * A second call while started returns true at once and ignores the new descriptor. The
     * descriptor reaches the splitter before the id is checked, so an unknown id throws
     * IllegalArgumentException after it has been set. Only the tunnel named by id is passed to the
     * splitter, and the started flag records whether the splitter came up.
     */
    public boolean start(ParcelFileDescriptor tunFd, int id) throws UnknownHostException {
        if (mStarted.get())
            return true;

        LogD(TAG, "start");
        mTunnelSplitterManager.setTunFd(tunFd);

        TunnelDetails details = mTunnels.get(id);
        if (details == null) {
            throw new IllegalArgumentException(String.format("id %d doesn't correspond to any known tunnel", id));
        }

        TunnelConfiguration cfg = getConfigurationByTypeAndId(details.type, id);
        printRoutes(cfg.getRoutes());
        InetAddress localAddrV4;
        InetAddress localAddrV6;
        InetAddress omAddr = cfg.getOm_addr();
        if (omAddr instanceof Inet4Address) {
            localAddrV4 = omAddr;
            localAddrV6 = InetAddress.getByAddress(emptyV6);
        } else {
            localAddrV4 = InetAddress.getByAddress(emptyV4);
            localAddrV6 = omAddr;
        }

        boolean ready = mTunnelSplitterManager.start(
                details.priority,
                details.getUpstream(),
                cfg.getRoutes().toArray(new RouteDestination[0]),
                cfg.getExcludedRoutes().toArray(new RouteDestination[0]),
                localAddrV4,
                localAddrV6,
                details.strId
        );

        mStarted.set(ready);
        return ready;
    }

    /**
     * Refuses when there is no NEMO tunnel or its expiration has passed. When already started, it
     * aborts the splitter, establishes a new descriptor from the NEMO settings, installs it and
     * resumes the tunnel. If that descriptor is null it falls through to the full path: establish,
     * start the core tunnel on the downstream socket, then start the splitter.
     */
    public synchronized boolean startMitmMitigation() throws UnknownHostException {
        final TunnelType nemoType = TunnelType.NEMO;
        TunnelDetails details = findTunnelByType(nemoType);
        if (details == null) {
            LogW(TAG, "startMitmMitigation() called but we don't have tunnel configuration");
            return false;
        }

        TunnelConfiguration cfg = mVpnManager.getConfigurationForId(details.id);
        long expirationInMs = cfg.getExpiration() * 1000L;   // expiration is returned in seconds
        // Expiration is compared in milliseconds, so a tunnel expiring this very millisecond
        // already counts as expired.
        if (System.currentTimeMillis() >= expirationInMs) {
            LogE(TAG, "startMitmMitigation() called, but tunnel expired");
            return false;
        }

        if (mStarted.get()) {
            mTunnelSplitterManager.abort();
            ParcelFileDescriptor newTunFd = mTrafficIntMngr.establish(cfg.toSettings(nemoType, mTrafficIntMngr.haveIPv4(), mTrafficIntMngr.haveIPv6())).first;
            if (newTunFd != null) {
                mTunnelSplitterManager.setTunFd(newTunFd);
                mTunnelSplitterManager.resumeTunnel(details.strId);
                return true;
            }
        }

        ParcelFileDescriptor tunFd = mTrafficIntMngr.establish(cfg.toSettings(nemoType, mTrafficIntMngr.haveIPv4(), mTrafficIntMngr.haveIPv6())).first;
        if (tunFd == null) {
            return false;
        }
        mTunnelSplitterManager.setTunFd(tunFd);
        mVpnManager.startTunnel(details.id, details.getDownstream());

        InetAddress localAddrV4;
        InetAddress localAddrV6;
        InetAddress omAddr = cfg.getOm_addr();
        if (omAddr instanceof Inet4Address) {
            localAddrV4 = omAddr;
            localAddrV6 = InetAddress.getByAddress(emptyV6);
        } else {
            localAddrV4 = InetAddress.getByAddress(emptyV4);
            localAddrV6 = omAddr;
        }

        return mTunnelSplitterManager.start(
                details.priority,
                details.getUpstream(),
                cfg.getRoutes().toArray(new RouteDestination[0]),
                cfg.getExcludedRoutes().toArray(new RouteDestination[0]),
                localAddrV4,
                localAddrV6,
                details.strId
        );
    }

    public boolean stop() {
        return stopAll();
    }

    /**
     * Needs a started splitter and a NEMO tunnel whose status is anything other than DISCONNECTED.
     * It suspends the tunnel in the splitter, then calls reAuth; the returned configuration is not
     * used and no re-authentication is scheduled.
     */
    public synchronized void stopMitmMitigation() {
        LogD(TAG, "stopMitmMitigation()");
        if (!mTunnelSplitterManager.isStarted()) {
            LogW(TAG, "stopMitmMitigation: not started");
            return;
        }

        TunnelDetails details = findTunnelByType(TunnelType.NEMO);
        if (details == null) {
            LogW(TAG, "stopMitmMitigation() called but we don't have tunnel configuration");
            return;
        }

        VpnStatus.Status status = mVpnManager.getStatus(details.id, false).getStatus();
        boolean connected = status != VpnStatus.Status.DISCONNECTED;
        if (!connected) {
            LogW(TAG, "stopMitmMitigation: not connected");
            return;
        }

        mTunnelSplitterManager.suspendTunnel(details.strId);
        mVpnManager.reAuth(details.id);
    }

    /**
     * Aborts the splitter only if start succeeded; the tunnel table and started flag are left
     * unchanged.
     */
    public void suspend() {
        if (!mStarted.get())
            return;

        mTunnelSplitterManager.abort();
    }

    public void suspendTunnel(int tunnelId) {
        TunnelDetails tunnelDetails = mTunnels.get(tunnelId);
        if (tunnelDetails == null)
            return;

        if (mTunnelSplitterManager.isStarted()) {
            mTunnelSplitterManager.suspendTunnel(tunnelDetails.strId);
        }
    }

    /**
     * The new exclude domain list is forwarded only while the splitter is running and is otherwise
     * discarded.
     */
    public void updateCgcExcludeDomains(String[] newDomains) {
        if (mTunnelSplitterManager.isStarted()) {
            mTunnelSplitterManager.setExcludeDomains(newDomains);
        }
    }

    public void updateExcludeRoutes(int tunnelId, NetworkRoutes routes) {
        TunnelDetails tunnelDetails = mTunnels.get(tunnelId);
        if (tunnelDetails == null)
            return;

        if (mTunnelSplitterManager.isStarted()) {
            mTunnelSplitterManager.updateExcludeRoutes(tunnelDetails.strId, routes);
        }
    }

    public void updateIncludeRoutes(int tunnelId, NetworkRoutes routes) {
        TunnelDetails tunnelDetails = mTunnels.get(tunnelId);
        if (tunnelDetails == null)
            return;

        if (mTunnelSplitterManager.isStarted()) {
            mTunnelSplitterManager.updateIncludeRoutes(tunnelDetails.strId, routes);
        }
    }
}
