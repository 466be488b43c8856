/*
 * Holds an immutable tree of on/off switches for Android device checks. The switches are grouped
 * as root, network, device properties and apps, under one wrapper that Gson maps to the JSON key
 * "detections_android". Every no-argument constructor chains down to the leaves with all flags
 * true, so new Detections() is a fully enabled tree. Nothing changes after construction: each copy
 * method builds a new node from its arguments, so a caller changing one flag passes all the others
 * again. equals and hashCode recurse from Detections through DetectionsAndroid into the four leaf
 * classes, so two trees match only when every flag matches.
 */
package com.gallarix.core.model;

import com.google.gson.annotations.SerializedName;

public final class Detections {

    /**
     * Gson reads and writes this field under "detections_android" rather than its Java name; being
     * final, it is set only by the constructors here or when Gson populates the object.
     */
    @SerializedName("detections_android")
    private final DetectionsAndroid detectionsAndroid;

    /**
     * Delegates to the one-argument constructor with a fresh all-true DetectionsAndroid, so the
     * child is never null on this path.
     */
    public Detections() {
        this(new DetectionsAndroid());
    }

    public Detections(DetectionsAndroid detectionsAndroid) {
        this.detectionsAndroid = detectionsAndroid;
    }

    /**
     * Builds a new wrapper from the argument alone; nothing of this instance carries over, and
     * this object is left unchanged.
     */
    public final Detections copy(DetectionsAndroid detectionsAndroid) {
        return new Detections(detectionsAndroid);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // Matches only an object whose runtime class is exactly Detections; because the class is
        // final, this behaves like an instanceof test plus the null check.
        if(other == null || (!(other.getClass() == Detections.class))) {
            return false;
        } else {
            Detections casted = (Detections) other;
            // Delegates to DetectionsAndroid.equals, which dereferences its own fields, so both
            // sides need non-null children for the comparison to complete.
            return detectionsAndroid.equals(casted.detectionsAndroid);
        }
    }

    public final DetectionsAndroid getDetectionsAndroid() {
        return detectionsAndroid;
    }

    @Override
    public int hashCode() {
        // Uses the child's hash unchanged, so equal wrappers, which have equal children, hash
        // equally.
        return detectionsAndroid.hashCode();
    }

    @Override
    public String toString() {
        return "Detections{" +
                "detectionsAndroid=" + detectionsAndroid +
                '}';
    }

    /**
     * Groups the four detection categories; each child is compared and hashed in the order root,
     * network, properties, apps.
     */
    public static final class DetectionsAndroid {

        /**
         * Field order here differs from constructor order: the constructor and copy take root
         * first, then network, so positional arguments must follow that order.
         */
        private final Network network;
        private final Root root;
        private final Properties properties;
        private final Apps apps;

        /**
         * Builds one fresh all-true instance of each category, passed in constructor order (root,
         * network, properties, apps).
         */
        public DetectionsAndroid() {
            this(new Root(), new Network(), new Properties(), new Apps());
        }

        public DetectionsAndroid(Root root, Network network, Properties properties,
                Apps apps) {
            this.root = root;
            this.network = network;
            this.properties = properties;
            this.apps = apps;
        }

        /**
         * Like Detections.copy, builds a fresh node from the arguments only; to change one
         * category, pass the current getters' values for the other three.
         */
        public final DetectionsAndroid copy(Root root, Network network,
                Properties properties, Apps apps) {
            return new DetectionsAndroid(root, network, properties, apps);
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if(other == null || (!(other.getClass() == DetectionsAndroid.class))) {
                return false;
            } else {
                DetectionsAndroid casted = (DetectionsAndroid) other;

                // Returns false at the first unequal category, checking them in the same order
                // that hashCode mixes them.
                if (!root.equals(casted.root)) {
                    return false;
                }
                if (!network.equals(casted.network)) {
                    return false;
                }
                if (!properties.equals(casted.properties)) {
                    return false;
                }
                return apps.equals(casted.apps);

            }
        }

