/*
 * Holds one integer resource identifier constant, referenced by other code.
 */
package app.ui.dialog;

public final class PlayServicesResourceIds {
  public static final int common_google_play_services_unknown_issue = 2131951735;
}
