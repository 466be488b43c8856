/*
 * Dagger component interface whose generated implementation wires AppModule, ContextModule and
 * OptionalModule together and implements every method here and in BaseComponent. Each void method
 * takes an object that the framework or other code created and assigns its @Inject fields from the
 * graph. A caller must therefore invoke the matching method before reading those fields, which
 * stay null until then. provideRootComponent hands out the SharedSubcomponent. AppModule caches
 * the Room database per module instance, and the component holds one AppModule, so every target
 * injected from the same component shares that database.
 */
package app.di4;

import app.activation.ActivationViewModel;
import app.dashboard.MyAppsFragment;
import app.dashboard.MyDeviceFragment;
import app.dashboard.MyNetworkFragment;
import app.registration.EmailRegistrationFlowViewModel;
import app.registration.sms.RegistrationViewModel;
import app.scan.ThreatStateManager;
import app.subscription.SubscriptionViewModel;
import app.tutorial.CaCertificateFragment;
import app.tutorial.LocationPermissionFragment;
import app.tutorial.RisksTutorialFragment;
import app.tutorial.ScanTutorialFragment;
import app.tutorial.StoragePermissionFragment;
import app.tutorial.TutorialFinishFragment;
import app.tutorial.VpnPermissionFragment;
import app.tutorial.WelcomeFragment;
import app.usage.AppUsageViewModel;
import app.ui.screens.DayTimePickerDialog;
import app.ui.screens.MaliciousAppAlertFragment;
import app.partner.registration.PartnerRegistrationViewModel;
import alerts.ActivationDialog;
import telreren.SharedSubcomponent;
import web.WebFragmentViewModel;

import com.velrino.zonealarm.mobilesecurity.Activities.ActivityTutorial;
import com.velrino.zonealarm.mobilesecurity.Activities.AnalyzeMalwareActivity;
import com.velrino.zonealarm.mobilesecurity.Activities.ClientConsentActivity;
import com.velrino.zonealarm.mobilesecurity.Activities.MainActivity;
import com.velrino.zonealarm.mobilesecurity.Activities.SplashActivity;
import com.velrino.zonealarm.mobilesecurity.Apps.ScanRefresherService;
import com.velrino.zonealarm.mobilesecurity.Logger.SendLogActivity;
import com.velrino.zonealarm.mobilesecurity.Notifications.MuteReceiver;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationHelper;
import com.velrino.zonealarm.mobilesecurity.Notifications.NotificationDeletedReceiver;
import com.velrino.zonealarm.mobilesecurity.Notifications.RepeatingAlarmReceiver;
import com.velrino.zonealarm.mobilesecurity.ZaApplication;
import com.velrino.zonealarm.mobilesecurity.apps_permission.overview.AppsPermissionsOverviewViewModel;
import com.velrino.zonealarm.mobilesecurity.fragments.AboutFragment;
import com.velrino.zonealarm.mobilesecurity.fragments.ClientIsDisabledFragment;
import com.velrino.zonealarm.mobilesecurity.fragments.MainScreenFragment;
import com.velrino.zonealarm.mobilesecurity.fragments.SettingsFragment;
import com.velrino.zonealarm.mobilesecurity.fragments.SubscribeFragment;
import com.velrino.zonealarm.mobilesecurity.fragments.privacy.PrivacyPolicyFragment;
import com.velrino.zonealarm.mobilesecurity.history.RecentEventsFragment;
import com.velrino.zonealarm.mobilesecurity.installreferrer.InstallReferrerManager;
import com.velrino.zonealarm.mobilesecurity.installreferrer.InstallReferrerRetryReceiver;
import com.velrino.zonealarm.mobilesecurity.lacoon.mitm.MitmIntentService;
import com.velrino.zonealarm.mobilesecurity.receivers.AnalyticsReceiver;
import com.velrino.zonealarm.mobilesecurity.receivers.AppInstallationChangeReceiver;
import com.velrino.zonealarm.mobilesecurity.receivers.BootReceiver;
import com.velrino.zonealarm.mobilesecurity.receivers.ConnectivityChangedReceiver;
import com.velrino.zonealarm.mobilesecurity.receivers.SdkStatusChangeReceiver;
import com.velrino.zonealarm.mobilesecurity.receivers.StatusChangeReceiver;
import com.velrino.zonealarm.mobilesecurity.receivers.UrlFilteringInitFinishedReceiver;
import com.velrino.zonealarm.mobilesecurity.registration.ActivationActivity;
import com.velrino.zonealarm.mobilesecurity.registration.deeplink_activation_fragment.DeepLinkActivationFragment;
import com.velrino.zonealarm.mobilesecurity.registration.partner_registration.PartnerRegistrationFragment;
import com.velrino.zonealarm.mobilesecurity.registration.sms_registration.SMSRegistrationFlowFragment;
import com.velrino.zonealarm.mobilesecurity.registration.subscribe.SubscriptionFragment;
import com.velrino.zonealarm.mobilesecurity.services.BackgroundScanAlarmReceiver;
import com.velrino.zonealarm.mobilesecurity.services.filemonitoring.DirectoryObserverStickyService;
import com.velrino.zonealarm.mobilesecurity.services.foreground.ForegroundServiceTargetO;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.blocked_categories.BlockedCategoriesChooserFragment;
import dagger.Component;