        public final Apps getApps() {
            return apps;
        }

        public final Network getNetwork() {
            return network;
        }

        public final Properties getProperties() {
            return properties;
        }

        public final Root getRoot() {
            return root;
        }

        @Override
        public int hashCode() {
            // Uses the usual 31-multiplier combine, seeded with root's hash; the order root,
            // network, properties, apps is fixed, so swapping two categories changes the hash, and
            // int overflow simply wraps.
            int result = root.hashCode();
            result = 31 * result + network.hashCode();
            result = 31 * result + properties.hashCode();
            result = 31 * result + apps.hashCode();
            return result;
        }

        @Override
        public String toString() {
            // Each child supplies its own toString, so root appears in its compact digit form,
            // e.g. root={enabled 1111111}, while the other three print name=value pairs.
            return "DetectionsAndroid{" +
                    "root=" + root +
                    ", network=" + network +
                    ", properties=" + properties +
                    ", apps=" + apps +
                    '}';
        }

        public static final class Apps {

            private final boolean enabled;
            private final boolean ODD;
            private final boolean fast_analysis;
            private final boolean app_list_upload;
            private final boolean apk_upload;

            /**
             * All five flags are on by default, in constructor order.
             */
            public Apps() {
                this(true, true, true, true, true);
            }

            public Apps(boolean enabled, boolean ODD, boolean fast_analysis, boolean app_list_upload, boolean apk_upload) {
                this.enabled = enabled;
                this.ODD = ODD;
                this.fast_analysis = fast_analysis;
                this.app_list_upload = app_list_upload;
                this.apk_upload = apk_upload;
            }

            /**
             * Ignores this instance's flags and returns a new Apps from the five arguments, taken
             * in constructor order.
             */
            public final Apps copy(boolean enabled, boolean ODD, boolean fast_analysis, boolean app_list_upload, boolean apk_upload) {
                return new Apps(enabled, ODD, fast_analysis, app_list_upload, apk_upload);
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                // Accepts only an object of exactly this class; Apps is final, so no subclass can
                // reach this point.
                if(other == null || (!(other.getClass() == Apps.class))) {
                    return false;
                } else {
                    Apps casted = (Apps) other;

                    // Flags are compared in declaration order, and the first mismatch returns
                    // false.
                    if (enabled != casted.enabled) {
                        return false;
                    }
                    if (ODD != casted.ODD) {
                        return false;
                    }

                    if (fast_analysis != casted.fast_analysis) {
                        return false;
                    }

                    if (app_list_upload != casted.app_list_upload) {
                        return false;
                    }

                    return apk_upload == casted.apk_upload;
                }
            }

            public final boolean getApk_upload() {
                return apk_upload;
            }

            public final boolean getApp_list_upload() {
                return app_list_upload;
            }

            public final boolean getEnabled() {
                return enabled;
            }

            public final boolean getFast_analysis() {
                return fast_analysis;
            }

            public final boolean getODD() {
                return ODD;
            }

            @Override
            public int hashCode() {
                // Folds the flags with weights that are powers of 31. With all five true, the
                // steps give 1, 32, 993, 30784 and 954305; with all false, the result is 0.
                // Network's defaults also hash to 954305, which is harmless because equals checks
                // the class as well.
                int result = 0;
                result = 31 * result + (enabled ? 1 : 0);
                result = 31 * result + (ODD ? 1 : 0);
                result = 31 * result + (fast_analysis ? 1 : 0);
                result = 31 * result + (app_list_upload ? 1 : 0);
                result = 31 * result + (apk_upload ? 1 : 0);
                return result;
            }

            @Override
            public String toString() {
                return "Apps{" +
                        "enabled=" + enabled +
                        ", ODD=" + ODD +
                        ", fast_analysis=" + fast_analysis +
                        ", app_list_upload=" + app_list_upload +
                        ", apk_upload=" + apk_upload +
                        '}';
            }
        }

        public static final class Properties {

