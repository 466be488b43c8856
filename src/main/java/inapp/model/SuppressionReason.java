/*
 * Nine plain constants, SUCCESS among them, with no parser or attached data.
 */
package inapp.model;

public enum SuppressionReason {
    GLOBAL_DELAY,
    EXPIRY,
    INVALID_SCREEN,
    INVALID_CONTEXT,
    PERSISTENT,
    MAX_COUNT,
    CAMPAIGN_DELAY,
    BLOCKED_ON_SCREEN,
    SUCCESS
}
