/*
 * Builds an inventory of installed apps from the package manager and keeps it in internal JSON
 * files through DevicePreferences. scanInstalledApps reuses a previous entry when package, version
 * and label all match. Otherwise it builds a new WifiOnlyAppInfo whose id is the APK's SHA-256,
 * and it diffs against the last scan to report added, updated and deleted apps. The results are
 * then written as a summary, a full categorized result and an analyze-type update. Every internal
 * file read and write goes through one lock, and the scan also holds the instance monitor. The
 * class also registers the APK update receiver, schedules the periodic list job and prunes
 * recorded app changes.
 */
package app.push2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.gallarix.core.app_manager.AndroidAppsWrapper;
import com.gallarix.core.app_manager.ScanType;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.common.utils.ApiProxy;
import com.gallarix.core.common.utils.AppUtils;
import com.gallarix.core.common.utils.ClientVersionUtil;
import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.shared.model.AppBasicInfo;
import com.gallarix.core.shared.model.AppSplit;
import com.gallarix.core.shared.model.CertDetails;

import app.logging2.SbmLogger;
import app.policy.AppChangeStore;
import app.scan.work.AppListScheduler;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import clear.AppDataCleaner;
import org.apache.commons.collections4.CollectionUtils;
import util.io2.FileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@SuppressLint("DefaultLocale")
public class AppScanner implements AppDataCleaner {

	private final DevicePreferences prefs;
	private final PackageManager packageManager;

	private static final String FULL_SCAN_STATE_FILENAME = "app_full_scan_result.json";

	/**
	 * Filter name passed, together with every kept app id, to updateAppAnalyzeType at the end of a
	 * scan.
	 */
	public static final String forensicFilterName = "b";

	/**
	 * 24 hours in milliseconds (86,400,000); it is only printed as the interval in startAlarm's
	 * log message.
	 */
	private static final long maxRecordAge = TimeUnit.HOURS.toMillis(24);

	private final Utils utils;
	private final AppUtils appUtils;
	private final Context context;

	public AppScanner(DevicePreferences prefs, PackageManager packageManager, Utils utils,
					  AppUtils appUtils, Context context, AppChangeStore appChangeStore,
					  AppListScheduler scheduler) {
		this.prefs = prefs;
		this.packageManager = packageManager;
		this.utils = utils;
		this.appUtils = appUtils;
		this.context = context;
		this.appChangeStore = appChangeStore;
		this.scheduler = scheduler;
		// One Gson instance serializes and parses every JSON file this class writes.
		gson = new GsonBuilder().create();
	}

	public ApplicationInfo getAppInfo(String packageName) {
		return appUtils.getAppInfo(packageName);
	}

	private final AppChangeStore appChangeStore;
	private final AppListScheduler scheduler;
	Gson gson;
	/**
	 * Guards every internal-file read and write below, so a save and a load of these files never
	 * interleave within this instance.
	 */
	private final Object lock = new Object();

	public void unregisterReceiver() {
		ApiProxy.unRegisterApkUpdateReceiver(context, utils);
		SbmLogger.logInfo("Unregistered app receivers");
	}

	/**
	 * Reads the label straight from an APK archive. The source paths are pointed at the archive so
	 * loadLabel can resolve its resources, and "unknown" is returned when the archive can't be
	 * parsed or has no label.
	 */
	public String getApkLabel(String apk) {
		PackageInfo pInfo = packageManager.getPackageArchiveInfo(apk, 0);
		if (pInfo == null) {
			return "unknown";
		}
		ApplicationInfo apkAppInfo = pInfo.applicationInfo;
		apkAppInfo.sourceDir = apk;
		apkAppInfo.publicSourceDir = apk;
		String apkLabel = (String) apkAppInfo.loadLabel(packageManager);
		return (apkLabel == null ? "unknown" : apkLabel);
	}

