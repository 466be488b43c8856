/*
 * Turns a timestamp, an integer type code and a detail string into a displayable event. The public
 * constructor sets the defaults, then applyEventType switches on the type to choose a localized
 * message, an icon and a level (0 safe, 1 high risk, 2 warning) through the setSafe, setHighRisk
 * and setWarning helpers. What the detail string means depends on the type: a network name, an
 * "ssid,severity" pair, or a boolean string.
 */
package events;

import android.content.Context;
import android.graphics.drawable.Drawable;

import de.telekom.protectmobile.R;
import app.logging.FileLogger;
import app.stats.PackageInspector;

import java.text.DateFormat;
import java.util.Date;

/**
 * Holds all the relevant data for a threat event
 */
public class ThreatEvent {

	protected long timestamp;
	protected int type;
	protected String message;
	protected Drawable icon;
	protected DateFormat dateFormat;
	protected DateFormat timeFormat;
	protected int level;

	/**
	 * Maps codes 0 to 11 to names; any other code, including 13, logs an error and returns an
	 * empty string.
	 */
	public static class EventTypeNames {
		public static String eventTypeName(int eventType) {
			switch (eventType) {
			case 0:
				return "new_app_scanned";
			case 1:
				return "updated_app_scanned";
			case 2:
				return "app_threat";
			case 3:
				return "app_background_scan";

			case 4:
				return "network_background_scan";
			case 5:
				return "network_threat";
			case 6:
				return "harmful_site_blocked";
			case 7:
				return "root_check";

			case 8:
				return "za_version_check";
			case 9:
				return "unknown_sources_enabled";
			case 10:
				return "usb_debugging_enabled";
			case 11:
				return "storage_permission_disabled";
			default:
				FileLogger.error("Unknown event type");
				return "";
			}
		}
	}

	/**
	 * Message stays null and level 0 until applyEventType fills them in.
	 */
	protected ThreatEvent(long timestamp, int type, Context context) {
		this.timestamp = timestamp;
		this.type = type;
		this.icon = context.getResources().getDrawable(R.mipmap.icon);
		this.dateFormat = android.text.format.DateFormat.getDateFormat(context);
		this.timeFormat = java.text.DateFormat.getTimeInstance(java.text.DateFormat.MEDIUM);
	}

	public ThreatEvent(long timestamp, String threatLevel, int threatType, Context context, PackageInspector pkgInfo) {
		// applyEventType reads this.type and replaces the default icon, so it has to run after
		// this delegating call.
		this(timestamp, threatType, context);
		applyEventType(context, threatLevel, pkgInfo);
	}

	// Expects "ssid,severity"; level 1 is high risk, 2 is warning
	private void parseNetworkThreat(Context context, String threat) {
		try {
			String[] split = threat.split(",");
			// Input that does not split into exactly two parts, such as "HomeNet", sets nothing,
			// so message stays null; a non-numeric severity throws and falls to the catch
			// fallback.
			if (split.length == 2) {
				String ssid = split[0];
				int severityType = Integer.parseInt(split[1]);

				switch(severityType) {
					case 1:
						message = context.getString(R.string.new_network_threat_found_event, context.getString(R.string.high_risk), ssid);
						icon = context.getResources().getDrawable(R.drawable.x_red_icon);
						this.level = 1;
						break;
					case 2:
						message = context.getString(R.string.new_network_threat_found_event, context.getString(R.string.low_risk), ssid);
						icon = context.getResources().getDrawable(R.drawable.warning_icon);
						this.level = 2;
						break;
					// An unknown severity, such as "Cafe,3", falls back to high risk and shows the
					// generic "Wi-Fi" name instead of the parsed SSID.
					default:
						FileLogger.error("Threat severity type is unknown!");
						message = context.getString(R.string.new_network_threat_found_event, context.getString(R.string.high_risk), "Wi-Fi");
						icon = context.getResources().getDrawable(R.drawable.x_red_icon);
						this.level = 1;
						break;
				}
			}
		} catch (Exception ex) {
			// The same high-risk fallback, used when parsing throws, for example on null input.
			message = context.getString(R.string.new_network_threat_found_event, context.getString(R.string.high_risk), "Wi-Fi");
			icon = context.getResources().getDrawable(R.drawable.x_red_icon);
			this.level = 1;
		}
	}

	private void parseMyDeviceThreat(Context context, String myDeviceFailures) {
		// Boolean.parseBoolean is true only for "true" in any case; null or other text takes the
		// safe branch. Only the first entry of each array is used.
		boolean isEnabled = Boolean.parseBoolean(myDeviceFailures);
		if (isEnabled) {
			message = context.getResources().getStringArray(R.array.my_device_threat_title)[0];
			setHighRisk(context);
		} else {
			message = context.getResources().getStringArray(R.array.my_device_safe_title)[0];
			setSafe(context);
		}
	}

