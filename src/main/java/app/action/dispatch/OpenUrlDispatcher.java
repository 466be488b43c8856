/*
 * Opens the URL named by an open-URL action through the UrlController, but only for actions whose
 * origin is one of three accepted channels. parsePayload caches the action's origin and the
 * payload's "u" entry in fields. Both validate and createOutcome call it while those fields are
 * missing. validate checks the URL text; createOutcome checks the origin and then opens the URL.
 */
package app.action.dispatch;

import android.net.Uri;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import actions.ActionHandler;
import actions.ActionOutcome;
import actions.ActionResult;
import app.link.UrlController;
import app.log.D360Logger;

/**
 * This class sends the URLs to the {@link UrlController}.
 */
public class OpenUrlDispatcher extends ActionHandler {

	private final UrlController urlOpener;
	private String url;
	private String origin;

	public OpenUrlDispatcher(UrlController urlOpener) {
		this.urlOpener = urlOpener;
	}

	private void parsePayload() {
		if (getAction() != null) {

			// A null payload leaves both url and origin unset, so later checks treat the action as
			// having no URL and a disallowed origin.
			if (getAction().getPayload() != null) {

				// origin
				//
				origin = getAction().getOrigin();
				if (origin == null) {
					D360Logger.warn("[" + OpenUrlDispatcher.class.getSimpleName() + "#extractActionValues()] The Action's origin is null, it won't be validated.");
				}

				// URL
				//
				try {
					JSONObject payload = new JSONObject(getAction().getPayload());
					// The URL is taken only when the "u" key exists; an empty object leaves url
					// null.
					if (payload.length() > 0 && payload.has("u")) {
						url = payload.optString("u");
					}
				} catch (JSONException e) {
					D360Logger.error("[" + OpenUrlDispatcher.class.getSimpleName() + "#extractActionValues()] Invalid JSON payload received. Message: " + e.getMessage());
				}
			}

		}
	}

	@Override
	public ActionOutcome createOutcome() {
		ActionOutcome outcome = new ActionOutcome();

		HashMap<String,String> reasons = new HashMap<>();

		if(url == null) {
			parsePayload();
		}

		// Only the exact strings "origin notification", "origin overlay" and "origin inbox" pass.
		// A null origin or any other value returns a failed outcome before the URL is looked at.
		boolean isFinalAllowed = origin != null
				&& ( origin.contentEquals("origin notification")
				|| origin.contentEquals("origin overlay")
				|| origin.contentEquals("origin inbox"));

		if(!isFinalAllowed) {
			reasons.put("reason", "Action received from channel push while application is in foreground. Ignoring action");
			outcome.setData(reasons);
			outcome.setSuccess(false);
			return outcome;
		}

		if (url != null) {
			urlOpener.openUrl(url);
			outcome.setSuccess(true);
			notifyStarted();
		} else {
			reasons.put("message", "OpenURL Action does not have a URL set");
			outcome.setSuccess(false);
			outcome.setData(reasons);
			notifyFinished();
		}

		return outcome;
	}

	@Override
	public ActionResult validate(com.zenleren.sdk.tracking.d360.action.models.AppState applicationState,
			com.zenleren.sdk.tracking.d360.action.models.ActionType displayChoice) {
		ActionResult result = new ActionResult();

		if(url == null || origin == null) parsePayload();

		HashMap<String, String> data = new HashMap<>();

		// Empty text and the literal "null" count as no URL, so {"u":""} fails with the not-set
		// message.
		if (url != null && !url.isEmpty() && !url.contentEquals("null")) {
			Uri uri = Uri.parse(url);
			if (uri != null) {
				result.setSuccess(true);
			} else {
				data.put("message", "OpenURL Action does not have a valid URL set");
				result.setSuccess(false);
				result.setData(data);
			}
		} else {
			data.put("message", "OpenURL Action does not have a URL set");
			result.setSuccess(false);
			result.setData(data);
		}

		return result;
	}

	@Override
	public void scheduleAfter(long actionEntityId) {
		// NO-OP
	}
}
