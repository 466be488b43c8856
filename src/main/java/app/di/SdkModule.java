/*
 * Dagger module supplying a tagged AppContext, an ordered list of eleven device checks, and a list
 * of two data cleaners. It also binds SdkPolicyDownloadWorker as the worker class. None of the
 * @Provides methods carries a scope annotation, so Dagger calls them again for every injection
 * request, and each request gets a new list or a new AppContext.
 */
package app.di;

import com.gallarix.core.common.work.BaseWorker;
import dagger.Module;
import dagger.Provides;
import com.gallarix.sdk.policy.SdkPolicyDownloadWorker;

import app.push2.AppScanner;
import app.wifi.ArpPoisonDetector;
import clear.AppDataCleaner;
import device.checks.AdbEnabledCheck;
import device.checks.AppCertificateCheck;
import device.checks.DataEncryptionCheck;
import device.checks.DeveloperModeCheck;
import device.checks.HeartbleedCheck;
import device.checks.NonMarketAppsCheck;
import device.checks.QualcommLibCheck;
import device.checks.ScreenLockCheck;
import device.checks.SecurityPatchCheck;
import device.checks.SelinuxCheck;
import device.checks.StoragePermissionCheck;
import devicedata.DevicePropertyHolder;
import appcontext.AppContext;

import java.util.ArrayList;
import java.util.List;

@Module(
		includes = SdkModule.ModuleIncludes.class
)
public class SdkModule {

	/**
	 * Empty nested module included above; it contributes no bindings of its own.
	 */
	@Module
	public interface ModuleIncludes { }

	@Provides
	AppContext provideLogger() {
		// Built with a fixed tag string, and a new instance is created on every request because
		// the method is unscoped.
		return new AppContext("SBMSDK");
	}

	@Provides
	List<DevicePropertyHolder> provideTaskList(
			AdbEnabledCheck adbEnabledCheck,
			NonMarketAppsCheck nonMarketAppsCheck,
			DeveloperModeCheck developerModeCheck,
			HeartbleedCheck heartbleedCheck,
			DataEncryptionCheck dataEncryptionCheck,
			ScreenLockCheck screenLockCheck,
			SelinuxCheck selinuxCheck,
			SecurityPatchCheck securityPatchCheck,
			StoragePermissionCheck storagePermissionCheck,
			QualcommLibCheck qualcommLibCheck,
			AppCertificateCheck appCertificateCheck ) {

		// A fresh ArrayList per call, filled in argument order, so the result always has exactly
		// eleven entries. Any argument Dagger injects is added as is.
		List<DevicePropertyHolder> devicePropertyHolders = new ArrayList<>();
		devicePropertyHolders.add(adbEnabledCheck);
		devicePropertyHolders.add(nonMarketAppsCheck);
		devicePropertyHolders.add(developerModeCheck);
		devicePropertyHolders.add(heartbleedCheck);
		devicePropertyHolders.add(dataEncryptionCheck);
		devicePropertyHolders.add(screenLockCheck);
		devicePropertyHolders.add(selinuxCheck);
		devicePropertyHolders.add(securityPatchCheck);
		devicePropertyHolders.add(storagePermissionCheck);
		devicePropertyHolders.add(qualcommLibCheck);
		devicePropertyHolders.add(appCertificateCheck);
		return devicePropertyHolders;
	}

	@Provides
	List<AppDataCleaner> provideHandlerList(AppScanner appScanner,
											ArpPoisonDetector arpPoisonDetector) {
		// Holds exactly two entries, scanner first and detector second; both types must be
		// AppDataCleaner subtypes for these add calls to compile.
		List<AppDataCleaner> appDataCleaners = new ArrayList<>();
		appDataCleaners.add(appScanner);
		appDataCleaners.add(arpPoisonDetector);
		return appDataCleaners;
	}

	@Provides
	Class<? extends BaseWorker> provideWorkerClass() {
		// Returns the class itself, not an instance; callers that need a worker create it from
		// this type.
		return SdkPolicyDownloadWorker.class;
	}
}
