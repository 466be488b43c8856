/*
 * Loads app icons, labels, install state and signing certificates through the injected
 * PackageManager, both for installed packages and for APK files on disk. Icon lookups pass through
 * validateAppIconOrDefault, which swaps oversized icons, or icons that run out of memory, for the
 * system default icon. Most methods log failures and return null, a fallback icon or an empty list
 * instead of throwing.
 */
package com.gallarix.core.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;

import app.logging2.SbmLogger;

public class AppUtils {

  private final Context context;
  private final PackageManager packageManager;

  public AppUtils(Context context, PackageManager packageManager) {
    this.context = context;
    this.packageManager = packageManager;
  }

  /**
   * Returns the system default app icon. If loading it fails, the argument is returned unchanged,
   * and that may be null or the rejected icon.
   */
  private Drawable getDefaultApplicationIcon(Drawable applicationIcon) {
    try {
      applicationIcon = ContextCompat.getDrawable(context, android.R.drawable.sym_def_app_icon);
    } catch (Exception ignored) {
    }

    return applicationIcon;
  }

  private Drawable getIconByResource(int resId) {
    try {
      return ContextCompat.getDrawable(context, resId);
    } catch (Exception ignored) {
    }

    return null;
  }

  /**
   * Icons wider or taller than 2000 pixels are replaced: a 2500 by 100 icon yields the default
   * icon, while a 192 by 192 icon is kept. An OutOfMemoryError also falls back to the default, but
   * a null icon throws NullPointerException, which the public callers catch.
   */
  private Drawable validateAppIconOrDefault(Drawable applicationIcon) {
    try {
      int dWidth = applicationIcon.getIntrinsicWidth();
      int dHeight = applicationIcon.getIntrinsicHeight();
      SbmLogger.logVerbose("Drawable dimension :", dWidth, "-", dHeight);

      if (dWidth > 2000 || dHeight > 2000) {
        SbmLogger.logVerbose("Drawable dimension is too big, we will get the default icon instead:", dWidth, "-", dHeight);
        applicationIcon = getDefaultApplicationIcon(applicationIcon);
      }
    } catch (OutOfMemoryError e) {
      SbmLogger.logWarningWithException("Out of memory when getting application icon", e);
      applicationIcon = getDefaultApplicationIcon(applicationIcon);
    }

    return applicationIcon;
  }

  /**
   * Hashes the certificate's encoded bytes with the named digest, such as "SHA-256", and returns
   * uppercase hex with two digits per byte.
   */
  public String calcHash(Certificate c, String mda) throws NoSuchAlgorithmException, CertificateEncodingException {
    MessageDigest md;
    StringBuilder sb = new StringBuilder();

    md = MessageDigest.getInstance(mda);

    byte[] publicKey = md.digest(c.getEncoded());
    for (byte aPublicKey : publicKey) {
      // Adding 0x100 forces three hex digits and substring(1) drops the leading 1: byte 0x0A gives
      // 266, then "10a", then "0a", which is later uppercased to "0A".
      String appendString = Integer.toString((aPublicKey & 0xff) + 0x100, 16).substring(1);
      if (appendString.length() == 1) {
        sb.append("0");
      }
      sb.append(appendString);
    }

    return sb.toString().toUpperCase();
  }

