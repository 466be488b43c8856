/*
 * Supplies the version string that SdkCore.init logs.
 */
package sdk.core;

public class SdkVersion {
  public static String getVersion() {
    return "4.0.0";
  }
}
