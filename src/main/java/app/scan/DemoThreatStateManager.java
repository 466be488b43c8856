/*
 * Supplies fixed demo threat states in place of the real detector results. Each overridden getter
 * returns a hard-coded level and reads only the mute flag from the shared preferences to choose
 * the icon. The constructor first clears two mute flags for the sample records built by
 * createDefinition, so both samples start unmuted. Getters that are not overridden still run the
 * parent's real checks. The inherited getOverallThreatLevel calls the overridden pinning,
 * stripping and Wi-Fi getters, so it reports an active threat.
 */
package app.scan;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.prefs.keys.PreferenceKeys.SettingKeys;
import app.stats.ThreatRecord;

public class DemoThreatStateManager extends ThreatStateManager{
	protected DemoThreatStateManager(Context context) {
		super(context);
		// The super constructor has already opened preferences, so the editor can be used here.
		// Record 1's secondary key is the one read by isDefinitionEnabled and
		// getStatesForDefinitions, while record 2's primary key is the one read by
		// getDefinitionStates.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(createDefinition(1).getSecondaryKey(), false);
		editor.putBoolean(createDefinition(2).getPrimaryKey(), false);
		// commit writes synchronously, so the flags are already false before any getter reads
		// them.
		editor.commit();
	}

	/**
	 * Index 1 builds the basic sample record and any other index builds the scanned one. Each call
	 * returns a new object with empty lists, and the scanned record takes the current time.
	 */
	public static ThreatRecord createDefinition(int index) {
		ThreatRecord ret = null;

		if (index == 1) {
			ret = ThreatRecord.createBasic("1234", "Malicious App",
					new ArrayList<>());
		} else {
			// File only resolves the path here, and the file does not have to exist.
			String apkPath = new File("/Malicious_Apk_File").getAbsolutePath();

			ret = ThreatRecord.createScanned("123456", apkPath,
					new ArrayList<>(), 1,
					System.currentTimeMillis());
		}

		return ret;
	}
	
	/**
	 * Always returns the single scanned sample and ignores showAll, so a muted sample is still
	 * listed, with the muted icon.
	 */
	@Override
	public Map<ThreatRecord, ThreatState> getDefinitionStates(boolean showAll) {
		Map<ThreatRecord, ThreatState> ret = new HashMap<ThreatRecord, ThreatState>();
		ThreatRecord definitionRecord = createDefinition(2);
		int level = ThreatState.LEVEL_MUTED_THREAT;
		String settingsKey = definitionRecord.getPrimaryKey();
		boolean muted = preferences.getBoolean(settingsKey, false);
		int icon = muted ? ThreatState.ICON_MUTED : ThreatState.ICON_NORMAL;
		ret.put(definitionRecord, new ThreatState(level, icon, settingsKey));

		return ret;
	}

	@Override
	public ThreatState getAdminState() {
		return new ThreatState(ThreatState.LEVEL_ACTIVE_THREAT);
	}

	@Override
	public ThreatState getSslStrippingState(NetworkCheckResult networkCheckResult) {
		return new ThreatState(ThreatState.LEVEL_ACTIVE_THREAT);
	}
	
	@Override
	public ThreatState getVpnState() {
		int icon = preferences.getBoolean(SettingKeys.ROOT_KEY, false) ? ThreatState.ICON_MUTED
				: ThreatState.ICON_NORMAL;
		return new ThreatState(ThreatState.LEVEL_ACTIVE_THREAT, icon, SettingKeys.ROOT_KEY);
	}

	@Override
	public ThreatState getCertificatePinningState(NetworkCheckResult networkCheckResult) {
		return new ThreatState(ThreatState.LEVEL_ACTIVE_THREAT);
	}
	
	@Override
	public ThreatState getSmsState() {

		int icon = preferences.getBoolean(SettingKeys.STAGE_FRIGHT_KEY, false) ? ThreatState.ICON_MUTED
				: ThreatState.ICON_NORMAL;
		return new ThreatState(ThreatState.LEVEL_ACTIVE_THREAT, icon, SettingKeys.STAGE_FRIGHT_KEY);
	}
	
	/**
	 * Unlike the parent, this returns the muted level on every SDK version.
	 */
	@Override
	public ThreatState getOverlayState() {
		int icon = preferences.getBoolean(SettingKeys.UNKNOWN_SOURCES_KEY, false) ? ThreatState.ICON_MUTED
				: ThreatState.ICON_NORMAL;
		return new ThreatState(ThreatState.LEVEL_MUTED_THREAT, icon, SettingKeys.UNKNOWN_SOURCES_KEY);
	}
	
	@Override
	public ThreatState getDeviceAdminState() {

		int icon = preferences.getBoolean(SettingKeys.USB_DEBUGGING_KEY, false) ? ThreatState.ICON_MUTED
				: ThreatState.ICON_NORMAL;
		return new ThreatState(ThreatState.LEVEL_MUTED_THREAT, icon, SettingKeys.USB_DEBUGGING_KEY);
	}
	
	@Override
	public ThreatState getWifiEncryptionState(NetworkCheckResult networkCheckResult) {
		int icon = preferences.getBoolean(SettingKeys.WIFI_ENCRYPTION_KEY, false) ? ThreatState.ICON_MUTED
				: ThreatState.ICON_NORMAL;
		return new ThreatState(ThreatState.LEVEL_MUTED_THREAT,
				icon, SettingKeys.WIFI_ENCRYPTION_KEY);
	}
	/**
	 * Returns danger directly without going through getOverallThreatLevel.
	 */
	@Override
	public int getThreatLevel(NetworkCheckResult networkCheckResult) {
		 int ret = ThreatState.TRUST_DANGER;
		 return ret;
	}
}
