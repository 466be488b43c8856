/*
 * Produces one stable UUID string per install and caches it both in a static field and in shared
 * preferences. getDeviceId checks the field, then preferences, and calls generateDeviceId only
 * when both are empty. generateDeviceId picks a source id in a fixed order: the build serial, then
 * the secure Android id, then a random UUID. It uses containsInvalidMarker and isBlankId to reject
 * placeholder values, and hashes whichever source it picks into a name-based UUID.
 */
package alerts;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import app.logging.FileLogger;
import app.prefs.keys.PreferenceKeys;

public class DeviceIdProvider {

	/**
	 * Lowercase substrings that mark a serial as a placeholder; containsInvalidMarker lowercases
	 * the serial first, so the match ignores case.
	 */
	private static final String[] invalidSerialMarkers = {
			"1234567", "abcdef", "dead00beef",
	};

	private static String deviceId = null;
	public static String getDeviceId(Context context) {
		if(deviceId == null)
		{
			SharedPreferences sp = context.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME,Context.MODE_PRIVATE);
			if((deviceId = sp.getString(PreferenceKeys.DEVICE_ID_KEY,null)) == null){
				FileLogger.debug("Can't find device id, generating new one");
				deviceId = generateDeviceId(context);
				// commit writes synchronously, so the id is stored before it is returned and later
				// calls read the same value.
				sp.edit().putString(PreferenceKeys.DEVICE_ID_KEY,deviceId).commit();
			}
			else
				FileLogger.debug("Got deviceId from sp");
		}
		return deviceId;
	}

	private static boolean isBlankId(String androidSecureId) {
		// Zeros and dashes become spaces before trimming, so an id like 0000-0000 counts as blank.
		return TextUtils.isEmpty(androidSecureId) || TextUtils.isEmpty(androidSecureId.replace('0',' ').replace('-',' ').trim());
	}

	private static boolean containsInvalidMarker(String buildSerial) {
		// A null or empty serial also counts as invalid, so generateDeviceId moves on to the next
		// source.
		if(!TextUtils.isEmpty(buildSerial))
		{
			String sLowerCase = buildSerial.toLowerCase();

			for (String marker : invalidSerialMarkers) {
				if (sLowerCase.contains(marker)) {
					return true;
				}
			}
		}
		else
			return true;

		return false;
	}

	private static String generateDeviceId(Context ctx)
	{
		String idStr = null;

		try{
			// Build.SERIAL can be missing as a field; the error is swallowed, idStr stays null and
			// the empty check below sends it to the fallback.
			idStr = Build.SERIAL;
		}
		catch(NoSuchFieldError er){}


		if(TextUtils.isEmpty(idStr) ||
				"unknown".equals(idStr) ||
				containsInvalidMarker(idStr))
		{
			idStr = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			// reject the known shared android id (9774d56d682e549c), blank ids and ids that aren't 16 characters long
			if(TextUtils.isEmpty(idStr) ||
					"9774d56d682e549c".equals(idStr) ||
					isBlankId(idStr) ||
					idStr.length() != 16)
			{
				idStr = UUID.randomUUID().toString();
				FileLogger.debug("Using randomUUID for deviceId");
			}
			else
			{
				FileLogger.debug("Using androidSecureId for deviceId");
			}
		}
		else
			FileLogger.debug("Using Build.SERIAL for deviceId");

		// The same source id always maps to the same name-based UUID, and a random UUID is
		// rehashed too, so every path returns the same format; getBytes uses the default charset.
		UUID deviceUuid = UUID.nameUUIDFromBytes(idStr.getBytes());

		return deviceUuid.toString();
	}
}
