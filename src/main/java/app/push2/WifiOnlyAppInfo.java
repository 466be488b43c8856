/*
 * App record that adds an onlyWifi flag to AppBasicInfo. Equality, hashing and toString include
 * the flag, and toBasicInfo drops it when a plain AppBasicInfo is needed.
 */
package app.push2;

import com.gallarix.core.shared.model.AppBasicInfo;
import com.gallarix.core.shared.model.CertDetails;

import java.io.File;
import java.util.List;

public class WifiOnlyAppInfo extends AppBasicInfo {

	private static final long serialVersionUID = 7764736744718872310L;

	private boolean onlyWifi;

	public WifiOnlyAppInfo(String name, String version, String appID,
						   String packageName, File apkLocation, String installer,
						   boolean onlyWifi, long installTime, long size,
						   List<CertDetails> fingerprints, int uid) {

		// New records start with last signature time 0 and no split list; splits are set
		// afterwards.
		super(name, version, appID, packageName, apkLocation, installer, installTime, size,
				fingerprints, 0 /*last sig time*/, uid, null /*app split list*/);

		this.onlyWifi = onlyWifi;
	}

	/**
	 * Copies every base field, rebuilding the apk location as a File from its stored path.
	 */
	public AppBasicInfo toBasicInfo() {
		return new AppBasicInfo(getName(), getVersion(), getAppID(), getPackageName(),
				new File(getApkLocation()), getInstaller(), getInstallTime(),
				getSize(), getFingerprints(), getLastSigTime(), getUid(), getAppSplitList());
	}

	@Override
	public boolean equals(final Object obj) {

		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// Requires an exact class match, so a subclass instance never equals this one even with
		// the same fields.
		if (WifiOnlyAppInfo.class != obj.getClass()) {
			return false;
		}
		final WifiOnlyAppInfo other = (WifiOnlyAppInfo) obj;
		if (this.onlyWifi != other.onlyWifi) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();

		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (onlyWifi ? 1231 : 1237);
		return result;
	}

	@Override
	public String toString() {
		return "AppBasicInfo [_onlyWifi = " + onlyWifi + ", name=" + getName() + ", version="
				+ getVersion() + ", appID=" + getAppID() + ", packageName=" + getPackageName()
				+ ", apkLocation=" + getApkLocation() + ", installer=" + getInstaller()
				+ ", installTime=" + getInstallTime() + ", size=" + getSize()
				+ ", lastSigTime=" + getLastSigTime() + ", fingerprints=" + getFingerprints()
				+ ", uid=" + getUid() + "]";
	}
}
