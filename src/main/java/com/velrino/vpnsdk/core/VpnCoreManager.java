/*
 * Keeps a list of NEMO and OPENVPN tunnels, each identified by an id from an increasing counter,
 * and drives their states from connect through start, loss and reconnect. registerCallbacks() must
 * run before a Nemo tunnel is added, because it creates the Nemo facade and stores the upstream
 * callbacks and the socket protector; init() sets up the native log reader once. addTunnel()
 * validates a configuration, connects and stores the tunnel, startTunnel() binds it to a socket
 * and starts network watching, and the watcher callbacks move tunnels to RECONNECTING on loss and
 * reconnect them when a usable network returns. Native VpnCallbacks are relayed to the upstream,
 * with fixed defaults when none is set, and stop() tears everything down. The tunnel list and the
 * gateway map are shared across threads and guarded by locking on each collection.
 */
package com.velrino.vpnsdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.Pair;

import com.velrino.urlrsdk.UrlReputationSdk;
import com.velrino.vpnsdk.dns.NetworkWatcherFactory;
import com.velrino.vpnsdk.interfaces.LogListener;
import com.velrino.vpnsdk.interfaces.VpnCallbacks;
import com.velrino.vpnsdk.model.AuthRealm;
import com.velrino.vpnsdk.model.CccStatus;
import com.velrino.vpnsdk.model.CertificateResult;
import com.velrino.vpnsdk.model.NemoConfiguration;
import com.velrino.vpnsdk.model.OpenVpnConfiguration;
import com.velrino.vpnsdk.model.TunnelConfiguration;
import com.velrino.vpnsdk.model.TunnelType;
import com.velrino.vpnsdk.model.VerifyResult;
import com.velrino.vpnsdk.model.VpnConfiguration;
import com.velrino.vpnsdk.model.VpnGwConfiguration;
import com.velrino.vpnsdk.model.VpnStatus;
import com.velrino.vpnsdk.model.VpnTunnel;
import com.velrino.vpnsdk.nemo.NemoFacade;
import com.velrino.vpnsdk.nemo.NemoLogReader;
import com.velrino.vpnsdk.utils.PemUtils;
import com.velrino.vpnsdk.utils.Utils;

import app.network4.NetworkStateListener;
import app.network4.SocketProtector;
import app.vpn.OvpnEvaluator;
import app.vpn.OvpnFacade;

import w1.ConfigurationBuilder;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.openvpn.openvpn.ClientAPI_Config;
import net.openvpn.openvpn.ClientAPI_EvalConfig;

import static com.velrino.vpnsdk.model.VpnStatus.Status.CONNECTED;
import static com.velrino.vpnsdk.model.VpnStatus.Status.CONNECTING;
import static com.velrino.vpnsdk.model.VpnStatus.Status.DISCONNECTED;
import static com.velrino.vpnsdk.model.VpnStatus.Status.RECONNECTING;
import static com.velrino.vpnsdk.model.VpnStatus.Status.STARTED;

public class VpnCoreManager implements VpnCallbacks, NetworkStateListener {
  private static final String TAG = "VpnCoreManager";
  /**
   * Source of the network watcher; getWatcher(this) is called both to start and to stop watching,
   * with this manager as the listener.
   */
  private final NetworkWatcherFactory crHolder = new NetworkWatcherFactory();

  /**
   * Set by the first init(); being non-null is what stops a later init() from initializing the
   * native library again.
   */
  private NemoLogReader mNemoLogger = null;
  /**
   * Passed to every OpenVPN connect, including reconnects in connectionRegained(); null until
   * init() runs.
   */
  private LogListener logListener = null;

  private SocketProtector serviceFacade;
  /**
   * Target of the relayed callbacks; each relay copies it into a local first, so a concurrent
   * stop() setting it to null cannot null it between the check and the call.
   */
  private VpnCallbacks upstream;
  private NemoFacade mNemoFacade;
  /**
   * Created anew by each OpenVPN addTunnel(); every OpenVPN tunnel is stopped, reconnected and
   * started through whichever instance was created last.
   */
  private OvpnFacade mOvpnFacade;