            private final boolean enabled;
            private final boolean server_detected_attributes;
            private final boolean se_linux_non_enforcing;
            private final boolean no_screen_lock_protection;
            private final boolean adb_enabled;
            private final boolean install_non_market_apps;
            private final boolean security_patch_not_updated;
            private final boolean data_not_encrypted;
            private final boolean app_version_not_updated;
            private final boolean outdated_os_version;
            private final boolean notifications_disabled;

            /**
             * All eleven flags default to true, and the literals follow the constructor's
             * parameter order.
             */
            public Properties() {
                this(true, true, true, true, true, true, true, true, true, true, true);
            }

            /**
             * Every parameter is a boolean, so swapped arguments still compile. Keep the order
             * enabled, server_detected_attributes, se_linux_non_enforcing and so on through
             * notifications_disabled, matching the field declarations.
             */
            public Properties(boolean enabled, boolean server_detected_attributes, boolean se_linux_non_enforcing,
                    boolean no_screen_lock_protection, boolean adb_enabled, boolean install_non_market_apps,
                    boolean security_patch_not_updated, boolean data_not_encrypted, boolean app_version_not_updated,
                    boolean outdated_os_version, boolean notifications_disabled) {
                this.enabled = enabled;
                this.server_detected_attributes = server_detected_attributes;
                this.se_linux_non_enforcing = se_linux_non_enforcing;
                this.no_screen_lock_protection = no_screen_lock_protection;
                this.adb_enabled = adb_enabled;
                this.install_non_market_apps = install_non_market_apps;
                this.security_patch_not_updated = security_patch_not_updated;
                this.data_not_encrypted = data_not_encrypted;
                this.app_version_not_updated = app_version_not_updated;
                this.outdated_os_version = outdated_os_version;
                this.notifications_disabled = notifications_disabled;
            }

            /**
             * Returns a new Properties built only from the eleven arguments; this instance is not
             * read.
             */
            public final Properties copy(boolean enabled, boolean server_detected_attributes, boolean se_linux_non_enforcing,
                    boolean no_screen_lock_protection, boolean adb_enabled, boolean install_non_market_apps,
                    boolean security_patch_not_updated, boolean data_not_encrypted, boolean app_version_not_updated,
                    boolean outdated_os_version, boolean notifications_disabled) {
                return new Properties(enabled, server_detected_attributes, se_linux_non_enforcing, no_screen_lock_protection,
                        adb_enabled, install_non_market_apps, security_patch_not_updated, data_not_encrypted,
                        app_version_not_updated, outdated_os_version, notifications_disabled);
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if(other == null || (!(other.getClass() == Properties.class))) {
                    return false;
                } else {
                    Properties casted = (Properties) other;

                    // Compares the flags one by one in declaration order, and any difference ends
                    // the check with false.
                    if (enabled != casted.enabled) {
                        return false;
                    }
                    if (server_detected_attributes != casted.server_detected_attributes) {
                        return false;
                    }
                    if (se_linux_non_enforcing != casted.se_linux_non_enforcing) {
                        return false;
                    }
                    if (no_screen_lock_protection != casted.no_screen_lock_protection) {
                        return false;
                    }
                    if (adb_enabled != casted.adb_enabled) {
                        return false;
                    }
                    if (install_non_market_apps != casted.install_non_market_apps) {
                        return false;
                    }
                    if (security_patch_not_updated != casted.security_patch_not_updated) {
                        return false;
                    }
                    if (data_not_encrypted != casted.data_not_encrypted) {
                        return false;
                    }
                    if (app_version_not_updated != casted.app_version_not_updated) {
                        return false;
                    }
                    if (outdated_os_version != casted.outdated_os_version) {
                        return false;
                    }
                    return notifications_disabled == casted.notifications_disabled;
                }
            }

            public final boolean getAdb_enabled() {
                return adb_enabled;
            }

            public final boolean getApp_version_not_updated() {
                return app_version_not_updated;
            }

            public final boolean getData_not_encrypted() {
                return data_not_encrypted;
            }

