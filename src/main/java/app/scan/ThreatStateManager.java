/*
 * Turns each device, network and definition check into a ThreatState made of a level, an icon and
 * a mute key. It is a singleton created by init or initDemo. Levels come from detector objects
 * that the application's component injects during construction. Icons come from boolean mute flags
 * in one private preferences file, stored under the same key that the state carries.
 * getThreatLevel turns the combined result of the certificate-pinning, SSL-stripping and Wi-Fi
 * getters into a trust value. Call init or initDemo before getInstance.
 */
package app.scan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.SafelyVpnPermissionPreparer;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import alerts.AppHelper;
import alerts.PlatformChecker;
import app.logging.FileLogger;
import app.prefs.keys.PreferenceKeys.SettingKeys;
import app.stats.ThreatRecord;
import app.stats.ThreatScanner;
import app.threat3.DeviceSettingsScanner;
import app.security.RootChecker;
import privirix.PrivirixDetector;

public class ThreatStateManager {

    /**
     * Each call to init or initDemo replaces this, and getInstance returns null until one of them
     * has run.
     */
    private static ThreatStateManager instance;

	/**
	 * These collaborator fields are package-private so that ThreatStateManagerInjector, in the
	 * same package, can set them. They must be set before any getter that reads them runs.
	 */
	ThreatScanner definitionRepository;

	DeviceSettingsScanner protectionStatusProvider;

	PrivirixDetector featureChecker;

	PlatformChecker platformChecker;

	RootChecker systemStatusProvider;

	SafelyVpnPermissionPreparer urlFilterStatusProvider;

	UrlFilteringManager urlFilteringManager;

	AppHelper errorReporter;

	protected Context context;
	protected SharedPreferences preferences = null;

	protected ThreatStateManager(Context context) {
		// Keeping the application context stops the long-lived singleton from holding a
		// shorter-lived context. The cast requires the application object to expose the injecting
		// component.
		this.context = context.getApplicationContext();
		((ZaApplication) this.context).getZaComponent().injectEventWorker(this);

		// Injection and the preferences are both ready before a subclass constructor body runs,
		// which the demo constructor relies on.
		preferences = this.context.getSharedPreferences(SettingKeys.MUTE_SHARED_PREFERENCES_KEY, Context.MODE_PRIVATE);
	}

	public static ThreatStateManager getInstance() {
		return instance;
	}

	public static void init(Context context) {
        instance = new ThreatStateManager(context);
    }

	public static void initDemo(Context context) { instance = new DemoThreatStateManager(context); }

	/**
	 * The level follows the vulnerability check, while the icon follows only the mute flag, so a
	 * muted key shows the muted icon even when there is no threat.
	 */
	public ThreatState getWebProtectionState() {
		ThreatState ret = null;
		int icon = preferences.getBoolean(SettingKeys.ACHILLES_VULNERABILITY_KEY, false) ? ThreatState.ICON_MUTED
				: ThreatState.ICON_NORMAL;

		if (protectionStatusProvider.isAchillesVulnerable()) {
			ret = new ThreatState(ThreatState.LEVEL_MUTED_THREAT, icon, SettingKeys.ACHILLES_VULNERABILITY_KEY);
		} else {
			ret = new ThreatState(ThreatState.LEVEL_NO_THREAT, icon, SettingKeys.ACHILLES_VULNERABILITY_KEY);
		}
		return ret;
	}

	/**
	 * Each listed record gets the muted-threat level and is keyed by its primary key. When showAll
	 * is false, records whose flag is true are left out.
	 */
	public Map<ThreatRecord, ThreatState> getDefinitionStates(boolean showAll) {
		List<ThreatRecord> definitionRecords = definitionRepository.getThreatFiles(true);

		Map<ThreatRecord, ThreatState> statesMap = new HashMap<>();

		for (ThreatRecord definitionRecord : definitionRecords) {
			int level = ThreatState.LEVEL_MUTED_THREAT;

			String settingsKey = definitionRecord.getPrimaryKey();

			boolean muted = preferences.getBoolean(settingsKey, false);

			if (!showAll && muted) {
				continue;
			}

			int icon = muted ? ThreatState.ICON_MUTED : ThreatState.ICON_NORMAL;

			statesMap.put(definitionRecord, new ThreatState(level, icon, settingsKey));
		}

		return statesMap;
	}