	/**
	 * Returns 0 rather than throwing when the package is not installed.
	 */
	public long getLastUpdateTime(String packageName) {
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			return packageInfo.lastUpdateTime;
		} catch (PackageManager.NameNotFoundException e) {
			SbmLogger.logWarning("Package not found, setting default update time");
			return 0;
		}
	}

	/**
	 * Returns 0 for a package that isn't installed, which sorts such a record last in the
	 * newest-first sample.
	 */
	private long getFirstInstallTime(String packageName) {
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
			return packageInfo.firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			SbmLogger.logVerbose("Package not found, setting default install time");
			return 0;
		}
	}

	public boolean isInstalled(String packageName) {
		return appUtils.isAppInstalled(packageName);
	}

	/**
	 * Scans every installed app and returns the current list. newPackageName forces that package
	 * to be rebuilt even if its key matches the last scan; null forces none. Diff example: the
	 * last scan holds com.a at version 1 and com.a at version 2 is now installed. The new key
	 * misses, so the app is rebuilt and put in addAppsMap, while the version-1 entry stays
	 * unmatched. Because its package is in addAppsMap, that old record lands in updatedApps and
	 * addedApps stays empty.
	 */
	public synchronized AndroidAppsWrapper scanInstalledApps(AppProcessedCallback callback,
			String newPackageName) throws IOException {
		List<WifiOnlyAppInfo> currentAppList = new LinkedList<>();

		final List<ApplicationInfo> applications = packageManager.getInstalledApplications(
				PackageManager.GET_META_DATA);
		SbmLogger.logInfo("Loaded installed applications from disk " + applications.size());

		List<WifiOnlyAppInfo> lastScannedList = loadLastScanned();
		SbmLogger.logInfo("Loaded last scanned applications from disk " + lastScannedList.size());

		// in case it's an update, we need to report any deletion or change in the set of existing
		// apps, so we keep the apps from the last scan and compare them against the apps
		// being scanned now.
		boolean isFirstScan = lastScannedList.size() == 0L;
		// With no previous list there is nothing to diff against, so a first scan reports no
		// changes.
		boolean doSendBulkList = !isFirstScan;

		Map<String, WifiOnlyAppInfo> lastScannedListMap = new HashMap<>();
		for (WifiOnlyAppInfo wifiOnlyAppInfo : lastScannedList) {
			// Same key format as in the loop below; entries sharing a key collapse into the last
			// one.
			lastScannedListMap.put(
					wifiOnlyAppInfo.getPackageName() + "_" + wifiOnlyAppInfo.getVersion() + "_" +
							wifiOnlyAppInfo.getName(), wifiOnlyAppInfo);
		}

		// keep separate lists per app type for the full scan result
		ArrayList<WifiOnlyAppInfo> playStoreApps = new ArrayList<>();
		ArrayList<WifiOnlyAppInfo> systemApps = new ArrayList<>();
		ArrayList<WifiOnlyAppInfo> nonPlayStoreApps = new ArrayList<>();

		int playStoreAppsCount = 0;
		int systemAppsCount = 0;
		ArrayList<String> allAppIds = new ArrayList<>();

		ArrayList<WifiOnlyAppInfo> deletedApps = new ArrayList<>();
		ArrayList<WifiOnlyAppInfo> updatedApps = new ArrayList<>();
		ArrayList<WifiOnlyAppInfo> addedApps = new ArrayList<>();
		Map<String, WifiOnlyAppInfo> addAppsMap = new HashMap<>();

		for (ApplicationInfo info : applications) {

			// Any change of version string or label gives a new key, so the app is treated as new
			// and rehashed.
			String key = info.packageName + "_" + getVersionString(info) + "_" + getAppLabel(info);
			try {

				WifiOnlyAppInfo appInfo = lastScannedListMap.get(key);

				// the app is new, or its version has changed or its label has changed  ->
				// we need to create a new appInfo
				boolean isNewApp = appInfo == null;

				// the app is still installed; whatever is left in the map afterwards is not
				lastScannedListMap.remove(key);

				// the app with the given package name is always processed again
				boolean isAppWithSamePackageName = newPackageName != null &&
						newPackageName.equals(info.packageName);
				// A matched app reuses the stored record as is, with no hashing, no callback and
				// no change record.
				if (isNewApp || isAppWithSamePackageName) {
					// isFirstScan is forwarded as the onlyWifi flag, so every app built in a first
					// scan is marked onlyWifi.
					appInfo = processApp(info, callback, isFirstScan);

					if (appInfo != null) {
						if (isAppWithSamePackageName) {
							SbmLogger.logInfo(
									"Found installed app with the same package name -" +
											newPackageName
							);
						}
						if (doSendBulkList) {
							// Keyed by package name, so it can pair with a leftover old entry of
							// the same package.
							addAppsMap.put(info.packageName, appInfo);
						}
						if (!Utils.isSDKLibrary()) {
							// Splits are attached only to rebuilt records; reused ones are not
							// rescanned.
							attachSplits(info, appInfo);
						}
					}
				}

				if (appInfo != null) {
					currentAppList.add(appInfo);
					allAppIds.add(appInfo.getAppID());

					// System status wins over Play Store origin, so each app lands in exactly one
					// of the three lists.
					boolean isSystemApp = utils.isSystemApp(info);
					if (isSystemApp) {
						systemAppsCount++;
						systemApps.add(appInfo);
					} else if (utils.isInstalledFromPlayStore(appInfo)) {
						playStoreAppsCount++;
						playStoreApps.add(appInfo);
					} else {
						nonPlayStoreApps.add(appInfo);
					}
				} else {
					// A null record, for example when no SHA-256 could be computed, keeps the app
					// out of every list and out of the summary.
					SbmLogger.logWarning("Excluding " + info.packageName + " from applist");
				}
			} catch (Exception e) {
				// The failing app is skipped. Its key was already removed from the old map, so it
				// is reported neither as current nor as deleted.
				SbmLogger.logWarningWithException("Failed to process app: " + key, e);
			}
		}

		if (doSendBulkList) {
			// Preferences are updated only when an old entry was left over or a new one was built.
			if (!lastScannedListMap.isEmpty() || !addAppsMap.isEmpty()) {
				for (Map.Entry<String, WifiOnlyAppInfo> deletedAppEntry : lastScannedListMap
						.entrySet()) {
					WifiOnlyAppInfo deletedApp = deletedAppEntry.getValue();

					// Each leftover old entry whose package was rebuilt counts as updated.
					// Removing the package means a second leftover of the same package is counted
					// as deleted.
					if (addAppsMap.containsKey(deletedApp.getPackageName())) {
						updatedApps.add(deletedApp);

						// remove it so we can figure out which one was only
						// deleted and which one was replaced
						addAppsMap.remove(deletedApp.getPackageName());
					} else {
						deletedApps.add(deletedApp);
					}
				}

				// all the remaining packages were added
				for (Map.Entry<String, WifiOnlyAppInfo> addedAppEntry : addAppsMap.entrySet()) {
					WifiOnlyAppInfo addedApp = addedAppEntry.getValue();
					addedApps.add(addedApp);
				}

				AndroidAppsWrapper appsWrapper =
						new AndroidAppsWrapper(null, addedApps, updatedApps, deletedApps);
				prefs.updateAndroidApps(appsWrapper);
			}
		}

		AppScanSummary appScanSummary = new AppScanSummary();
		appScanSummary.setTotalCount(currentAppList.size());
		appScanSummary.setPlayStoreCount(playStoreAppsCount);
		appScanSummary.setSystemCount(systemAppsCount);
		appScanSummary.setAppIds(allAppIds);

		// save up to 6 most recent apps out of all
		List<WifiOnlyAppInfo> currentListSorted = new ArrayList<>(currentAppList);
		// Sorts newest first by first-install time, on a copy, so currentAppList keeps scan order.
		Collections.sort(currentListSorted, new Comparator<WifiOnlyAppInfo>() {
			@Override
			public int compare(WifiOnlyAppInfo lhs, WifiOnlyAppInfo rhs) {
				Long lhsInstallTime = lhs.getInstallTime();
				Long rhsInstallTime = rhs.getInstallTime();
				return rhsInstallTime.compareTo(lhsInstallTime); // descending order
			}
		});

		List<WifiOnlyAppInfo> sampleAppList =
				new ArrayList<>();
		// Example: with ten apps whose two newest are MTP packages, the sample is the third to
		// eighth newest; with fewer than six non-MTP apps it holds them all.
		for (int i = 0; i < currentListSorted.size(); i++) {
			WifiOnlyAppInfo app = currentListSorted.get(i);
			if (!utils.isMTPPackage(app
					.getPackageName())) { // MTP packages are not sampled
				sampleAppList.add(app);
			}

			if (sampleAppList.size() == 6) {
				break;
			}
		}
		appScanSummary.setSampleApps(sampleAppList);

		// These writes run in this order. An IOException from either save propagates and skips
		// everything after it, including the return.
		saveScanResult(appScanSummary);

		FullScanResult fullScanResult = new FullScanResult();
		fullScanResult.setPlayStoreApps(playStoreApps);
		fullScanResult.setSystemApps(systemApps);
		fullScanResult.setOtherApps(nonPlayStoreApps);
		saveFullScanResult(fullScanResult);

		// Records every kept app id as PROCESSED under the filter name.
		prefs.updateAppAnalyzeType(forensicFilterName, allAppIds, ScanType.PROCESSED);

		return new AndroidAppsWrapper(currentAppList);
	}

	/**
	 * Falls back to "unknown" when the package manager gives no label.
	 */
	private String getAppLabel(ApplicationInfo info) {
		CharSequence applicationLabel = packageManager.getApplicationLabel(info);
		if (applicationLabel == null) {
			applicationLabel = "unknown";
		}
		return applicationLabel.toString();
	}

	/**
	 * Returns null for an invalid path; buildAppInfoFull then treats the app as having no id and
	 * drops it.
	 */
	private String computeSha256(String publicSourceDir) {
		String sha256 = null;
		if (utils.isFilePathValid(publicSourceDir)) {
			File apkFile = new File(publicSourceDir);
			if (apkFile != null) {
				sha256 = utils.calculateSHA256(apkFile);
			}
		}
		return sha256;
	}

	/**
	 * Adds one entry per X.509 signer certificate, with its SHA1 fingerprint, issuer, subject,
	 * validity, serial and version. Other certificate types, and certificates whose hash fails,
	 * are skipped, so the list can be shorter than the certificates found or empty.
	 */
	@SuppressLint("DefaultLocale")
	private List<CertDetails> getCertDetails(ApplicationInfo info, boolean getCertsFromPackageOnly) {

		List<CertDetails> fingerprints = new ArrayList<>();
		List<Certificate> foundCerts =
				appUtils.extractCertificateList(info, getCertsFromPackageOnly);

		if (!foundCerts.isEmpty()) {
			for (Certificate cert : foundCerts) {
				try {
					String fp = appUtils.calcHash(cert, "SHA1");

					if (cert instanceof X509Certificate) {
						X509Certificate x509cert = (X509Certificate) cert;
						fingerprints.add(new CertDetails(fp, x509cert.getIssuerDN().toString(),
								x509cert.getSubjectDN().toString(), x509cert.getNotBefore(),
								x509cert.getNotAfter(), x509cert.getSerialNumber().toString(),
								x509cert.getVersion()));
					}
				} catch (NoSuchAlgorithmException | CertificateEncodingException e) {
					SbmLogger.logErrorWithException(
							"could not obtain certificate fingerprint for app: " + info.packageName,
							e);
				}
			}
		}

		return fingerprints;
	}

	/**
	 * Hook for callers of scanInstalledApps and processInstalledApp. It fires only for freshly
	 * built records, before their change is recorded.
	 */
	public interface AppProcessedCallback {
		/**
		 * Called for each processed application.
		 *
		 * @param appBasicInfo populated after app was analyzed
		 */
		void onAppProcessed(AppBasicInfo appBasicInfo);
	}

	/**
	 * Builds one record, then notifies the callback and records package and version in the change
	 * store. A null record does neither and is only logged.
	 */
	private WifiOnlyAppInfo processApp(ApplicationInfo info, AppProcessedCallback
			callback, boolean isMobileEnabled) {

		WifiOnlyAppInfo appInfo = createAppInfo(info, isMobileEnabled);

		if (appInfo != null) {
			if (callback != null) {
				callback.onAppProcessed(appInfo);
			}

			SbmLogger.logInfo("Processed - " + appInfo.toString());

			appChangeStore.recordAppChange(appInfo.getPackageName(), appInfo.getVersion());
		} else {
			SbmLogger.logWarning("Has no device Id - " + info.packageName);
		}
		return appInfo;
	}

	/**
	 * Null when the installer is unknown or the lookup throws.
	 */
	private String getInstallerName(ApplicationInfo info) {
		String installer = null;
		try {
			installer = packageManager.getInstallerPackageName(info.packageName);
		} catch (Exception e) {
			SbmLogger.logWarningWithException("Failed to get installer", e);
		}
		return installer;
	}

	/**
	 * If no file exists at the given valid apk path,
	 * swaps a -1 or -2 suffix in the file name for the other one.
	 *
	 * @param publicSourceDir the package apk path
	 *
	 * @return return a resolved apk file path or the original path if not resolved.
	 */
	private String resolveApkPath(String publicSourceDir) {
		// Example: /data/app/com.x-1.apk is missing, so /data/app/com.x-2.apk is returned. The
		// swapped path is not itself checked, and every occurrence of the suffix is replaced.
		String resolvedPath = publicSourceDir;

		if (utils.isFilePathValid(publicSourceDir)) {
			if (!new File(publicSourceDir).exists()) {
				if (publicSourceDir.contains("-1.apk")) {
					resolvedPath = publicSourceDir.replace("-1.apk", "-2.apk");
				} else if (publicSourceDir.contains("-2.apk")) {
					resolvedPath = publicSourceDir.replace("-2.apk", "-1.apk");
				}
			}
		}
		return resolvedPath;
	}

	/**
	 * get the formatted client version of the installed package, or "NA" if it cannot be read
	 */
	public String getVersionString(ApplicationInfo info) {
		// This string is part of the scan key, so all apps whose version can't be read share "NA"
		// there.
		String packageName = null;
		String fullVersionString;

		try {
			packageName = info.packageName;
			PackageInfo packageInfo = packageManager
					.getPackageInfo(packageName,
					                0
					);
			fullVersionString =
					ClientVersionUtil.formatClientVersion(packageInfo.versionName, packageInfo
							.versionCode);
		} catch (Exception e) {
			SbmLogger.logWarning("Unable to read package name for package: " + packageName);
			fullVersionString = "NA";
		}
		return fullVersionString;
	}

	/**
	 * Any failure, including an unparsable archive whose info is null, gives "NA".
	 */
	public String getClientVersionFromApk(String apkPath, String appLabel) {

		String fullVersionString;

		try {
			PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, 0);
			fullVersionString =
					ClientVersionUtil.formatClientVersion(packageInfo.versionName, packageInfo
							.versionCode);
		} catch (Exception e) {
			SbmLogger.logWarning("Unable to read package name for " + appLabel);
			fullVersionString = "NA";
		}

		return fullVersionString;

	}

	/**
	 * Convenience form that always computes the SHA-256 itself.
	 */
	public WifiOnlyAppInfo buildAppInfo(ApplicationInfo info, boolean onlyWifi, File instantApp, boolean getCertsFromPackageOnly) {
		return buildAppInfoFull(info,onlyWifi,instantApp, getCertsFromPackageOnly, null);
	}

	/**
	 * Works in two modes. With getCertsFromPackageOnly the record comes from the APK file
	 * instantApp, which must then be non-null; info's source paths are overwritten to point at it,
	 * and the installer stays null. Otherwise label, installer and version come from the installed
	 * package. A non-empty computedSha256 is used as the id instead of hashing. Returns null when
	 * no id results or construction throws.
	 */
	public WifiOnlyAppInfo buildAppInfoFull(ApplicationInfo info, boolean onlyWifi, File instantApp, boolean getCertsFromPackageOnly, String computedSha256) {
		String appLabel;
		String installer = null;
		String version;

		if (getCertsFromPackageOnly) {
			String apkPath = instantApp.getAbsolutePath();
			info.sourceDir = apkPath;
			info.publicSourceDir = apkPath;
			appLabel = getApkLabel(apkPath);
			version = getClientVersionFromApk(apkPath, appLabel);
		} else {
			appLabel = getAppLabel(info);
			installer = getInstallerName(info);
			version = getVersionString(info);
		}

		SbmLogger.logInfo("Processing - " + appLabel + "," + info.packageName);

		String appId = null;
		String publicSourceDir = info.publicSourceDir;

		if (StringUtils.isEmpty(computedSha256)) {
			// Hashing uses the suffix-swapped path when the original is missing, but apkPath and
			// the size below still use the original path.
			appId = computeSha256(resolveApkPath(publicSourceDir));
		} else {
			appId = computedSha256;
		}

		if (StringUtils.isEmpty(appId)) {
			SbmLogger.logWarning("Cannot calculate sha for: " + info.packageName);
			return null;
		}

		String packageName = info.packageName;
		List<CertDetails> fingerprints = getCertDetails(info, getCertsFromPackageOnly);

		// Returns 0 when the package is not installed, as for an archive-only app.
		long installTime = getFirstInstallTime(packageName);

		File apkPath;

		if (utils.isFilePathValid(publicSourceDir)) {
			apkPath = new File(publicSourceDir);
		} else {
			// An empty File has length 0, so the record's size is 0 for an invalid path.
			apkPath = new File("");
			SbmLogger.logWarning("Illegal apk file path: " + publicSourceDir);
		}


		try {
			int uid = info.uid;
			// onlyWifi is forced true for system apps regardless of the flag.
			WifiOnlyAppInfo appInfo = new WifiOnlyAppInfo(appLabel, version, appId, packageName, apkPath, installer,
					utils.isSystemApp(packageName) || onlyWifi,
					installTime,
					apkPath.length(), fingerprints, uid);
			return appInfo;
		} catch (Exception e) {
			SbmLogger.logWarningWithException("Error getting app", e);
			return null;
		}
	}

	/**
	 * Installed-package mode, hashing the APK itself.
	 */
	public WifiOnlyAppInfo createAppInfo(ApplicationInfo info, boolean onlyWifi) {

		return buildAppInfo(info, onlyWifi, null, false);
	}

	/**
	 * Rebuilds one package outside a full scan with onlyWifi false. Returns null when the package
	 * info can't be obtained or the build fails.
	 */
	public WifiOnlyAppInfo processInstalledApp(AppProcessedCallback callback, String packageName) {
		ApplicationInfo info = getAppInfo(packageName);
		if (info != null) {
			return processApp(info, callback, false);
		}
		return null;
	}

	/**
	 * Hashes each existing split APK into an AppSplit, optionally skipping config splits. The list
	 * is set only when non-empty, so an app whose splits all fail keeps whatever list it had. An
	 * exception abandons all splits of that app.
	 */
	public void attachSplits(final ApplicationInfo info, final WifiOnlyAppInfo appInfo) {


		if (ArrayUtils.isNotEmpty(info.splitSourceDirs)) {

			List<AppSplit> appSplits = new ArrayList<>();

			boolean shouldIgnoreConfigSplits = prefs
					.getBoolean(DevicePreferences
							            .BooleanSettingKey.SPLIT_APK_SHOULD_FILTER_CONFIG);

			try {
				for (String pathStr : info.splitSourceDirs) {
					File splitApk = new File(pathStr);
					if (splitApk.exists()) {
						if (shouldIgnoreConfigSplits) {
							String splitName = splitApk.getName();
							// Example: split_config.arm64_v8a.apk contains "_config." and is
							// skipped when filtering is on.
							if (splitName.contains("_config.") || splitName.contains(".config.")) {
								SbmLogger.logInfo(String.format("skipping config split: [%s]",
								                                splitName));
								continue;
							}
						}
						String appSplitSha = utils.calculateSHA256(splitApk);
						if (appSplitSha != null) {
							appSplits.add(new AppSplit(appSplitSha, pathStr,
							                           FileUtils.describeFile(splitApk)));
						} else {
							SbmLogger.logWarning("unable to calculate sha for: " + splitApk.getName());
						}
					} else {
						SbmLogger.logWarning("cannot find split path: " + pathStr);
					}
				}
				if (CollectionUtils.isNotEmpty(appSplits)) {
					appInfo.setAppSplitList(appSplits);
				}
			} catch (Exception e) {
				SbmLogger.logErrorWithException("Error getting split", e);
			}
		}
	}

	/**
	 * Serialization happens outside the lock; only the file write is guarded, and the same holds
	 * for the saves below.
	 */
	public void saveLastScanned(List<WifiOnlyAppInfo> appList) throws IOException {
		String json = gson.toJson(appList);
		synchronized (lock) {
			prefs.writeInternalFile("last_scanned_app_list.json", json);
		}
	}

	/**
	 * This file is the one findAppById searches.
	 */
	public void saveApkList(List<WifiOnlyAppInfo> appList) throws IOException {
		String json = gson.toJson(appList);
		synchronized (lock) {
			prefs.writeInternalFile("apk_list.json", json);
		}
	}

	public void saveFullScanResult(FullScanResult fullScanResult) throws IOException {
		String json = gson.toJson(fullScanResult);
		synchronized (lock) {
			prefs.writeInternalFile(FULL_SCAN_STATE_FILENAME, json);
		}
	}

	public void saveScanResult(AppScanSummary appScanSummary) throws IOException {
		String json = gson.toJson(appScanSummary);
		synchronized (lock) {
			prefs.writeInternalFile("app_scan_result.json", json);
		}
	}

	/**
	 * Never null: a missing, unreadable or malformed file yields an empty list.
	 */
	public List<WifiOnlyAppInfo> loadLastScanned() {
		synchronized (lock) {
			return loadAppList("last_scanned_app_list.json");
		}
	}

	/**
	 * The first entry with the package name wins; returns null when none matches.
	 */
	public WifiOnlyAppInfo findLastScannedByPackage(String packageName) {
		List<WifiOnlyAppInfo> lastList = loadLastScanned();
		if (CollectionUtils.isNotEmpty(lastList)) {
			for (WifiOnlyAppInfo wifiOnlyAppInfo : lastList) {
				if (wifiOnlyAppInfo.getPackageName().equals(packageName)) {
					return wifiOnlyAppInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Searches the apk list file, not the last scan; returns null when no id matches.
	 */
	public synchronized WifiOnlyAppInfo findAppById(String appId) {
		List<WifiOnlyAppInfo> appList;
		synchronized (lock) {
			appList = loadAppList("apk_list.json");
		}

		for (WifiOnlyAppInfo wifiOnlyAppInfo : appList) {
			if (wifiOnlyAppInfo.getAppID().equals(appId)) {
				return wifiOnlyAppInfo;
			}
		}
		return null;
	}

	/**
	 * Any exception, including a read or parse failure, turns into an empty list, so callers can't
	 * tell a missing file from a corrupt one.
	 */
	private List<WifiOnlyAppInfo> loadAppList(String filename) {
		List<WifiOnlyAppInfo> rv = null;
		try {
			String json = readFromPrefs(filename);
			rv = parseAppList(json);
		} catch (Exception e) {
			SbmLogger.logVerbose("Assuming", filename, "is empty, starting all over again");
			rv = new LinkedList<>();
		}

		return rv;
	}

	private List<WifiOnlyAppInfo> parseAppList(String json) {
		List<WifiOnlyAppInfo> rv;
		if (json != null) {
			Type listType = new TypeToken<List<WifiOnlyAppInfo>>() {
			}.getType();
			List<WifiOnlyAppInfo> lastScannedApps = gson.fromJson(json, listType);
			rv = validateList(lastScannedApps);
		} else {
			rv = new LinkedList<>();
		}
		return rv;
	}

	private List<WifiOnlyAppInfo> validateList(List<WifiOnlyAppInfo> lastScannedApps) {
		// a list whose first entry has no app name is treated as malformed
		// and replaced by an empty list
		if (lastScannedApps.size() > 0 && lastScannedApps.get(0).getName() == null) {
			SbmLogger.logWarning("Json is malformed");
			lastScannedApps = new LinkedList<>();
		}
		return lastScannedApps;
	}

	private String readFromPrefs(String entry) throws IOException {
		return prefs.readInternalFile(entry);
	}

	public void registerReceiver() {
		ApiProxy.registerApkUpdateReceiver(context, utils);
		SbmLogger.logInfo("Registered app receiver");
	}

	/**
	 * Logs the current time and the last full-scan time, then schedules the periodic job. A
	 * formatting failure only leaves the time strings null in the log.
	 */
	public void startAlarm() {
		SbmLogger.logInfo("Starting alarm manager for apk scanning");

		long lastFullScanTime = prefs.getAppListFullScanTime();

		long timeNow = System.currentTimeMillis();
		String timeNowStr = null;
		String lastFullScanDateStr = null;
		try {
			Format dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
			timeNowStr = dateFormat.format(new Date(timeNow));
			lastFullScanDateStr = dateFormat.format(new Date(lastFullScanTime));
		} catch (Exception e) {
			SbmLogger.logErrorWithException("Failed to format dates", e);
		}

		String msg = String.format("Start scheduling applist service interval: %s, next full " +
				                           "scan at: %s", maxRecordAge, timeNowStr);

		SbmLogger.logInfo(msg);

		// Only a positive recorded time is logged.
		if (lastFullScanTime > 0L) {
			SbmLogger.logInfo(String.format("Previous full scan was at %s", lastFullScanDateStr));
		}

		scheduler.schedulePeriodicJob();

	}

	/**
	 * Cancels the job scheduled by startAlarm.
	 */
	public void stopAlarm() {
		scheduler.cancelJob();
	}

	@Override
	public void clearOldRecords() {

		SbmLogger.logInfo("clearData - app_change table rows older than 24 hours");
		try {
			appChangeStore.deleteOldRecords();
		} catch (Exception e) {
			SbmLogger.logErrorWithException(
					"Got the following error when trying to delete old records from app_change " +
							"table",
					e
					);
		}

	}

}