            public final boolean getEnabled() {
                return enabled;
            }

            public final boolean getInstall_non_market_apps() {
                return install_non_market_apps;
            }

            public final boolean getNo_screen_lock_protection() {
                return no_screen_lock_protection;
            }

            public final boolean getNotifications_disabled() {
                return notifications_disabled;
            }

            public final boolean getOutdated_os_version() {
                return outdated_os_version;
            }

            public final boolean getSe_linux_non_enforcing() {
                return se_linux_non_enforcing;
            }

            public final boolean getSecurity_patch_not_updated() {
                return security_patch_not_updated;
            }

            public final boolean getServer_detected_attributes() {
                return server_detected_attributes;
            }

            @Override
            public int hashCode() {
                // Uses the same 31-based fold as Apps, over eleven flags. With all flags true, the
                // running value passes int range at the eighth flag and wraps, which Java defines,
                // so the result stays deterministic.
                int result = 0;
                result = 31 * result + (enabled ? 1 : 0);
                result = 31 * result + (server_detected_attributes ? 1 : 0);
                result = 31 * result + (se_linux_non_enforcing ? 1 : 0);
                result = 31 * result + (no_screen_lock_protection ? 1 : 0);
                result = 31 * result + (adb_enabled ? 1 : 0);
                result = 31 * result + (install_non_market_apps ? 1 : 0);
                result = 31 * result + (security_patch_not_updated ? 1 : 0);
                result = 31 * result + (data_not_encrypted ? 1 : 0);
                result = 31 * result + (app_version_not_updated ? 1 : 0);
                result = 31 * result + (outdated_os_version ? 1 : 0);
                result = 31 * result + (notifications_disabled ? 1 : 0);
                return result;
            }

            @Override
            public String toString() {
                return "Properties{" +
                        "enabled=" + enabled +
                        ", server_detected_attributes=" + server_detected_attributes +
                        ", se_linux_non_enforcing=" + se_linux_non_enforcing +
                        ", no_screen_lock_protection=" + no_screen_lock_protection +
                        ", adb_enabled=" + adb_enabled +
                        ", install_non_market_apps=" + install_non_market_apps +
                        ", security_patch_not_updated=" + security_patch_not_updated +
                        ", data_not_encrypted=" + data_not_encrypted +
                        ", app_version_not_updated=" + app_version_not_updated +
                        ", outdated_os_version=" + outdated_os_version +
                        ", notifications_disabled=" + notifications_disabled +
                        '}';
            }
        }

        /**
         * Root-detection flags; the KEY_ constants are the JSON names Gson uses for the annotated
         * fields, while enabled has no annotation and is keyed by its field name.
         */
        public static final class Root {
            public static final String KEY_SU_FILE_FOUND = "su_file_found";
            public static final String KEY_DM_VERITY_CHANGE = "dm_verity_change";
            public static final String KEY_PARTITION_RW_PERMISSION = "partition_rw_permission";
            public static final String KEY_UNIX_SOCKET_OPENED = "unix_socket_opened";
            public static final String KEY_SYSTEM_PROPERTY = "system_property";
            public static final String KEY_MOUNT_CHANGE = "mount_change";
            /**
             * Despite the name KEY_MAGISK_CHANGE, this holds "magisk_hide", the key for the
             * detectMagiskHide field.
             */
            public static final String KEY_MAGISK_CHANGE = "magisk_hide";

            private final boolean enabled;

            @SerializedName(KEY_SU_FILE_FOUND)
            private final boolean suFileFound;

            @SerializedName(KEY_DM_VERITY_CHANGE)
            private final boolean dmVerityChange;

            @SerializedName(KEY_PARTITION_RW_PERMISSION)
            private final boolean partitionRWPermission;

            @SerializedName(KEY_UNIX_SOCKET_OPENED)
            private final boolean unixSocketOpened;

            @SerializedName(KEY_SYSTEM_PROPERTY)
            private final boolean systemProperty;

            @SerializedName(KEY_MOUNT_CHANGE)
            private final boolean mountChange;