  /**
   * Kept in insertion order, so lookups by type return the oldest tunnel of that type.
   */
  private final List<VpnTunnel> mTunnels = new ArrayList<>();
  /**
   * Gateway configuration per Nemo tunnel id, kept so reAuth() can rebuild the connection; OpenVPN
   * tunnels get no entry.
   */
  private final Map<Integer, VpnGwConfiguration> mConfigurations = new HashMap<>();
  /**
   * Ids start at 0. A Nemo tunnel takes its id before connecting, so a failed Nemo connect still
   * uses one up; OpenVPN takes an id only after a successful connect.
   */
  private final AtomicInteger mLastId = new AtomicInteger(0);

  /**
   * Registers the tunnel as CONNECTED together with its configuration and gateway entry; a
   * non-SUCCESS status throws before anything is stored, so the list never holds a failed Nemo
   * tunnel.
   */
  private int connectNemoTunnel(TunnelType type, VpnGwConfiguration gwConfig,
                                NemoConfiguration nemoConfig) throws IOException {
    VpnTunnel tunnel = new VpnTunnel(type, mLastId.getAndIncrement());
    tunnel.setState(DISCONNECTED);
    TunnelConfiguration conf = mNemoFacade.connect(nemoConfig, gwConfig.loginParameters,
        gwConfig.credentials.data);
    if (conf.getStatus() != TunnelConfiguration.Status.SUCCESS) {
      throw new IOException("failed to connect Nemo");
    }
    tunnel.setState(CONNECTED);
    tunnel.setConfiguration(conf);
    synchronized (mTunnels) {
      mTunnels.add(tunnel);
    }
    synchronized (mConfigurations) {
      mConfigurations.put(tunnel.id, gwConfig);
    }
    return tunnel.id;
  }

  /**
   * Only CONNECTED tunnels are moved to RECONNECTING and torn down. Any other state, including a
   * Nemo tunnel already STARTED, is left as it is, and connectionRegained() later acts only on
   * RECONNECTING.
   */
  private void connectionLost() {
    synchronized (mTunnels) {
      for (VpnTunnel tunnel : mTunnels) {
        switch (tunnel.type) {
          case NEMO:
            if (tunnel.getState() == CONNECTED) {
              tunnel.setState(RECONNECTING);
              // Unlike disconnectNemo(), no signout() follows, and reconnectNemo() later calls
              // reconnect() rather than connect().
              mNemoFacade.disconnect();
            }
            break;
          case OPENVPN:
            if (tunnel.getState() == CONNECTED) {
              tunnel.setState(RECONNECTING);
              mOvpnFacade.stop();
            }
            break;
        }
      }
    }
  }

  /**
   * OpenVPN tunnels reconnect only from RECONNECTING, keep their configuration, and are set
   * CONNECTED on success or DISCONNECTED on failure. Nemo tunnels reconnect only from RECONNECTING.
   */
  private void connectionRegained() {
    synchronized (mTunnels) {
      for (VpnTunnel tunnel : mTunnels) {
        switch (tunnel.type) {
          case NEMO:
            // reconnectNemo() checks the state itself and logs a warning for each Nemo tunnel that
            // is not RECONNECTING.
            reconnectNemo(tunnel);
            break;
          case OPENVPN:
            if (tunnel.getState() == RECONNECTING) {
              TunnelConfiguration newConfig = mOvpnFacade.connect(this, logListener);
              // A null result is handled like a failed status and leaves the tunnel DISCONNECTED
              // while it stays in the list.
              if (newConfig != null && newConfig.getStatus() == TunnelConfiguration.Status.SUCCESS) {
                tunnel.setState(CONNECTED);
              } else {
                tunnel.setState(DISCONNECTED);
              }
            }
            break;
        }
      }
    }
  }

