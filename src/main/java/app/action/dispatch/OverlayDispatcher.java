/*
 * Builds an Overlay from an overlay action and shows it. Without an InAppDelegate it goes straight
 * to the OverlayController; with one, it follows a removal policy the delegate chooses. The parsed
 * overlay is cached in a field and created by whichever of validate, scheduleAfter or
 * createOutcome runs first. validate also stores the display choice that createOutcome uses to
 * decide whether to ask the delegate, so that choice depends on validate having run. scheduleAfter
 * starts a preload service for overlays that have no content yet.
 */
package app.action.dispatch;

import android.content.Intent;

import com.zenleren.sdk.tracking.d360.overlay.models.Overlay;

import java.util.HashMap;

import org.json.JSONException;

import actions.ActionHandler;
import actions.ActionOutcome;
import actions.ActionResult;
import actions.OverlayFactory;
import app.log.D360Logger;
import inapp.InAppDelegate;
import inapp.InAppDelegateProvider;
import inapp.InAppMessage;
import overlay.OverlayValidator;
import com.zenleren.sdk.tracking.d360.overlay.OverlayController;

/**
 * This class is responsible with the incoming Overlay Action's processing,
 * parsing the received JSON and passing the created {@link Overlay} object
 * to the overlay controller which then displays it.
 */
public class OverlayDispatcher extends ActionHandler {

    private final OverlayController overlayController;
    private final InAppDelegateProvider inAppDelegateProvider;
    /**
     * Copied from validate's argument. It is null until validate runs, and createOutcome treats
     * null like a manual display choice.
     */
    private com.zenleren.sdk.tracking.d360.action.models.ActionType displayChoice;
    /**
     * Stays null when OverlayFactory throws a JSONException, so each public method retries the
     * parse.
     */
    private Overlay overlay;


    public OverlayDispatcher(InAppDelegateProvider inAppDelegateProvider, OverlayController overlayController) {
        this.overlayController = overlayController;
        this.inAppDelegateProvider = inAppDelegateProvider;
    }

    private void parseOverlay() {
        try {
            overlay = OverlayFactory.createOverlay(getAction());
        } catch (JSONException e) {
            D360Logger.error("[OverlayDispatcher#execute()] Can't create the Overlay instance. Invalid JSON received. Message: " + e.getMessage());
        }
    }

    @Override
    public ActionOutcome createOutcome() {
        ActionOutcome outcome = new ActionOutcome();

        if (overlay == null)
            parseOverlay();

        if (overlay == null) {
            outcome.setSuccess(false);
            notifyFinished();
            return outcome;
        }

        InAppDelegate delegate = inAppDelegateProvider.getDelegate();
        // Without a delegate the overlay opens immediately and the removal-policy step is skipped.
        if (delegate == null) {
            D360Logger.debug("[OverlayDispatcher#execute] InAppDelegate is null. D360InAppServiceDelegate is not registered.");
            overlayController.openOverlay(overlay);
            outcome.setSuccess(true);
            notifyStarted();
            return outcome;
        }

        // If the overlay cannot be converted into an InAppMessage, the outcome fails with a
        // "reason" entry and nothing is shown.
        InAppMessage inAppMessage = InAppMessage.fromOverlay(overlay);
        if (inAppMessage == null) {
            notifyFinished();
            D360Logger.error(new StringBuilder().append("[")
                    .append(OverlayDispatcher.class.getSimpleName())
                    .append("#execute] ").append(("A public object D360OverlayInAppMessage for the delegate couldn't be created."))
                    .toString());
            HashMap<String, String> reason = new HashMap<>();
            reason.put("reason", "A public object D360OverlayInAppMessage for the delegate couldn't be created.");
            outcome.setSuccess(false);
            outcome.setData(reason);
            return outcome;
        }

        // The original action is attached before the delegate is asked for a policy or shown the
        // message.
        inAppMessage.setAction(getAction());
        com.zenleren.sdk.RemovalPolicy removalPolicy;

        // The delegate is consulted only for non-manual display choices. A null or MANUAL choice,
        // or a null answer from the delegate, ends up as NOW.
        if (displayChoice == null || displayChoice.equals(com.zenleren.sdk.tracking.d360.action.models.ActionType.DISPLAY_CHOICE_MANUAL)) {
            removalPolicy = null;
        } else {
            removalPolicy = delegate.getRemovalPolicy(inAppMessage);
        }
        if (removalPolicy == null) removalPolicy = com.zenleren.sdk.RemovalPolicy.NOW;

        // NOW, and any policy other than MANUAL or DISCARD, displays the message and opens the
        // overlay. MANUAL and DISCARD only log, yet the outcome below still succeeds and
        // notifyStarted is called.
        switch (removalPolicy) {
            case MANUAL:
                D360Logger.info(new StringBuilder()
                        .append("[")
                        .append(OverlayDispatcher.class.getSimpleName())
                        .append("#execute] ").append("The Overlay will be manually displayed.")
                        .toString());
                break;
            case DISCARD:
                D360Logger.info(new StringBuilder()
                        .append("[")
                        .append(OverlayDispatcher.class.getSimpleName())
                        .append("#execute] ").append("The Overlay is discarded.")
                        .toString());
                break;
            default:
                delegate.display(inAppMessage);
                overlayController.openOverlay(overlay);
                break;
        }

        outcome.setSuccess(true);
        notifyStarted();
        return outcome;
    }