            /**
             * Read through shouldDetectMagiskHide, not a get-prefixed getter.
             */
            @SerializedName(KEY_MAGISK_CHANGE)
            private final boolean detectMagiskHide;

            public Root() {
                // Eight trues: enabled plus the seven checks, in constructor order.
                this(true, true, true, true, true, true, true, true);
            }

            /**
             * Takes eight positional booleans; the last two are mountChange then detectMagiskHide,
             * matching the order used by hashCode and toString.
             */
            public Root(boolean enabled, boolean suFileFound, boolean dmVerityChange,
                    boolean partitionRWPermission, boolean unixSocketOpened, boolean systemProperty,
                    boolean mountChange, boolean detectMagiskHide) {
                this.enabled = enabled;
                this.suFileFound = suFileFound;
                this.dmVerityChange = dmVerityChange;
                this.partitionRWPermission = partitionRWPermission;
                this.unixSocketOpened = unixSocketOpened;
                this.systemProperty = systemProperty;
                this.mountChange = mountChange;
                this.detectMagiskHide = detectMagiskHide;
            }

            /**
             * Returns a fresh Root from the arguments alone; this instance is not read.
             */
            public final Root copy(boolean enabled, boolean suFileFound, boolean dmVerityChange,
                    boolean partitionRWPermission, boolean unixSocketOpened, boolean systemProperty,
                    boolean mountChange, boolean detectMagiskHide) {
                return new Root(enabled, suFileFound, dmVerityChange, partitionRWPermission, unixSocketOpened,
                        systemProperty, mountChange, detectMagiskHide);
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if(other == null || (!(other.getClass() == Root.class))) {
                    return false;
                } else {
                    Root casted = (Root) other;

                    if (enabled != casted.enabled) {
                        return false;
                    }
                    if (suFileFound != casted.suFileFound) {
                        return false;
                    }
                    if (dmVerityChange != casted.dmVerityChange) {
                        return false;
                    }
                    if (partitionRWPermission != casted.partitionRWPermission) {
                        return false;
                    }
                    if (unixSocketOpened != casted.unixSocketOpened) {
                        return false;
                    }
                    if (systemProperty != casted.systemProperty) {
                        return false;
                    }

                    // detectMagiskHide is tested before mountChange here, unlike the declaration
                    // order; since every flag must match, the order only affects which check ends
                    // the method first.
                    if (detectMagiskHide != casted.detectMagiskHide) {
                        return false;
                    }

                    return mountChange == casted.mountChange;
                }
            }

            public final boolean getDmVerityChange() {
                return dmVerityChange;
            }

            public final boolean getMountChange() {
                return mountChange;
            }

            public final boolean getPartitionRWPermission() {
                return partitionRWPermission;
            }

            public final boolean getSuFileFound() {
                return suFileFound;
            }

            public final boolean getSystemProperty() {
                return systemProperty;
            }

            public final boolean getUnixSocketOpened() {
                return unixSocketOpened;
            }

            @Override
            public int hashCode() {
                // Folds the eight flags in declaration order with a multiplier of 31. With all
                // true, the steps give 1, 32, 993, 30784, 954305, 29583456 and 917087137, then
                // wrap to -1635069824 on the eighth flag.
                int result = 0;
                result = 31 * result + (enabled ? 1 : 0);
                result = 31 * result + (suFileFound ? 1 : 0);
                result = 31 * result + (dmVerityChange ? 1 : 0);
                result = 31 * result + (partitionRWPermission ? 1 : 0);
                result = 31 * result + (unixSocketOpened ? 1 : 0);
                result = 31 * result + (systemProperty ? 1 : 0);
                result = 31 * result + (mountChange ? 1 : 0);
                result = 31 * result + (detectMagiskHide ? 1 : 0);
                return result;
            }

            /**
             * The master switch is exposed as isEnabled, so Root has no getEnabled, unlike the
             * other leaf classes.
             */
            public final boolean isEnabled() {
                return this.enabled;
            }