  /**
   * Acts only when the facade exists and the tunnel is not yet DISCONNECTED, so a second call
   * neither disconnects nor signs out again.
   */
  private void disconnectNemo(VpnTunnel tunnel) {
    if (mNemoFacade != null && tunnel.getState() != DISCONNECTED) {
      mNemoFacade.disconnect();
      mNemoFacade.signout();
      tunnel.setState(DISCONNECTED);
    }
  }

  /**
   * getConfigurationBuilder() throws IllegalStateException before registerCallbacks(); an
   * unresolvable gateway host is logged and becomes null, which addTunnel() reports as a parse
   * failure and reAuth() returns as is.
   */
  private NemoConfiguration fromConfiguration(VpnGwConfiguration config) {
    try {
      return getConfigurationBuilder()
          .withConfiguration(config)
          .build();
    } catch (UnknownHostException e) {
      UrlReputationSdk.LogE(TAG, "fromConfiguration: failed to resolve host = " + config.GW);
    }
    return null;
  }

  private VpnTunnel getTunnelById(int id) {
    synchronized (mTunnels) {
      for (VpnTunnel tunnel : mTunnels) {
        if (tunnel.id == id) {
          return tunnel;
        }
      }
    }
    return null;
  }

  /**
   * Returns the first match in insertion order, so with several Nemo tunnels disconnected_cb()
   * marks only the oldest.
   */
  private VpnTunnel getTunnelByType(TunnelType type) {
    synchronized (mTunnels) {
      for (VpnTunnel tunnel : mTunnels) {
        if (tunnel.type == type) {
          return tunnel;
        }
      }
    }
    return null;
  }

  /**
   * A successful reconnect leaves the tunnel STARTED rather than CONNECTED; the new configuration
   * is stored whatever its status.
   */
  private void reconnectNemo(VpnTunnel tunnel) {
    if (tunnel.getState() != RECONNECTING) {
      UrlReputationSdk.LogW(TAG, String.format(
          "In renegotiate(): Nemo tunnel state is %s, not RECONNECTING", tunnel.getState()));
    } else {
      TunnelConfiguration newConfig = mNemoFacade.reconnect();
      tunnel.setConfiguration(newConfig);
      if (newConfig.getStatus() == TunnelConfiguration.Status.SUCCESS) {
        tunnel.setState(STARTED);
      } else {
        tunnel.setState(DISCONNECTED);
      }
    }
  }

  private void startNemoTunnel(VpnTunnel tunnel, int socket) {
    // A facade result of 0 is taken as success; any other value marks the tunnel DISCONNECTED, and
    // the tunnel stays in the list.
    int result = mNemoFacade.tunnelStart(socket);
    if (result == 0) {
      tunnel.setState(STARTED);
    } else {
      tunnel.setState(DISCONNECTED);
    }
  }

  private void stopTunnel(VpnTunnel tunnel) {
    switch (tunnel.type) {
      case NEMO:
        disconnectNemo(tunnel);
        return;
      // Only the facade is stopped for OpenVPN; the tunnel's state is not changed here.
      case OPENVPN:
        mOvpnFacade.stop();
        return;
    }
  }

  /**
   * @param context Application context
   */
  private void startWatchNetwork(Context context) {
    crHolder.getWatcher(this).startWatching(context);
  }

  /**
   * Stops each tunnel, then empties both collections while still holding the tunnel lock, with the
   * configuration lock nested inside it.
   */
  private void stopAndRemoveAllTunnels() {
    synchronized (mTunnels) {
      for (VpnTunnel tunnel : mTunnels) {
        stopTunnel(tunnel);
      }
      mTunnels.clear();
      synchronized (mConfigurations) {
        mConfigurations.clear();
      }
    }
  }

  /**
   * @param context Application context
   */
  private void stopWatchingNetwork(Context context) {
    crHolder.getWatcher(this).stopWatching(context);
  }

