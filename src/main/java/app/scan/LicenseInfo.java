/*
 * Holds license details and persists them as eleven separate keys in the app's private shared
 * preferences. load rebuilds an instance from those keys and returns null when no license state is
 * stored; save writes every field back and clear removes every key, both through a synchronous
 * commit. isValid checks the stored state against VALID.
 */
package app.scan;

import android.content.Context;
import android.content.SharedPreferences;

import app.prefs.keys.PreferenceKeys;

import java.util.Set;

public class LicenseInfo {
	
	private long creationDate;
	private String description;
	private long  expirationDate;
	private String licenseKey;
	private String licenseState;
	private String licenseType;
	private long lastUpdated;
	private String remediationAction;
	/**
	 * Stored under the key featureID; toString leaves it out.
	 */
	private Set<String> featureIds;
	private String sku;
	private String statusMessage;
	
	public LicenseInfo(String description, long creationDate, String sku, Set<String> featureIds, long expirationDate,
			String licenseType, String statusMessage, String licenseState, String remediationAction, long lastUpdated,
			  String licenseKey) {
		this.description = description;
		this.creationDate = creationDate;
		this.sku = sku;
		this.featureIds = featureIds;
		this.expirationDate = expirationDate;
		this.licenseType = licenseType;
		this.statusMessage = statusMessage;
		this.licenseState = licenseState;
		this.remediationAction = remediationAction;
		this.lastUpdated = lastUpdated;
		this.licenseKey = licenseKey;
	}
	
	
	/**
	 * The license state acts as the presence marker: without it null is returned even if other
	 * keys remain. Missing long fields come back as -1 and missing strings or the feature set as
	 * null.
	 */
	public static LicenseInfo load(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, 
				Context.MODE_PRIVATE);
		String licenseState = prefs.getString("licenseState", null);
		if (licenseState == null) {
			return null;
		}
		
		String description = prefs.getString("description", null);
		long creationDate = prefs.getLong("creationDate", -1);
		String sku = prefs.getString("sku", null);
		// Android requires that the set returned here is not modified, so code that changes
		// featureIds needs its own copy first.
		Set<String> featureIds = prefs.getStringSet("featureID", null);
		long bla = prefs.getLong("expirationDate", -1);
		String licenseType = prefs.getString("licenseType", null);
		String statusMessage = prefs.getString("statusMessage", null);
		String remediation = prefs.getString("remediationAction", null);
		long lastUpdated = prefs.getLong("lastUpdated", -1);
		String licenseKey = prefs.getString("licenseKey", null);
		
		return new LicenseInfo(description, creationDate, sku, featureIds, bla, licenseType, statusMessage, licenseState, remediation, lastUpdated, 
				licenseKey);
		
	}
	
	/**
	 * Removes the same eleven keys that save writes and commits synchronously; other keys in the
	 * same preferences file, such as the stored network check result, stay.
	 */
	public static void clear(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.remove("description");
		edit.remove("creationDate");
		edit.remove("sku");
		edit.remove("featureID");
		edit.remove("expirationDate");
		edit.remove("licenseType");
		edit.remove("statusMessage");
		edit.remove("licenseState");
		edit.remove("remediationAction");
		edit.remove("lastUpdated");
		edit.remove("licenseKey");
		edit.commit();

	}
	
	public boolean isValid() {
		// Requires a non-null licenseState; load guarantees that, but an instance built directly
		// with null throws NullPointerException here. The comparison is case-sensitive.
		return this.licenseState.equals("VALID");
	}
	
	/**
	 * commit writes on the calling thread and blocks until done. A null string or set passed to a
	 * put removes that key, so load later reads its default; a null licenseState makes the next
	 * load return null.
	 */
	public void save(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(PreferenceKeys.PREFERENCES_NAME, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString("description", description);
		edit.putLong("creationDate", creationDate);
		edit.putString("sku", sku);
		edit.putStringSet("featureID", featureIds);
		edit.putLong("expirationDate", expirationDate);
		edit.putString("licenseType", licenseType);
		edit.putString("statusMessage", statusMessage);
		edit.putString("licenseState", licenseState);
		edit.putString("remediationAction", remediationAction);
		edit.putLong("lastUpdated", lastUpdated);
		edit.putString("licenseKey", licenseKey);
		edit.commit();
	}
	
	@Override
	public String toString() {
		return "License [description=" + description + ", creationDate=" + creationDate
				+ ", sku=" + sku +  ", expirationDate=" + expirationDate
				+ ", licenseType=" + licenseType + ", statusMessage=" + statusMessage 
				+ ", licenseState=" + licenseState + ", remediationAction=" + remediationAction 
				+ ", lastUpdated=" + lastUpdated + ", licenseKey=" + licenseKey + "]";
	}

	
	
}