	/**
	 * No mute flag is read here, so the icon is always normal.
	 */
	public ThreatState getUsageStatsState() {
		ThreatState ret = null;

		if (protectionStatusProvider.isAppRepackaged()) {
			ret = new ThreatState(ThreatState.LEVEL_ACTIVE_THREAT, ThreatState.ICON_NORMAL,
					SettingKeys.APP_CERTIFICATE_REPACKAGED_KEY);
		} else {
			ret = new ThreatState(ThreatState.LEVEL_NO_THREAT, ThreatState.ICON_NORMAL,
					SettingKeys.APP_CERTIFICATE_REPACKAGED_KEY);
		}
		return ret;
	}

	/**
	 * The first launch reports no threat, and every later launch reports an active one.
	 */
	public ThreatState getAdminState() {
		ThreatState ret = null;
		if (errorReporter.isFirstLaunch()) {
			ret = new ThreatState(ThreatState.LEVEL_NO_THREAT);
		} else {
			ret = new ThreatState(ThreatState.LEVEL_ACTIVE_THREAT);
		}

		return ret;
	}

	/**
	 * A record counts as muted when its secondary-key flag is set, or when it is ransomware and
	 * the global ransomware flag is set. Every state stored gets the active level, and muting
	 * shows only in the icon. For example, a ransomware record with its own flag false and the
	 * ransomware flag true gets the muted icon and is skipped when showAll is false.
	 */
	public Map<ThreatRecord, ThreatState> getStatesForDefinitions(List<ThreatRecord> threatRecords, boolean showAll) {
		Map<ThreatRecord, ThreatState> statesMap = new HashMap<>();

		boolean ransomwareMuted = preferences.getBoolean(SettingKeys.RANSOMWARE_KEY, false);
		for (ThreatRecord threatRecord : threatRecords) {
			String settingsKey = threatRecord.getSecondaryKey();
			boolean definitionMuted = preferences.getBoolean(settingsKey, false);

			int level;

			if (definitionMuted || (threatRecord.isRansomware() && ransomwareMuted)) {
				level = ThreatState.LEVEL_ACTIVE_THREAT;
			} else {
				level = ThreatState.LEVEL_NO_THREAT;
			}

			if (!showAll && level != ThreatState.LEVEL_NO_THREAT) {
				continue;
			}

			statesMap.put(threatRecord, new ThreatState(ThreatState.LEVEL_ACTIVE_THREAT,
					level != ThreatState.LEVEL_NO_THREAT ? ThreatState.ICON_MUTED : ThreatState.ICON_NORMAL,
					settingsKey));
		}

		return statesMap;
	}

	/**
	 * Reports the muted-threat level only when SSL inspection is supported, URL filtering is on,
	 * the VPN key is not muted, and either the certificate is missing or inspection is off. In
	 * every other case it reports no threat. The icon follows the CA certificate flag alone.
	 */
	public ThreatState getCaCertState() {
		int level = ThreatState.LEVEL_NO_THREAT;

		int muteIcon = preferences.getBoolean(SettingKeys.CA_CERTIFICATE_KEY, false) ? ThreatState.ICON_MUTED
				: ThreatState.ICON_NORMAL;
		int enabledIcon = preferences.getBoolean(SettingKeys.VPN_KEY, false) ? ThreatState.ICON_MUTED
				: ThreatState.ICON_NORMAL;

		if (urlFilteringManager.isSslInspectionSupported() && urlFilteringManager.isUrlFilteringStatusOn()) {
			if (enabledIcon != ThreatState.ICON_MUTED) {
				if (!(urlFilteringManager.isCertificateInstalled()) || !(urlFilteringManager.isSslInspectionOn())) {
					level = ThreatState.LEVEL_MUTED_THREAT;
				}
			}
		}

		FileLogger.info("ca cert threat state is " + level);
		return new ThreatState(level, muteIcon, SettingKeys.CA_CERTIFICATE_KEY);
	}

	public ThreatState getSslStrippingState(NetworkCheckResult networkCheckResult) {
		ThreatState ret = null;

		// A null status counts as no SSL stripping.
		if (networkCheckResult.getStatus() != null && networkCheckResult.getStatus().isSslStripping()) {
			ret = new ThreatState(ThreatState.LEVEL_ACTIVE_THREAT);
		} else {
			ret = new ThreatState(ThreatState.LEVEL_NO_THREAT);
		}
		return ret;
	}

