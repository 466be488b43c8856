/*
 * Supplies an ActivityTutorial with six collaborators, including the TutorialIndexer that records
 * which tutorial pages were appended and at what positions. Each method writes one argument into
 * its own field, with no order required and no null check; a later call replaces the earlier
 * value.
 */
package app.injector;

import app.tutorial.TutorialIndexer;

import app.settings.ProtectionEventListener;

import com.velrino.zonealarm.mobilesecurity.Activities.ActivityTutorial;
import com.velrino.zonealarm.mobilesecurity.urlfiltering.UrlFilteringManager;

import app.callback.ActivationController;

import alerts.PermissionHelper;
import alerts.AppStartup;

/**
 * ActivityTutorial is in another package, so each field written here has to be public.
 */
public final class TutorialActivityMembersInjector {
    public static void injectTutorialNavigator(ActivityTutorial instance,
                                               ActivationController activationController) {
        instance.flavorApi = activationController;
    }

    public static void injectTutorialState(ActivityTutorial instance, AppStartup appStartup) {
        instance.launchServices = appStartup;
    }

    public static void injectTutorialFlow(ActivityTutorial instance,
                                          PermissionHelper permissionHelper) {
        instance.permissionUtils = permissionHelper;
    }

    public static void injectTutorialTracker(ActivityTutorial instance,
                                             ProtectionEventListener protectionEventListener) {
        // The same listener type is also handed to each tutorial fragment through its own injector
        // in app.tutorial.
        instance.tracker = protectionEventListener;
    }

    public static void injectTutorialIndexer(ActivityTutorial instance,
                                             TutorialIndexer tutorialIndexer) {
        instance.tutorialIndexer = tutorialIndexer;
    }

    public static void injectUrlFilteringManager(ActivityTutorial instance,
                                                 UrlFilteringManager urlFilteringManager) {
        instance.urlFilteringManager = urlFilteringManager;
    }
}