  /**
   * Add a tunnel for traffic; checks validity of configuration and connects if
   * valid
   **/
  public <T extends VpnConfiguration> int addTunnel(TunnelType type, T genConfig) throws IOException {
    UrlReputationSdk.LogD(TAG, "addTunnel: " + type);
    switch (type) {
      case NEMO: {
        // Nemo needs the facade from registerCallbacks(); OpenVPN builds its own facade below and
        // has no such precondition.
        if (mNemoFacade == null) {
          throw new IllegalStateException("must call registerCallbacks() before adding a Nemo tunnel");
        }
        if (!(genConfig instanceof VpnGwConfiguration)) {
          throw new IllegalArgumentException("configuration must match type (Nemo)");
        }
        VpnGwConfiguration config = (VpnGwConfiguration) genConfig;
        NemoConfiguration nemoConfig = fromConfiguration(config);
        if (nemoConfig == null) {
          throw new IllegalArgumentException("failed to parse Nemo configuration");
        }
        return connectNemoTunnel(type, config, nemoConfig);
      }
      case OPENVPN: {
        if (!(genConfig instanceof OpenVpnConfiguration)) {
          throw new IllegalArgumentException("configuration must match type (OpenVPN)");
        }
        OpenVpnConfiguration config = (OpenVpnConfiguration) genConfig;
        OvpnEvaluator evaluator = new OvpnEvaluator();
        ClientAPI_Config clientConfig = new ClientAPI_Config();
        clientConfig.setContent(config.configuration);
        // The configuration text is evaluated before any connect attempt, so a malformed file
        // throws IllegalArgumentException and leaves mOvpnFacade unchanged.
        ClientAPI_EvalConfig eval = evaluator.eval_config(clientConfig);
        if (eval.getError()) {
          String errorMsg = eval.getMessage();
          Matcher matcher = LINE_NO.matcher(errorMsg);
          if (matcher.find()) {
            int configLineNumber = Integer.parseInt(matcher.group().substring(PATTERN_SKIP));
            String line = PemUtils.getLine(config.configuration, configLineNumber);
            if (line != null) {
              UrlReputationSdk.LogD(TAG, String.format(Locale.ENGLISH, "configuration line %d = %s",
                  configLineNumber, line));
            }
          }
          throw new IllegalArgumentException("failed to parse OpenVPN configuration: " + errorMsg);
        }
        // Replaces any earlier OpenVPN facade; later stop, reconnect and start calls for every
        // OpenVPN tunnel go to this one.
        mOvpnFacade = new OvpnFacade(evaluator);
        UrlReputationSdk.LogV(TAG, "addTunnel: about to connect Ovpn");
        TunnelConfiguration tunnelConf = mOvpnFacade.connect(this, logListener);
        if (tunnelConf != null && tunnelConf.getStatus() == TunnelConfiguration.Status.SUCCESS) {
          VpnTunnel tunnel = new VpnTunnel(type, mLastId.getAndIncrement());
          // The configuration's exclude and include routes are added onto the returned tunnel
          // configuration before it is stored.
          tunnel.setConfiguration(tunnelConf.addExcludedNetworks(config.getExcludeRoutes())
          .addIncludedNetworks(config.getIncludeRoutes()));
          // OpenVPN tunnels stay CONNECTING until startTunnel() hands over the socket, and no
          // gateway entry is stored for them.
          tunnel.setState(CONNECTING);
          synchronized (mTunnels) {
            mTunnels.add(tunnel);
          }
          return tunnel.id;
        } else {
          throw new IOException("failed to connect");
        }
      }
    }
    // Reached only for a tunnel type that neither case handles.
    return -1;
  }

  @Override
  public boolean askForTrust(VerifyResult vr) {
    VpnCallbacks upstream = this.upstream;
    if (upstream != null) {
      return upstream.askForTrust(vr);
    }
    // With no upstream, trust is refused.
    return false;
  }

  @Override
  public char[] challenge_response_cb(String msg, int echo) {
    VpnCallbacks upstream = this.upstream;
    if (upstream != null) {
      return upstream.challenge_response_cb(msg, echo);
    }
    return new char[0];
  }