  @SuppressLint("PackageManagerGetSignatures")
  public List<Certificate> extractCertificateList(ApplicationInfo appInfo, boolean isArchive) {
    List<Certificate> certList = new ArrayList<>();
    try {
      PackageInfo pi;
      // Archive mode reads the APK at publicSourceDir; otherwise the installed package is looked
      // up by name, which throws NameNotFoundException if it is absent.
      if (isArchive) {
        pi = packageManager.getPackageArchiveInfo(appInfo.publicSourceDir, PackageManager.GET_SIGNATURES);
      } else {
        pi = packageManager.getPackageInfo(appInfo.packageName, PackageManager.GET_SIGNATURES);
      }

      // In archive mode pi is null when the file cannot be parsed, and the list then stays empty.
      Signature[] signatures = pi != null ? pi.signatures : null;
      if (signatures != null) {
        for (Signature signature : signatures) {
          byte[] signatureArray = signature.toByteArray();
          InputStream is = new ByteArrayInputStream(signatureArray);
          CertificateFactory certFactory = null;
          try {
            // Each signature is parsed as X.509. A failure is logged and skipped so that the
            // remaining signatures still add their certificates.
            certFactory = CertificateFactory.getInstance("X509");
          } catch (CertificateException e) {
            SbmLogger.logErrorWithException("could not obtain certificate fingerprint for app: " + appInfo.packageName, e);
          }
          if (certFactory != null) {
            try {
              certList.addAll(certFactory.generateCertificates(is));

            } catch (CertificateException e) {
              SbmLogger.logErrorWithException("could not obtain certificate fingerpring for app: " + appInfo.packageName, e);
            }
          }
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      SbmLogger.logErrorWithException("could not obtain certificate fingerpring for app: " + appInfo.packageName, e);
    }
    // Never null; an empty list means no certificate could be read.
    return certList;
  }

  public Drawable getApkIcon(String apkPath) {
    Drawable applicationIcon = null;
    try {
      final String absPath = new File(apkPath).getAbsolutePath();
      final PackageInfo packageInfo = packageManager.getPackageArchiveInfo(absPath, 0);
      final ApplicationInfo applicationInfo = packageInfo.applicationInfo;

      // Both source paths point at the archive so that loadIcon resolves the icon from the APK
      // file.
      applicationInfo.sourceDir = absPath;
      applicationInfo.publicSourceDir = absPath;

      applicationIcon = applicationInfo.loadIcon(packageManager);
      applicationIcon = validateAppIconOrDefault(applicationIcon);
    } catch (Exception e) {
      SbmLogger.logWarningWithException("Failed to get application icon(3)", e);
      applicationIcon = getDefaultApplicationIcon(null);
    }
    return applicationIcon;
  }

  public ApplicationInfo getAppInfo(String packageName) {
    try {
      return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
    } catch (PackageManager.NameNotFoundException ignored) {
      SbmLogger.logWarning("Package not found: " + packageName);
    }
    // Null signals a missing package; isAppInstalled and getApplicationName rely on this.
    return null;
  }

  public Drawable getApplicationIcon(String packageName, int defaultResourceIconId) {
    Drawable applicationIcon = null;
    // A null or empty name skips the lookup and uses the caller's resource icon, which is also the
    // fallback on failure. The result is null if that resource cannot be loaded.
    if (TextUtils.isEmpty(packageName)) {
      applicationIcon = getIconByResource(defaultResourceIconId);
    } else {
      try {
        ApplicationInfo ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        applicationIcon = packageManager.getApplicationIcon(ai);
        applicationIcon = validateAppIconOrDefault(applicationIcon);
      } catch (Exception e) {
        SbmLogger.logWarningWithException("Failed to get application icon(1)", e);
        applicationIcon = getIconByResource(defaultResourceIconId);
      }
    }

    return applicationIcon;
  }

  public String getApplicationName(String packageName) {
    String applicationName = null;
    try {
      final ApplicationInfo ai = getAppInfo(packageName);
      // Any exception here, including one caused by a missing package, leaves the name null.
      applicationName = packageManager.getApplicationLabel(ai).toString();
    } catch (Exception e) {
      SbmLogger.logWarning("Cannot find app name for " + packageName);
    }
    return applicationName;
  }

  public boolean isAppInstalled(String packageName) {
    return getAppInfo(packageName) != null;
  }

  public Drawable getApplicationIcon(ApplicationInfo ai) {
    Drawable applicationIcon = null;
    try {
      applicationIcon = packageManager.getApplicationIcon(ai);
      applicationIcon = validateAppIconOrDefault(applicationIcon);
    } catch (Exception e) {
      SbmLogger.logWarningWithException("Failed to get application icon(2)", e);
      applicationIcon = getDefaultApplicationIcon(null);
    }

    return applicationIcon;
  }
}
