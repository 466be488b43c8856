/*
 * Implements SdkProvider by forwarding every getter to the SdkProvider exposed by the wrapped
 * client's dependency-injection component. Each call first resolves
 * sdk.getDaggerComponent().getSdkProvider() and then asks that provider for the single requested
 * dependency. No dependency is held here, so callers get whatever the component returns at the
 * moment of the call. The only shared state is the client reference, which is set once in the
 * constructor.
 */
package app.di;

import com.gallarix.core.common.http.IHttpClient;
import com.gallarix.core.common.jobs.IJobEnqueue;
import com.gallarix.core.common.jobs.IJobHandlerFactory;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.INotificationHelperUtil;
import com.gallarix.core.common.utils.IPolicyUtils;
import com.gallarix.core.common.utils.IThreatUtils;
import com.gallarix.core.common.utils.ITrackerUtils;
import com.gallarix.core.common.work.BaseWorker;
import com.gallarix.core.retry_msg.RetrySendMsgHandlerFactory;
import com.gallarix.core.server.LocalServerService;
import com.gallarix.core.server.apis.IClientApiMethodUtil;
import com.gallarix.core.server.apis.IThreatFactorsServerApiMethod;
import com.gallarix.sdk.GallaRixClient;

import app.connection.state.ConnectionStateSource;
import app.network3.ServerAwareClient;
import app.push2.PushBulkCallback;
import app.threat.ThreatReporter;
import app.wifi.DetectionListener;
import clear.AppDataCleaner;
import detection.listener.ScanListener;
import devicedata.DevicePropertyHolder;
import toggle.Switchable;
import provider.SdkProvider;

import java.util.List;

public class DelegatingSdkProvider implements SdkProvider {

    /**
     * Only state in the class; it is final, so every getter resolves through the same client for
     * the object's whole lifetime.
     */
    private final GallaRixClient sdk;

    /**
     * The client is stored without a null check, so a null argument is not rejected here and fails
     * with a NullPointerException on the first getter call instead.
     */
    public DelegatingSdkProvider(GallaRixClient sdk) {
        this.sdk = sdk;
    }

    /**
     * Looked up on every call rather than cached in a field, so a getter always goes through the
     * component the client reports at that moment.
     */
    private SdkProvider sdkComponent() {
        return sdk.getDaggerComponent().getSdkProvider();
    }

    @Override
    public IPolicyUtils getPolicyUtils() {
        return sdkComponent().getPolicyUtils();
    }

    @Override
    public ThreatReporter getThreatReporter() {
        return sdkComponent().getThreatReporter();
    }

    @Override
    public DetectionListener getDetectionListener() {
        return sdkComponent().getDetectionListener();
    }

    @Override
    public Switchable getSwitchable() {
        return sdkComponent().getSwitchable();
    }

    @Override
    public INotificationHelperUtil getNotificationHelper() {
        return sdkComponent().getNotificationHelper();
    }

    @Override
    public IClientApiMethodUtil getClientApiMethodUtil() {
        return sdkComponent().getClientApiMethodUtil();
    }

    @Override
    public LocalServerService getLocalServerService() {
        return sdkComponent().getLocalServerService();
    }

    @Override
    public ServerAwareClient getServerAwareClient() {
        return sdkComponent().getServerAwareClient();
    }

    @Override
    public IJobHandlerFactory getJobHandlerFactory() {
        return sdkComponent().getJobHandlerFactory();
    }

    /**
     * The list from the component is passed straight through; this class makes no copy of it.
     */
    @Override
    public List<AppDataCleaner> getAppDataCleaners() {
        return sdkComponent().getAppDataCleaners();
    }

    /**
     * Same as the cleaner list: the returned list is passed on as is, with no copy or filtering
     * here.
     */
    @Override
    public List<DevicePropertyHolder> getDeviceProperties() {
        return sdkComponent().getDeviceProperties();
    }

    @Override
    public DevicePreferences getDevicePreferences() {
        return sdkComponent().getDevicePreferences();
    }

    @Override
    public ITrackerUtils getTrackerUtils() {
        return sdkComponent().getTrackerUtils();
    }

    @Override
    public IThreatFactorsServerApiMethod getThreatFactorsServerApiMethod() {
        return sdkComponent().getThreatFactorsServerApiMethod();
    }

    @Override
    public Class<? extends BaseWorker> getWorkerClass() {
        // Returns a Class object rather than an instance, so the caller decides how and when a
        // worker of that type is created.
        return sdkComponent().getWorkerClass();
    }

    @Override
    public IJobEnqueue getJobEnqueue() {
        return sdkComponent().getJobEnqueue();
    }

    @Override
    public ConnectionStateSource getConnectionStateSource() {
        return sdkComponent().getConnectionStateSource();
    }

    @Override
    public IHttpClient getHttpClient() {
        return sdkComponent().getHttpClient();
    }

    @Override
    public RetrySendMsgHandlerFactory getRetrySendMsgHandlerFactory() {
        return sdkComponent().getRetrySendMsgHandlerFactory();
    }

    @Override
    public IThreatUtils getThreatUtils() {
        return sdkComponent().getThreatUtils();
    }

    @Override
    public ScanListener getScanListener() {
        return sdkComponent().getScanListener();
    }

    @Override
    public PushBulkCallback getPushBulkCallback() {
        return sdkComponent().getPushBulkCallback();
    }
}
