package d360;

import java.util.HashMap;

import sdk.core.SdkCore;

import app.events.EventController;

import app.log.D360Logger;

/**
 * Unified service for d360 url related functionalities. Currently only d360 deep link reporting.
 *
 */
public class D360UrlService {
  /**
   * Tracks deep link events with supplied url.
   *
   * @param url d360 deep link
   */
  public void reportDeepLinkOpened(String url) {
    if (SdkCore.getInstance().isInitialized()) {
      // The URL goes under key "url" and may be null; the lifecycle caller passes only non-null
      // data.
      HashMap<String, Object> map = new HashMap<>();
      map.put("url", url);
      // The registered name "EventsController" differs from the class name, so keep the string
      // exact.
      EventController eventsController = (EventController) SdkCore.getInstance().getService("EventsController");
      eventsController.trackEvent(eventsController.createEvent("d360_report_deeplink_opened", map));
    } else {
      D360Logger.error(
              "[D360UrlService#reportDeepLinkOpened()] Can't call reportDeepLinkOpened() before SDK"
                      + " initialization");
    }
  }
}
