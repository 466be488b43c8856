package provider;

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
import app.connection.state.ConnectionStateSource;
import app.network3.ServerAwareClient;
import app.push2.PushBulkCallback;
import app.threat.ThreatReporter;
import app.wifi.DetectionListener;
import clear.AppDataCleaner;
import detection.listener.ScanListener;
import devicedata.DevicePropertyHolder;
import toggle.Switchable;
import java.util.List;

/**
 * What the core graph (CoreComponent) takes from the SDK graph: DaggerSdkComponent implements it,
 * and DelegatingSdkProvider forwards to the client's current component.
 */
public interface SdkProvider {

    IPolicyUtils getPolicyUtils();

    ThreatReporter getThreatReporter();

    DetectionListener getDetectionListener();

    Switchable getSwitchable();

    INotificationHelperUtil getNotificationHelper();

    IClientApiMethodUtil getClientApiMethodUtil();

    LocalServerService getLocalServerService();

    ServerAwareClient getServerAwareClient();

    IJobHandlerFactory getJobHandlerFactory();

    List<AppDataCleaner> getAppDataCleaners();

    List<DevicePropertyHolder> getDeviceProperties();

    DevicePreferences getDevicePreferences();

    ITrackerUtils getTrackerUtils();

    IThreatFactorsServerApiMethod getThreatFactorsServerApiMethod();

    Class<? extends BaseWorker> getWorkerClass();

    IJobEnqueue getJobEnqueue();

    ConnectionStateSource getConnectionStateSource();

    IHttpClient getHttpClient();

    RetrySendMsgHandlerFactory getRetrySendMsgHandlerFactory();

    IThreatUtils getThreatUtils();

    ScanListener getScanListener();

    PushBulkCallback getPushBulkCallback();

}
