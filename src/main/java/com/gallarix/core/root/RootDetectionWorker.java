/*
 * Background worker that collects root-detection device properties and reports only those that
 * changed. Dependencies are injected in the constructor, and doWork runs detection, reporting
 * success or asking WorkManager to retry if anything throws. Detection reads the current root
 * properties and loads the stored rows with the same keys. It then sends only the changed
 * properties and runs the properties policy check, with start and end events fired around the run.
 * When the preferences mark the device as rooted, logging is turned off and the log directory is
 * deleted.
 */
package com.gallarix.core.root;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.gallarix.core.common.utils.IRootDetection;
import com.gallarix.core.device.properties.BasePropertiesWorker;
import com.gallarix.core.model.DevicePropertyModel;
import com.gallarix.core.shared.model.DeviceProperty;

import app.rootdetection.RootDetector;

import app.policy.DevicePropertyDao;

import org.apache.commons.collections4.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ui.EventRelay;

import app.logging2.SbmLogger;

import javax.inject.Provider;

public class RootDetectionWorker extends BasePropertiesWorker {

	Provider<IRootDetection> rootDetectionProvider;
	RootDetector propertiesCollector;
	EventRelay taskTracker;
	DevicePropertyDao propertiesDao;

    public RootDetectionWorker(Context context,
						   WorkerParameters params) {
		super(context, params);
    	// Fields stay null until this injection runs, and doWork relies on all four of them.
    	getWorkerComponent().inject(this);
    }

	@Override
	public ListenableWorker.Result doWork(Data data) {
    	SbmLogger.logVerbose("handleMsg start");
		try {
			detectRoot();
			return ListenableWorker.Result.success();
		} catch (Exception e) {
			SbmLogger.logErrorWithException("Got the following error when retry sending properties list message to server", e);
		}

		return ListenableWorker.Result.retry();
	}

    private void detectRoot() {
    	taskTracker.fire(EventRelay.EventType.Root, "Detecting Root");

		List<DeviceProperty> propertyList = new ArrayList<>();
		addRootProperties(propertyList);

		List<String> propertiesKeysList = new ArrayList<>();
		for (DeviceProperty property : propertyList) {
			propertiesKeysList.add(property.getKey());
		}

		List<DevicePropertyModel> existingProperties = new ArrayList<>();
		// If the lookup fails, existingProperties stays an empty list, so every collected property
		// is compared against nothing.
		try {
			existingProperties = propertiesDao.getByKeysIn(propertiesKeysList);

		} catch (Exception e) {
			SbmLogger.logWarningWithException("Unable to select properties from DB", e);
		}

		List<DeviceProperty> propertiesToReport = calculateChangedProperties(propertyList, existingProperties);

		if (CollectionUtils.isNotEmpty(propertiesToReport)) {
			sendProperties(propertiesToReport);
		} else {
			SbmLogger.logInfo("No new device properties added [R]");
		}

		checkPropertiesPolicy();

        // The end event fires only when everything above completes without throwing.
        taskTracker.fire(EventRelay.EventType.Root);
	}

	@Override
	public String getReportName() {
		return "RootProps";
	}

    private void addRootProperties(List<DeviceProperty> list) {
        IRootDetection rootDetection = rootDetectionProvider.get();

        // With no detector available, the list stays empty, so no properties are reported, but the
        // policy check still runs.
        if (rootDetection == null) {
            SbmLogger.logWarning("Lib or class R are not loaded yet");
            return;
        }

        SbmLogger.logVerbose("Lib and class R are loaded");
        propertiesCollector.detectRoot(list, rootDetection);

        // Runs after detection, so the result the collector just produced can already set the
        // rooted flag read here.
        if (prefs.isRooted()) {
        	// turn off logging
			SbmLogger.setDelegate(null);

			// clean the existing log files
			deleteDirectory(utils.getLogsDir());
		}
    }


	/**
	 * Removes the directory's direct entries and then the directory itself. File.delete leaves any
	 * non-empty subdirectory in place, and with it the parent.
	 */
	private void deleteDirectory(File file) {
		File[] allContents = file.listFiles();
		// listFiles returns null when the path is not a directory or cannot be read, so nothing is
		// deleted.
		if (allContents == null) {
			return;
		}

		for (File f : allContents) {
			if (f == null || !f.exists()) {
				continue;
			}
			f.delete();
		}

		file.delete();
	}
}