    @Override
    public void scheduleAfter(long actionEntityId) {

        if (overlay == null)
            parseOverlay();

        D360Logger.debug("[" + OverlayDispatcher.class.getSimpleName() + "#preload] actionEntityId: " + actionEntityId);

        // Preloading happens only for a parsed overlay that reports no content, with an intent
        // built from the overlay and actionEntityId.
        if (overlay != null && !overlay.hasContent()) {
            Intent intent = overlayController.createIntent(overlay, actionEntityId);
            // An IllegalStateException from starting the service is logged and not rethrown, so
            // scheduleAfter returns normally.
            try {
                overlayController.startService(intent);
            } catch (IllegalStateException exception) {
                D360Logger.error("[" + OverlayDispatcher.class.getSimpleName() + "#preload()] Unable to start registration service: " + exception.getMessage());
            }
        }
    }

    @Override
    public ActionResult validate(com.zenleren.sdk.tracking.d360.action.models.AppState applicationState,
            com.zenleren.sdk.tracking.d360.action.models.ActionType displayChoice) {
        ActionResult result = new ActionResult();

        if (overlay == null)
            parseOverlay();

        HashMap<String, String> data = new HashMap<>();
        this.displayChoice = displayChoice;

        boolean preCondition;

        preCondition = OverlayValidator.isOverlayValid(overlay);
        if (!preCondition) {
            data.put("message", "The Overlay is invalid.");
        }

        D360Logger.debug("[" + OverlayDispatcher.class.getSimpleName() + "#validate] isValidOverlay: " + preCondition);

        // An unknown state is handled like BACKGROUND.
        if (applicationState.getState() == null || applicationState.getState() == com.zenleren.sdk.tracking.d360.action.models.AppState.AppStateType.BACKGROUND) {
            com.zenleren.sdk.tracking.d360.action.models.ActionTrigger trigger = getAction().getActionTrigger();
            // For example, a valid overlay in background with trigger NOW gets the NOW message and
            // fails. The same overlay passes with any other trigger, or with no trigger at all.
            boolean isExecutableNow = trigger != null && trigger.getWhen() == com.zenleren.sdk.tracking.d360.action.models.ActionTrigger.TriggerWhen.NOW;

            // In background the overlay is only accepted if its trigger is not NOW
            if (preCondition && isExecutableNow) {
                // Added only when the overlay itself was valid, so an invalid overlay keeps the
                // "The Overlay is invalid." message alone.
                data.put("message", "Action OVERLAY with trigger NOW received in background.");
            }

            preCondition = preCondition && (!isExecutableNow);

            D360Logger.debug("[" + OverlayDispatcher.class.getSimpleName() + "#validate] ApplicationState.BACKGROUND + !isExecutableNow: " + preCondition);
        }

        if (preCondition) {
            result.setSuccess(true);
        } else {
            result.setSuccess(false);
            result.setData(data);
        }

        return result;
    }
}