/**
 * ContextModule has only a constructor taking a Context, so the generated builder needs it
 * supplied explicitly. AppModule has a no-argument constructor and can be created by Dagger
 * itself. OptionalModule contributes no bindings.
 */
@Component(modules = {AppModule.class, ContextModule.class, OptionalModule.class})
public interface ApplicationComponent extends BaseComponent {

	/**
	 * @return the shared subcomponent
	 *
	 * @see SharedSubcomponent
	 */
	SharedSubcomponent provideRootComponent();

	// Dagger chooses what to inject by the parameter type alone, so method names such as this one
	// need not match the target. Renaming a method is harmless, but changing its parameter type
	// changes which class gets injected.
	void injectStartupWorker(WelcomeFragment welcomeFragment);

	void injectDetectionWorker(RegistrationViewModel activationWorker);

	void injectCacheWorker(MyDeviceFragment assetsWorker);

	void injectTaskWorker(TutorialFinishFragment taskWorker);

	// This ActivationViewModel is the imported app.activation class; the app.activation2 class of
	// the same simple name is injected separately below.
	void injectNotificationWorker(ActivationViewModel notificationWorker);

	void injectProtectionWorker(PartnerRegistrationViewModel protectionWorker);

	void injectAlarmWorker(VpnPermissionFragment alarmWorker);

    void injectUrlCategoryWorker(EmailRegistrationFlowViewModel urlCategoryWorker);

	void injectThreatWorker(CaCertificateFragment threatWorker);

    void injectReportWorker(MyAppsFragment reportWorker);

	void injectUrlPolicy(AppUsageViewModel urlPolicy);

	void injectScanWorker(StoragePermissionFragment scanWorker);

	void injectSecurityWorker(LocationPermissionFragment securityWorker);

	void injectLicenseWorker(ScanTutorialFragment licenseWorker);

	void injectSyncWorker(RisksTutorialFragment syncWorker);

	void injectDataSyncWorker(MyNetworkFragment dataSyncWorker);

	void injectEventWorker(ThreatStateManager eventWorker);

	// Written fully qualified because the simple name ActivationViewModel is already bound by the
	// import from app.activation.
	void injectTarget(app.activation2.ActivationViewModel target);

	// ForegroundServiceTargetO and its nested RetryReceiver are separate types, so injecting the
	// service leaves the receiver untouched; the receiver has its own method further down.
	void injectForegroundService(ForegroundServiceTargetO foregroundService);

	void injectRepeatingAlarmReceiver(RepeatingAlarmReceiver repeatingAlarmReceiver);

	void injectScanRefresherService(ScanRefresherService scanRefresherService);

	void injectDirectoryObserverService(DirectoryObserverStickyService directoryObserverService);

	// The system creates a broadcast receiver instance for each broadcast, so each new instance
	// needs this call before its fields are used.
	void injectBootReceiver(BootReceiver bootReceiver);

	// A nested receiver type is named through its outer class, as with
	// InstallReferrerManager.ReferrerReceiver here; the outer InstallReferrerManager has no inject
	// method in this component.
	void injectReferrerReceiver(InstallReferrerManager.ReferrerReceiver referrerReceiver);