  @Override
  public void disconnected_cb() {
    // Only the oldest Nemo tunnel is marked RECONNECTING. The actual reconnect happens only when
    // onNetworkChange() later reports a usable network.
    VpnTunnel tunnel = getTunnelByType(TunnelType.NEMO);
    if (tunnel == null) {
      UrlReputationSdk.LogE(TAG, "disconnected_cb: failed to find Nemo tunnel");
      return;
    }
    tunnel.setState(RECONNECTING);
    VpnCallbacks upstream = this.upstream;
    if (upstream != null) {
      upstream.disconnected_cb();
    }
  }

  public ConfigurationBuilder getConfigurationBuilder() {
    // Copied into a local so that the null check and the constructor use the same instance.
    NemoFacade mNemoFacade = this.mNemoFacade;
    if (mNemoFacade == null) {
      throw new IllegalStateException("must call registerCallbacks() before calling getConfigurationBuilder()");
    }
    return new ConfigurationBuilder(mNemoFacade);
  }

  /**
   * Returns null both for an unknown id and when no tunnels exist.
   */
  public TunnelConfiguration getConfigurationForId(int id) {
    synchronized (mTunnels) {
      if (mTunnels.isEmpty()) {
        return null;
      }
      for (VpnTunnel tunnel : mTunnels) {
        if (tunnel.id == id)
          return tunnel.getConfiguration();
      }
    }
    return null;
  }

  /**
   * Native status details are attached only when the tunnel is CONNECTED and ipsec is requested;
   * every other case carries null. For example, a Nemo tunnel in STARTED returns its state with no
   * details.
   */
  public VpnStatus getStatus(int tunnelId, boolean ipsec) {
    VpnTunnel tunnel = getTunnelById(tunnelId);
    if (tunnel == null) {
      return null;
    }
    VpnStatus.Status state = tunnel.getState();
    if (state != CONNECTED) {
      return new VpnStatus(state, null);
    }
    if (ipsec) {
      return new VpnStatus(state, mNemoFacade.getStatus());
    } else {
      return new VpnStatus(state, null);
    }
  }

  public VpnStatus.Status getStatusForId(int id) {
    synchronized (mTunnels) {
      if (mTunnels.isEmpty()) {
        return null;
      }
      for (VpnTunnel tunnel : mTunnels) {
        if (tunnel.id == id) {
          return tunnel.getState();
        }
      }
    }
    return null;
  }

  @Override
  public byte[] get_cert_cb() {
    VpnCallbacks upstream = this.upstream;
    if (upstream != null) {
      return upstream.get_cert_cb();
    }
    return new byte[0];
  }

  /**
   * The first call initializes the native library, which fills logFileDesc, and starts reading
   * logs from logFileDesc[0]. Later calls change nothing, even when they pass another listener,
   * and every call returns true.
   */
  public boolean init(LogListener logListener) {
    synchronized (this) {
      if (mNemoLogger == null) {
        int[] logFileDesc = new int[2];
        NemoFacade.initLib(logFileDesc);
        // adoptFd gives the descriptor to the stream, which closes it when the stream is closed;
        // logFileDesc[1] is not used here.
        ParcelFileDescriptor.AutoCloseInputStream logReader = new ParcelFileDescriptor.AutoCloseInputStream(ParcelFileDescriptor.adoptFd(logFileDesc[0]));
        NemoFacade.setLogLevel(Log.INFO);
        mNemoLogger = new NemoLogReader(logReader, logListener);
        this.logListener = logListener;
      }
      return true;
    }
  }

  @Override
  public String newCertificate(CertificateResult cr) {
    VpnCallbacks upstream = this.upstream;
    if (upstream != null) {
      return upstream.newCertificate(cr);
    }
    return null;
  }

  @Override
  public void onConnectionLost() {
    UrlReputationSdk.LogD(TAG, "connection lost");
    connectionLost();
  }

  /**
   * Ignores its arguments and always returns a NetworkState built with two false flags.
   */
  public NetworkStateListener.NetworkState onDnsChanged(List<String> newDns, boolean isCellActive) {
    return new NetworkStateListener.NetworkState(false, false);
  }