	/**
	 * Levels map to trust values as follows: no threat gives safe (1), active gives danger (3),
	 * and muted-level gives warning (2). Any other level is logged and left as safe.
	 */
	public int getThreatLevel(NetworkCheckResult networkCheckResult) {
		 int ret = ThreatState.TRUST_SAFE;

		 int overAllThreatLevel = getOverallThreatLevel(networkCheckResult);
		 switch (overAllThreatLevel) {
		 case ThreatState.LEVEL_NO_THREAT:
			 ret = ThreatState.TRUST_SAFE;
			 break;
		 case ThreatState.LEVEL_ACTIVE_THREAT:
			 ret = ThreatState.TRUST_DANGER;
			 break;
		 case ThreatState.LEVEL_MUTED_THREAT:
			 ret = ThreatState.TRUST_WARNING;
			 break;
		default:
			FileLogger.error("Unfamiliar type of Threat definition");
			break;
		 }

		 return ret;
	}

	/**
	 * Only the certificate-pinning, SSL-stripping and Wi-Fi encryption states feed this result.
	 * Muted icons are skipped. The first active threat returns at once, and otherwise any
	 * muted-level threat outranks no threat. For example, pinning 0 and stripping 1 return 1
	 * without checking Wi-Fi.
	 */
	public int getOverallThreatLevel(NetworkCheckResult networkCheckResult) {
		List<ThreatState> allThreatStates = new ArrayList<>();
		allThreatStates.add(getCertificatePinningState(networkCheckResult));
		allThreatStates.add(getSslStrippingState(networkCheckResult));
		allThreatStates.add(getWifiEncryptionState(networkCheckResult));

		int ret = ThreatState.LEVEL_NO_THREAT;

		// The pinning and stripping states use the single-argument constructor, so their icon is
		// hidden and they are never skipped. Only a Wi-Fi state whose flag is set can be passed
		// over.
		for (ThreatState state : allThreatStates) {
			if (state.getIcon() != ThreatState.ICON_MUTED) {
				if (state.getLevel() == ThreatState.LEVEL_ACTIVE_THREAT) {
					return ThreatState.LEVEL_ACTIVE_THREAT;
				} else if (state.getLevel() == ThreatState.LEVEL_MUTED_THREAT){
					ret = ThreatState.LEVEL_MUTED_THREAT;
				}
			}
		}
		return ret;
	}

	/**
	 * The level is always active, and only the ransomware flag sets the icon.
	 */
	public ThreatState getHttpsState() {
		int icon = preferences.getBoolean(SettingKeys.RANSOMWARE_KEY, false) ? ThreatState.ICON_MUTED
				: ThreatState.ICON_NORMAL;
		return new ThreatState(ThreatState.LEVEL_ACTIVE_THREAT, icon, SettingKeys.RANSOMWARE_KEY);
	}

	public ThreatState getVpnState() {
		ThreatState ret = null;
		int icon = preferences.getBoolean(SettingKeys.ROOT_KEY, false) ? ThreatState.ICON_MUTED
				: ThreatState.ICON_NORMAL;
		Boolean rootStatus =  systemStatusProvider.isDeviceRooted();
		// A rooted device gives an active threat. The ROOT_KEY flag changes only the icon.
		if (rootStatus) {
			ret = new ThreatState(ThreatState.LEVEL_ACTIVE_THREAT, icon, SettingKeys.ROOT_KEY);
		} else {
			ret = new ThreatState(ThreatState.LEVEL_NO_THREAT, icon, SettingKeys.ROOT_KEY);
		}
		return ret;
	}

	public ThreatState getCertificatePinningState(NetworkCheckResult networkCheckResult) {
		ThreatState ret = null;

		// A null status counts as no certificate-pinning attack.
		if (networkCheckResult.getStatus() != null && networkCheckResult.getStatus().isCertificatePinning()) {
			ret = new ThreatState(ThreatState.LEVEL_ACTIVE_THREAT);
		} else {
			ret = new ThreatState(ThreatState.LEVEL_NO_THREAT);
		}

		return ret;
	}