	void injectZaApplication(ZaApplication zaApplication);

	void injectPermissionsOverview(AppsPermissionsOverviewViewModel permissionsOverview);

	void injectSplashActivity(SplashActivity splashActivity);

	void injectNotificationHelper(NotificationHelper notificationHelper);

	void injectAlertHelper(WebFragmentViewModel alertHelper);

	// Each call assigns every @Inject field again, so calling it twice on one object replaces
	// unscoped dependencies with fresh instances.
	void injectFeatureCache(ActivationDialog featureCache);

	void injectBackgroundScanAlarmReceiver(BackgroundScanAlarmReceiver backgroundScanAlarmReceiver);

	void injectForegroundRetryReceiver(ForegroundServiceTargetO.RetryReceiver retryReceiver);

	void injectConnectivityChangedReceiver(ConnectivityChangedReceiver connectivityChangedReceiver);

	void injectMuteReceiver(MuteReceiver muteReceiver);

	void injectStatusChangeReceiver(StatusChangeReceiver statusChangedReceiver);

	void injectSdkStatusChangeReceiver(SdkStatusChangeReceiver sdkStatusChangeReceiver);

	void injectAppInstallationChangeReceiver(AppInstallationChangeReceiver appInstallationChangeReceiver);

	void injectInstallReferrerRetryReceiver(InstallReferrerRetryReceiver installReferrerRetryReceiver);

	void injectAnalyticsReceiver(AnalyticsReceiver analyticsReceiver);

	void injectNotificationDeletedReceiver(NotificationDeletedReceiver notificationDeletedReceiver);

	void injectUrlFilteringInitFinishedReceiver(UrlFilteringInitFinishedReceiver urlFilteringInitFinishedReceiver);

	void injectMitmService(MitmIntentService mitmIntentService);

	//Activities

	void injectActivationActivity(ActivationActivity activationActivity);

	// Only fields declared in MainActivity and its superclasses are injected. A subclass passed
	// here would keep its own @Inject fields null, because Dagger picks the injector from the
	// declared parameter type.
	void injectMainActivity(MainActivity mainActivity);

	void injectActivityTutorial(ActivityTutorial activityTutorial);

	void injectAnalyzeMalwareActivity(AnalyzeMalwareActivity analyzeMalwareActivity);

	void injectSendLogActivity(SendLogActivity sendLogActivity);

	void injectClientConsentActivity(ClientConsentActivity clientConsentActivity);

	//Fragments

	void injectPrivacyPolicyFragment(PrivacyPolicyFragment privacyPolicyFragment);

	void injectSettingsFragment(SettingsFragment settingsFragment);

	void injectRecentEventsFragment(RecentEventsFragment recentEventsFragment);

	void injectMainScreenFragment(MainScreenFragment mainScreenFragment);

	void injectAboutFragment(AboutFragment aboutFragment);

	// SubscriptionFragment and SubscribeFragment are distinct classes from different packages,
	// each with its own method; passing one where the other is expected does not compile.
	void injectSubscriptionFragment(SubscriptionFragment subscriptionFragment);

	void injectSubscribeFragment(SubscribeFragment subscribeFragment);

	void injectSmsRegistrationFragment(SMSRegistrationFlowFragment smsRegistrationFlowFragment);

	void injectBlockedCategoriesChooserFragment(BlockedCategoriesChooserFragment blockedCategoriesChooserFragment);

	void injectPartnerRegistrationFragment(PartnerRegistrationFragment partnerRegistrationFragment);

	void injectDeepLinkActivationFragment(DeepLinkActivationFragment deepLinkActivationFragment);

	void injectReportFragment(MaliciousAppAlertFragment reportFragment);

	void injectReportDetailsFragment(DayTimePickerDialog reportDetailsFragment);

	// To add a target, declare a method here with the target type as its sole parameter. A method
	// with a return type and no parameters would instead be a provision method, like
	// provideRootComponent.
	void injectClientIsDisabledFragment(ClientIsDisabledFragment clientIsDisabledFragment);

	// SubscriptionViewModel
	void injectSubscriptionViewModel(SubscriptionViewModel subscriptionViewModel);
}
