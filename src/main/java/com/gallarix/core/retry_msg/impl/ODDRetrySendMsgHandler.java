/*
 * Brings the locally stored YARA rule files up to date with a remote bucket and rolls back when
 * applying a new file fails. For each rule file marked in use, the bucket's last-modified time is
 * compared with the stored one, and newer files are fetched, written over the old copy and
 * applied. The replaced bytes are kept so they can be rewritten and reapplied if a later step
 * fails. Once at least one file is applied, the updated timestamp map is saved and the threat
 * factors are refreshed. handleMsg absorbs any failure by asking the downloader to schedule a
 * retry.
 */
package com.gallarix.core.retry_msg.impl;

import com.velrino.odd.YaraRuleFile;
import com.gallarix.core.common.prefs.DevicePreferences;
import com.gallarix.core.model.RetryMsg;
import com.gallarix.core.policy.OddYaraDownloader;
import com.gallarix.core.retry_msg.RetryMsgHandler;
import com.gallarix.core.server.LocalServerService;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Provider;

import app.logging2.SbmLogger;

import factors.AppThreatFactorsUtils;

public class ODDRetrySendMsgHandler implements RetryMsgHandler {
	private static final String LOG_LOADING = "YARA_LOADING";
	private final OddYaraDownloader oddApi;
	private final DevicePreferences persistence;
	private final Provider<AppThreatFactorsUtils> appThreatFactorsUtilsProvider;
	private final LocalServerService localServerService;

	ODDRetrySendMsgHandler(OddYaraDownloader oddApi, DevicePreferences persistence,
						   Provider<AppThreatFactorsUtils> appThreatFactorsUtilsProvider,
						   LocalServerService localServerService) {
		this.oddApi = oddApi;
		this.persistence = persistence;
		this.appThreatFactorsUtilsProvider = appThreatFactorsUtilsProvider;
		this.localServerService = localServerService;
	}

	/**
	 * Synchronized on the handler, so two runs cannot interleave writes to the same files or the
	 * timestamp map.
	 */
	private synchronized void downloadODDFiles() throws FileNotFoundException {
		// Collects replaced copies across the whole loop, so one failure restores every file
		// replaced earlier in the same run.
		Map<YaraRuleFile, byte[]> oldFiles = new HashMap<>();
		Map<String, Long> lastModifiedMap = persistence.getYaraFilesLastModifiedMap();

		OddYaraDownloader.OddBucket bucket = persistence.getAwsOddBucketName();
		Map<String, Long> newLastModifiedMap = oddApi.listOddFiles(bucket);
		SbmLogger.logInfo("Downloading yara rules from bucket: " + bucket);
		SbmLogger.logInfo("Existing yara files last updated: " + lastModifiedMap);
		SbmLogger.logInfo("New yara files last updated: " + newLastModifiedMap);
		boolean filesUpdated = false;

		for (YaraRuleFile yaraRuleFile: YaraRuleFile.values()) {
			String filename = yaraRuleFile.getFilename();
			if (!yaraRuleFile.isInUse()) {
				SbmLogger.logInfo("Yara file " + filename + " not in use, skipping");
				continue;
			}
			Long newLastModified = newLastModifiedMap.get(filename);
			if (newLastModified == null) {
				SbmLogger.logWarning("Yara file " + filename + " is missing in bucket " + bucket + ", skipping");
				continue;
			}

			Long existingLastModified = lastModifiedMap.get(filename);
			// A file is skipped only when its stored time is at least the bucket's: stored 100 and
			// bucket 100 skips, stored 100 and bucket 150 downloads, and no stored time always
			// downloads.
			if ((existingLastModified != null) && (existingLastModified >= newLastModified)) {
				SbmLogger.logInfo("Yara file exists and up to date: " + filename + ", skipping");
				continue;
			}

			SbmLogger.logInfo("Processing file: " + filename);
			try {
				byte[] fileBytes = oddApi.fetchOddFile(bucket, filename);

				// The old bytes are saved before deletion, so they can be written back by
				// restoreOldFiles.
				if (persistence.isFileExists(filename)) {
					oldFiles.put(yaraRuleFile, persistence.readFileBytes(filename));
					persistence.deleteStoredFile(filename);
				}

				persistence.writeFileBytes(filename, fileBytes);
			} catch (Exception e) {
				restoreOldFiles(oldFiles);
				throw e;
			}

			boolean success = oddApi.applyOdd(yaraRuleFile);
			// When applying fails, the run stops without saving timestamps, so the next run tries
			// the same files again.
			if (!success) {
				restoreOldFiles(oldFiles);
				return;
			}

			// Only the in-memory map changes here; it is saved once after the loop, and only if a
			// file was applied.
			lastModifiedMap.put(filename, newLastModified);
			localServerService.logEvent(LOG_LOADING, filename + " " + success);
			filesUpdated = true;
		}

		if (filesUpdated) {
			persistence.setYaraFilesLastModifiedMap(lastModifiedMap);
			appThreatFactorsUtilsProvider.get().refresh();
		}

		SbmLogger.logInfo("Finished downloading ODD yara files");
	}

	/**
	 * Restores in map iteration order; each file is deleted, rewritten with its saved bytes and
	 * reapplied, and a failed reapply is only logged.
	 */
	private void restoreOldFiles(Map<YaraRuleFile, byte[]> oldFiles) throws FileNotFoundException {
		for (Map.Entry<YaraRuleFile, byte[]> entry : oldFiles.entrySet()) {
			YaraRuleFile yaraRuleFile = entry.getKey();
			String filename = yaraRuleFile.getFilename();
			byte[] data = entry.getValue();
			persistence.deleteStoredFile(filename);
			persistence.writeFileBytes(filename, data);
			boolean restoreSuccess = oddApi.applyOdd(yaraRuleFile);
			SbmLogger.logError("After failure, file " + yaraRuleFile + " restored [restoreSuccess=" + restoreSuccess + "]");
		}
		SbmLogger.logError("Error in downloading files, old files restored: " + oldFiles.keySet());
	}

	@Override
	public boolean handleMsg(RetryMsg retryMsg) {
		SbmLogger.logInfo("Downloading ODD yara files");
		try {
			downloadODDFiles();
		} catch (Exception e) {
			SbmLogger.logWarningWithException("Downloading error ODD yara files, retrying...\n", e);
			oddApi.scheduleRetry();

		}

		// Returns true even after a failure, because the retry is handed to the downloader's own
		// scheduling.
		return true;
	}

}