	public ThreatState getSmsState() {

		ThreatState ret = null;
		int icon = preferences.getBoolean(SettingKeys.STAGE_FRIGHT_KEY, false) ? ThreatState.ICON_MUTED
				: ThreatState.ICON_NORMAL;
		boolean isPrivirixVulnerable =  featureChecker.isVulnerable();
		// The featureChecker result picks active or no threat, and STAGE_FRIGHT_KEY picks the
		// icon.
		if (isPrivirixVulnerable) {
			ret = new ThreatState(ThreatState.LEVEL_ACTIVE_THREAT, icon, SettingKeys.STAGE_FRIGHT_KEY);
		} else {
			ret = new ThreatState(ThreatState.LEVEL_NO_THREAT, icon, SettingKeys.STAGE_FRIGHT_KEY);
		}
		return ret;
	}

	public ThreatState getProtectionState() {
		ThreatState ret = null;

		// Missing storage permission gives the muted-threat level.
		int vulnerableLevel = platformChecker.hasStoragePermission() ? ThreatState.LEVEL_NO_THREAT
				: ThreatState.LEVEL_MUTED_THREAT;

		int muteIcon = preferences.getBoolean(SettingKeys.STORAGE_PERMISSION_KEY, false) ? ThreatState.ICON_MUTED
				: ThreatState.ICON_NORMAL;
		ret = new ThreatState(vulnerableLevel, muteIcon, SettingKeys.STORAGE_PERMISSION_KEY);
		return ret;
	}

	public ThreatState getOverlayState() {
		// On Android O and later this returns on-demand with a hidden icon and no key, without
		// reading the unknown-sources setting.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return new ThreatState(ThreatState.LEVEL_ON_DEMAND);
		}
		int icon = preferences.getBoolean(SettingKeys.UNKNOWN_SOURCES_KEY, false) ?
				ThreatState.ICON_MUTED : ThreatState.ICON_NORMAL;
		ThreatState ret = null;