            public final boolean shouldDetectMagiskHide() {
                return detectMagiskHide;
            }

            @Override
            public String toString() {
                // Builds a compact form: "enabled " or "disabled ", then one digit per check in
                // declaration order. For example, the defaults print {enabled 1111111}, and
                // Root(false, true, false, false, false, false, false, true) prints {disabled
                // 1000001}.
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("{");
                stringBuilder.append(enabled ? "enabled " : "disabled ");
                stringBuilder.append(suFileFound ? "1" : "0");
                stringBuilder.append(dmVerityChange ? "1" : "0");
                stringBuilder.append(partitionRWPermission ? "1" : "0");
                stringBuilder.append(unixSocketOpened ? "1" : "0");
                stringBuilder.append(systemProperty ? "1" : "0");
                stringBuilder.append(mountChange ? "1" : "0");
                stringBuilder.append(detectMagiskHide ? "1" : "0");
                stringBuilder.append("}");
                return stringBuilder.toString();
            }
        }

        /**
         * Five network-check flags, keyed by field name under Gson's default naming, as in Apps.
         */
        public static final class Network {

            private final boolean enabled;
            private final boolean tls_downgrade;
            private final boolean ssl_stripping;
            private final boolean certificate_pinning;
            private final boolean invalid_certificate;

            public Network() {
                // All five flags are on by default.
                this(true, true, true, true, true);
            }

            public Network(boolean enabled, boolean tls_downgrade, boolean ssl_stripping,
                    boolean certificate_pinning, boolean invalid_certificate) {
                this.enabled = enabled;
                this.tls_downgrade = tls_downgrade;
                this.ssl_stripping = ssl_stripping;
                this.certificate_pinning = certificate_pinning;
                this.invalid_certificate = invalid_certificate;
            }

            /**
             * Returns a new Network from the five arguments only, in constructor order.
             */
            public final Network copy(boolean enabled, boolean tls_downgrade, boolean ssl_stripping,
                    boolean certificate_pinning, boolean invalid_certificate) {
                return new Network(enabled, tls_downgrade, ssl_stripping, certificate_pinning, invalid_certificate);
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if(other == null || (!(other.getClass() == Network.class))) {
                    return false;
                } else {
                    Network casted = (Network) other;

                    // Compares in declaration order, and the first difference returns false.
                    if (enabled != casted.enabled) {
                        return false;
                    }
                    if (tls_downgrade != casted.tls_downgrade) {
                        return false;
                    }
                    if (ssl_stripping != casted.ssl_stripping) {
                        return false;
                    }
                    if (certificate_pinning != casted.certificate_pinning) {
                        return false;
                    }

                    return invalid_certificate == casted.invalid_certificate;
                }
            }

            public final boolean getCertificate_pinning() {
                return certificate_pinning;
            }

            public final boolean getEnabled() {
                return enabled;
            }

            public final boolean getInvalid_certificate() {
                return invalid_certificate;
            }

            public final boolean getSsl_stripping() {
                return ssl_stripping;
            }

            public final boolean getTls_downgrade() {
                return tls_downgrade;
            }

            @Override
            public int hashCode() {
                // Uses the same fold as Apps; with all five true it yields 954305, the same as a
                // default Apps, which equals still tells apart by class.
                int result = 0;
                result = 31 * result + (enabled ? 1 : 0);
                result = 31 * result + (tls_downgrade ? 1 : 0);
                result = 31 * result + (ssl_stripping ? 1 : 0);
                result = 31 * result + (certificate_pinning ? 1 : 0);
                result = 31 * result + (invalid_certificate ? 1 : 0);
                return result;
            }

            @Override
            public String toString() {
                return "Network{" +
                        "enabled=" + enabled +
                        ", tls_downgrade=" + tls_downgrade +
                        ", ssl_stripping=" + ssl_stripping +
                        ", certificate_pinning=" + certificate_pinning +
                        ", invalid_certificate=" + invalid_certificate +
                        '}';
            }
        }
    }
}
