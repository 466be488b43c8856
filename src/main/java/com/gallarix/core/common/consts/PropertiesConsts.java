/*
 * Groups string keys and enum names for device and server properties in one constant interface.
 * The String fields are implicitly public static final, and the three nested enums are implicitly
 * public and static, so callers reach all of them through PropertiesConsts. The enums keep the
 * names in three separate sets: Properties, SpecialProperties and RootDetectionProperties.
 */
package com.gallarix.core.common.consts;

/**
 * Property name constants.
 */
public interface PropertiesConsts {

    String ROOTED = "ROOTED";
    String HEARTBLEED = "HEARTBLEED";
    String ONP_VERSION = "ONP_VERSION";
    String APP_VERSION = "APP_VERSION";
    String DEVICE_ACTIVE_ADMINS = "DEVICE_ACTIVE_ADMINS";
    /**
     * Unlike the other string constants, the two Settings.System values end with a colon, so their
     * text is not just the constant name.
     */
    String SETTINGS_SYSTEM_INSTALL_NON_MARKET_APPS =
            "Settings.System.INSTALL_NON_MARKET_APPS:";
    String SETTINGS_SYSTEM_ADB_ENABLED =
            "Settings.System.ADB_ENABLED:";

    /**
     * Enum constants keep their exact spelling, mixed case included, so name() returns it
     * unchanged and renaming a constant changes that string.
     */
    enum Properties {
        SELinuxNonEnforcing,
        NoScreenLockProtection,
        SecurityPatchNotUpdated,
        DataNotEncrypted,
        HasGooglePlayServices,
        androidNotificationsDisabled,
        androidNoLocationPermission,
        androidLocationServiceOff,
        AndroidNoExternalStoragePermission,
        VpnServiceDisabledAndroid,
        VpnServiceSuspendedAndroid,
        SslInspectionCANotInstalled,
        BatteryOptimizerIgnoreDisabled,
        QualcommHexagonDSP,
        AppCertificate,
        VpnLockdown,
        KnoxPermissionNotGranted,
        MediaTekVulnerability
    }

    enum SpecialProperties {
        Captive,
        CertificatePinning,
        SSLStripping,
        InvalidCertificate,
        ArpPoisoning,
        MitmMitigationVpn,
        MitmTLSDowngrade,
        RogueAccessPointConnected,
        MediaServerCrashes,
        BlueBorneVulnerability,
        AdbTcpOpenPort,
        AutoSuspendExceededLimit,
        AeNotInstalledInPersonalProfile,
        SafeDNSSetupFailed
    }

    enum RootDetectionProperties {
        DMVerityActivated,
        DMVerityDisabled,
        SUPartitionAdded,
        SystemPartitionWritable,
        SUFileFound,
        RootedNonCommunity,
        PartitionWritable,
        DMVerityChanged,
        UnixSocketOpened,
        SystemRootProperties,
        MountInfo,
        MagiskInstalled,
        Ports,
        AndroidUnofficialRom,
        MagiskHideDetected
    }

    // server attribute names
    String SERVER_ATTR_APP_VERSION_NOT_UPDATED = "OLD_APP_VERSION_ALLOWED";
    /**
     * Values do not always equal the constant names: SERVER_ATTR_APP_VERSION_NOT_UPDATED holds
     * OLD_APP_VERSION_ALLOWED, so search by value as well as by name.
     */
    String SERVER_ATTR_OUTDATED_OS_VERSION = "OUTDATED_OS_VERSION_ANDROID";
    String SERVER_ATTR_POLICY_NOT_COMPLIANT = "TF_POLICY_NOT_COMPLIANT";
    String SERVER_ATTR_OS_VERSION_RISK_LOW = "OS_VERSION_RISK_LOW";
    String SERVER_ATTR_OS_VERSION_RISK_MEDIUM = "OS_VERSION_RISK_MEDIUM";
    String SERVER_ATTR_OS_VERSION_RISK_HIGH = "OS_VERSION_RISK_HIGH";
}