  /**
   * Returns false in every case; only a network that is connected or connecting and is not a P2P
   * WiFi link triggers connectionRegained().
   */
  @Override
  public boolean onNetworkChange(Context context, List<String> newDns, boolean isCellActive,
                                 Pair<Boolean, Boolean> hasNetVpnNanoVpn) {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Without a ConnectivityManager the event is logged and nothing is reconnected.
    if (cm == null) {
      UrlReputationSdk.LogE(TAG, "onNetworkChange(): failed to get ConnectivityManager");
      return false;
    }

    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
    if (activeNetwork != null && activeNetwork.isConnectedOrConnecting() &&
        !Utils.isP2PWifiConnection(cm, activeNetwork)) {
      connectionRegained();
    }
    return false;
  }

  @Override
  public boolean haveNetworkState() {
    return false;
  }

  @Override
  public boolean isConnected() {
    return false;
  }

  @Override
  public void onCaptivePortalDetected() {}

  /**
   * Joining a P2P WiFi network is treated like losing the connection, so CONNECTED tunnels go to
   * RECONNECTING.
   */
  @Override
  public void onP2PWifiConnected() {
    UrlReputationSdk.LogD(TAG, "P2P WiFi");
    connectionLost();
  }

  @Override
  public boolean policy_cb(boolean compulsory, boolean autologin_allowed, int epo_attesting, int epo_forcing) {
    VpnCallbacks upstream = this.upstream;
    if (upstream != null) {
      return upstream.policy_cb(compulsory, autologin_allowed, epo_attesting, epo_forcing);
    }
    return false;
  }

  /**
   * @param socket Socket to protect
   * @return Result of the service facade's protect call, or false if there is no service facade
   */
  @Override
  public boolean protectSocket(int socket) {
    SocketProtector serviceFacade = this.serviceFacade;
    if (serviceFacade != null) {
      return serviceFacade.protect(socket);
    } else {
      UrlReputationSdk.LogE(TAG, "protectSocket: service facade is null!");
    }
    return false;
  }

  /**
   * Works only for an existing Nemo tunnel that is not CONNECTED; unknown ids, other types and
   * connected tunnels are logged and give null.
   */
  public TunnelConfiguration reAuth(int tunnelId) {
    UrlReputationSdk.LogV(TAG, "reAuth called");
    VpnTunnel tunnel = getTunnelById(tunnelId);
    if (tunnel == null) {
      UrlReputationSdk.LogE(TAG, "couldn't find tunnel with id = " + tunnelId);
      return null;
    }
    if (tunnel.type != TunnelType.NEMO) {
      UrlReputationSdk.LogE(TAG, "reAuth called for tunnel that is not Nemo (id = " + tunnelId);
      return null;
    }
    if (tunnel.getState() == CONNECTED) {
      UrlReputationSdk.LogW(TAG, "reAuth called, but tunnel is CONNECTED");
      return null;
    }
    if (mNemoFacade == null) {
      throw new IllegalStateException("not initialized");
    }
    VpnGwConfiguration gateway;
    synchronized (mConfigurations) {
      gateway = mConfigurations.get(tunnelId);
    }
    NemoConfiguration config = fromConfiguration(gateway);
    if (config == null) {
      return null;
    }
    // Signs out before connecting again. The returned configuration goes to the caller and is not
    // stored on the tunnel, whose state is also left unchanged.
    mNemoFacade.signout();
    return mNemoFacade.connect(config, gateway.loginParameters, gateway.credentials.data);
  }

  @Override
  public boolean realms_changed_cb(CccStatus status, String msg, ArrayList<AuthRealm> realms) {
    VpnCallbacks upstream = this.upstream;
    if (upstream != null) {
      return upstream.realms_changed_cb(status, msg, realms);
    }
    return false;
  }