		Boolean overlayStatus =  protectionStatusProvider.isUnknownSourcesEnabled();
		if (overlayStatus) {
			ret = new ThreatState(ThreatState.LEVEL_MUTED_THREAT, icon, SettingKeys.UNKNOWN_SOURCES_KEY);
		} else {
			ret = new ThreatState(ThreatState.LEVEL_NO_THREAT, icon, SettingKeys.UNKNOWN_SOURCES_KEY);
		}
		return ret;
	}

	public ThreatState getDeviceAdminState() {

		ThreatState ret = null;
		int icon = preferences.getBoolean(SettingKeys.USB_DEBUGGING_KEY, false) ? ThreatState.ICON_MUTED
				: ThreatState.ICON_NORMAL;
		Boolean deviceAdminStatus =  protectionStatusProvider.isUsbDebuggingEnabled();
		if (deviceAdminStatus) {
			ret = new ThreatState(ThreatState.LEVEL_MUTED_THREAT, icon, SettingKeys.USB_DEBUGGING_KEY);
		} else {
			ret = new ThreatState(ThreatState.LEVEL_NO_THREAT, icon, SettingKeys.USB_DEBUGGING_KEY);
		}
		return ret;
	}

	/**
	 * An unsupported feature gives no threat and an incompatible device gives unknown status.
	 * Otherwise the work passes to getOnpFeatureState, which checks support again.
	 */
	public ThreatState getOnpState() {
		if (!urlFilteringManager.isOnpFeatureSupported()) {
			int icon = preferences.getBoolean(SettingKeys.VPN_KEY, false) ? 
					ThreatState.ICON_MUTED
					: ThreatState.ICON_NORMAL;
			return new ThreatState(ThreatState.LEVEL_NO_THREAT, icon, SettingKeys.VPN_KEY);
		}
		if (!urlFilteringManager.doesDeviceCompatible()) {
			int icon = preferences.getBoolean(SettingKeys.VPN_KEY, false) ? 
					ThreatState.ICON_MUTED
					: ThreatState.ICON_NORMAL;
			return new ThreatState(ThreatState.UNKNOWN_STATUS, icon, SettingKeys.VPN_KEY);
		}
		return getOnpFeatureState();
	}

	public ThreatState getOnpFeatureState() {
		ThreatState ret = null;
		int icon = preferences.getBoolean(SettingKeys.VPN_KEY, false) ? ThreatState.ICON_MUTED
				: ThreatState.ICON_NORMAL;
		if (!urlFilteringManager.isOnpFeatureSupported()) {
			ret = new ThreatState(ThreatState.LEVEL_NO_THREAT, icon, SettingKeys.VPN_KEY);
			return ret;
		}

		int vpnPermission = urlFilterStatusProvider.checkVpnPermission();

		// A permission code of 3 gives unknown status and 2 gives the muted level. Any other code
		// falls through to the connection checks.
		if (vpnPermission == 3) {
			return new  ThreatState(ThreatState.UNKNOWN_STATUS, icon, SettingKeys.VPN_KEY);
		} else if (vpnPermission == 2) {
			return new  ThreatState(ThreatState.LEVEL_MUTED_THREAT, icon, SettingKeys.VPN_KEY);
		}

		// In order: a disconnected VPN inspection gives the muted level, a connection with URL
		// filtering off gives on-demand, and anything else gives no threat.
		if (!urlFilteringManager.isVpnInspectionConnected()) {
			return new ThreatState(ThreatState.LEVEL_MUTED_THREAT, icon, SettingKeys.VPN_KEY);
		} else if (!urlFilteringManager.isUrlFilteringStatusOn()) {
			return new ThreatState(ThreatState.LEVEL_ON_DEMAND, icon, SettingKeys.VPN_KEY);
		} else {
			ret = new ThreatState(ThreatState.LEVEL_NO_THREAT, icon, SettingKeys.VPN_KEY);
		}
		return ret;
	}

	public ThreatState getWifiEncryptionState(NetworkCheckResult networkCheckResult) {
		int icon = preferences.getBoolean(SettingKeys.WIFI_ENCRYPTION_KEY, false) ? ThreatState.ICON_MUTED
				: ThreatState.ICON_NORMAL;
		ThreatState ret = null;
		// Only an encryption value of 1 gives the muted level with the icon and key. Every other
		// value gives no threat with a hidden icon and a null key.
		if (networkCheckResult.getEncryption() != 0 && networkCheckResult.getEncryption() == 1) {
			ret = new ThreatState(ThreatState.LEVEL_MUTED_THREAT, icon, SettingKeys.WIFI_ENCRYPTION_KEY);
		} else {
			ret = new ThreatState(ThreatState.LEVEL_NO_THREAT);
		}
		return ret;
	}

	/**
	 * True when the secondary-key preference is set. For type 1 records, a ransomware record is
	 * also enabled when isStartScanActivity is true.
	 */
	public boolean isDefinitionEnabled(ThreatRecord malAppEntry, boolean isStartScanActivity) {
		boolean ret = false;
		String settingsKey = malAppEntry.getSecondaryKey();

		ret =  preferences.getBoolean(settingsKey, false);

		if (malAppEntry.getType() == 1) {
			ret = (ret || (malAppEntry.isRansomware() && isStartScanActivity));
		}

		return ret;
	}

	/**
	 * The level can be changed after construction through setLevel, but the icon and key cannot.
	 * Icon, trust and level constants are separate ranges that share numbers, such as ICON_MUTED
	 * and LEVEL_ON_DEMAND both being 3, so never compare across them.
	 */
	public static class ThreatState {
		private int level;
		private int icon;
		private String key;

		public ThreatState(int level, int icon, String key) {
			this.level = level;
			this.icon = icon;
			this.key = key;
		}

		public String getKey() {
			return key;
		}

		public int getIcon() {
			return icon;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		/**
		 * A state built this way has a hidden icon and no mute key, so it can never be treated as
		 * muted.
		 */
		public ThreatState(int level) {
			this.level = level;
			this.icon = ICON_HIDE;
			this.key = null;
		}

		static final int ICON_MUTED = 3;
		static final int ICON_NORMAL = 4;
		static final int ICON_HIDE = 5;
		static final int TRUST_SAFE = 1;
		static final int TRUST_DANGER = 3;
		static final int TRUST_WARNING = 2;

		public static final int LEVEL_NO_THREAT = 0;
		public static final int UNKNOWN_STATUS = -1;
		public static final int LEVEL_ON_DEMAND = 3;
		public static final int LEVEL_ACTIVE_THREAT = 1;
		public static final int LEVEL_MUTED_THREAT = 2;
	}
}