	private void setHighRisk(Context context) {
		icon = context.getResources().getDrawable(R.drawable.x_red_icon);
		level = 1;
	}

	private void setWarning(Context context) {
		icon = context.getResources().getDrawable(R.drawable.event_warning_icon);
		level = 2;
	}

	private void setSafe(Context context) {
		icon = context.getResources().getDrawable(R.drawable.v_icon);
		level = 0;
	}

	private void applyEventType(Context context, String threatLevel, PackageInspector pkgInfo) {
		// Type 12 and any code outside 0 to 11 and 13 match no case, which leaves message null,
		// the default icon and level 0.
		switch (type) {
		case 0:
			message = String.format(context.getString(R.string.new_app_scanned_event),
                    pkgInfo.getAppLabel(threatLevel, threatLevel));
			setSafe(context);
			break;
		case 1:
			message = String.format(context.getString(R.string.update_app_scanned_event),
                    pkgInfo.getAppLabel(threatLevel, threatLevel));
			setSafe(context);
			break;
		case 2:
			message = String.format(context.getString(R.string.new_app_threat_found_event),
                    pkgInfo.getAppLabel(threatLevel, threatLevel));
			setHighRisk(context);
			break;
		case 3:
			message = String.format(context.getString(R.string.app_background_scan_event), threatLevel);
			setSafe(context);
			break;
		case 4:
			// Only this exact text selects the message without a network name; any other value is
			// formatted into the message.
			if ("unknown network name (network info failed)".equals(threatLevel)) {
				message = context.getString(R.string.background_network_scan_event_no_wifi_name);
			} else {
				message = String.format(context.getString(R.string.background_network_scan_event),
                        threatLevel);
			}
			setSafe(context);
			break;
		case 5:
			parseNetworkThreat(context, threatLevel);
			break;
		case 6:
			message = String.format(context.getString(R.string.harmful_site_blocked_event),
                    threatLevel);
			setHighRisk(context);
			break;
		case 7:
			parseMyDeviceThreat(context, threatLevel);
			break;
		case 8:
			setZaVersionState(context, threatLevel);
			break;
		case 9:
			setUnknownSourcesState(context, threatLevel);
			break;
		case 10:
			setUsbDebuggingState(context, threatLevel);
			break;
		case 11:
			setStoragePermissionState(context, threatLevel);
			break;
		case 13:
			message = context.getString(R.string.manual_full_scan_event);
			setSafe(context);
			break;
		}
	}

	private void setStoragePermissionState(Context context, String threatLevel) {
		// "true" selects the storage-permission-off message at warning level; any other value
		// selects the storage permission message at safe level.
		boolean isSecure = Boolean.parseBoolean(threatLevel);
		if (isSecure) {
			message = context.getString(R.string.storage_permission_off);
			setWarning(context);
		} else {
			message = context.getString(R.string.storage_permission);
			setSafe(context);
		}
	}

	private void setUnknownSourcesState(Context context, String threatLevel) {
		// "true" gives the insecure message at warning level, and anything else gives the safe
		// message.
		boolean isSecure = Boolean.parseBoolean(threatLevel);
		if (isSecure) {
			message = context.getString(R.string.unknown_sources_insecure);
			setWarning(context);
		} else {
			message = context.getString(R.string.unknown_sources_safe);
			setSafe(context);
		}
	}

	private void setUsbDebuggingState(Context context, String threatLevel) {
		boolean isSecure = Boolean.parseBoolean(threatLevel);
		if (isSecure) {
			message = context.getString(R.string.usb_debugging_insecure);
			setWarning(context);
		} else {
			message = context.getString(R.string.usb_debugging_safe);
			setSafe(context);
		}
	}

	private void setZaVersionState(Context context, String threatLevel) {
		// The reverse of the sibling setters: "true" is the up-to-date, safe case, and any other
		// value is high risk.
		boolean isSecure = Boolean.parseBoolean(threatLevel);
		if (isSecure) {
			message = context.getString(R.string.app_is_up_to_date);
			setSafe(context);
		} else {
			message = context.getString(R.string.za_version_check_insecure);
			setHighRisk(context);
		}
	}

	/* Helper functions to transform this object's data into displayable information */

	public String formatTimestamp() {
		Date timestampDate = new Date();
		timestampDate.setTime(timestamp);
		// Date in the context's locale format, then a space, then the medium-length time.
		return dateFormat.format(timestampDate) + " " + timeFormat.format(timestampDate);
	}

	/* Basic getters */

	public Drawable getIcon() {
		return icon;
	}

	public int getLevel() {
		return level;
	}

	public String getMessage() {
		return message;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getType() {
		return type;
	}
}