  /**
   * Registers the upstream callbacks and the service facade, and creates the Nemo facade.
   */
  public boolean registerCallbacks(VpnCallbacks cb, SocketProtector ssf) {
    // A repeated call replaces the upstream and service facade and creates a fresh Nemo facade;
    // existing tunnels are not touched.
    upstream = cb;
    serviceFacade = ssf;
    mNemoFacade = new NemoFacade(this, ssf);
    return true;
  }

  /**
   * Remove tunnel with given ID
   **/
  public boolean removeTunnel(int id) {
    // Returns true even for an unknown id. The tunnel is taken out under the lock but stopped
    // after the lock is released, and its gateway entry stays in mConfigurations.
    UrlReputationSdk.LogD(TAG, "removeTunnel: id=" + id);
    VpnTunnel tunnelToRemove;
    synchronized (mTunnels) {
      if (mTunnels.isEmpty()) {
        return true;
      }
      int tunnelIndex = -1;
      tunnelToRemove = null;
      for (int i = 0; i < mTunnels.size(); i++) {
        if (mTunnels.get(i).id == id) {
          tunnelIndex = i;
          tunnelToRemove = mTunnels.get(i);
          break;
        }
      }
      if (tunnelIndex > -1) {
        mTunnels.remove(tunnelIndex);
      }
    }
    if (tunnelToRemove != null) {
      stopTunnel(tunnelToRemove);
    }
    return true;
  }

  @Override
  public byte[] sign_msg_cb(byte[] msg) {
    VpnCallbacks upstream = this.upstream;
    if (upstream != null) {
      return upstream.sign_msg_cb(msg);
    }
    return new byte[0];
  }

  /**
   * Starts the tunnel with the given ID over a socket
   *
   * @param tunnelId ID of tunnel to start
   * @param socket   Socket descriptor to start tunnel over.
   */
  public boolean startTunnel(int tunnelId, int socket) {
    UrlReputationSdk.LogD(TAG, "startTunnel: id=" + tunnelId + ", socket=" + socket);
    VpnTunnel tunnelToStart = null;
    synchronized (mTunnels) {
      // With no break the last match wins, but ids are unique because mLastId only grows.
      for (VpnTunnel tunnel : mTunnels) {
        if (tunnel.id == tunnelId) {
          tunnelToStart = tunnel;
        }
      }
    }
    if (tunnelToStart == null) {
      return false;
    }
    switch (tunnelToStart.type) {
      case NEMO:
        startNemoTunnel(tunnelToStart, socket);
        break;
      case OPENVPN:
        // The socket goes to the facade and the tunnel is marked CONNECTED without any result
        // check.
        mOvpnFacade.setResult(socket);
        tunnelToStart.setState(CONNECTED);
        break;
    }
    // Network watching is started on every successful start, including repeated ones.
    startWatchNetwork(UrlReputationSdk.getContext());
    return true;
  }

  /**
   * Drops the upstream so relayed callbacks fall back to their defaults. mNemoFacade,
   * serviceFacade and the log reader are kept.
   */
  public boolean stop() {
    UrlReputationSdk.LogI(TAG, "stop: begin");
    stopAndRemoveAllTunnels();
    upstream = null;
    stopWatchingNetwork(UrlReputationSdk.getContext());

    UrlReputationSdk.LogI(TAG, "stop: done");
    return true;
  }

  public void stopTunnel(int tunnelId) {
    VpnTunnel tunnelToStop;
    synchronized (mTunnels) {
      // getTunnelById() takes the same lock again; Java monitors are reentrant, so this nesting
      // does not block.
      tunnelToStop = getTunnelById(tunnelId);
    }
    if (tunnelToStop != null) {
      stopTunnel(tunnelToStop);
    }
  }

  @Override
  public void upgrade_cb(int is_new, String uri, String upgrade_notice) {
    VpnCallbacks upstream = this.upstream;
    if (upstream != null) {
      upstream.upgrade_cb(is_new, uri, upgrade_notice);
    }
  }

  /**
   * Length of "line " at the start of a LINE_NO match, skipped to reach the digits.
   */
  private static final int PATTERN_SKIP = 5;
  private static final Pattern LINE_NO = Pattern.compile("line \\d+");
}
