package com.velrino.urlrsdk.model;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * The URL-filtering policy a client hands the SDK: the blocked categories, the white and black
 * lists, the apps it covers and the inspection, resolver and SSL settings. The statics hand a
 * policy's parts to the native engine (urlr-lib) in the VPN process.
 */
@Keep
public class Policy {

    /** SSL inspection settings of the policy. */
    public static class SslSettings {
        private boolean sslInspectionEnabled;

        public boolean isSslInspectionEnabled() {
            return sslInspectionEnabled;
        }

        public void setSslInspectionEnabled(boolean enabled) {
            sslInspectionEnabled = enabled;
        }

        SslSettings copy() {
            SslSettings c = new SslSettings();
            c.sslInspectionEnabled = sslInspectionEnabled;
            return c;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof SslSettings && ((SslSettings) o).sslInspectionEnabled == sslInspectionEnabled;
        }

        @Override
        public int hashCode() {
            return Boolean.hashCode(sslInspectionEnabled);
        }
    }

    /** Which resolvers the engine uses, and for which domains. */
    public static class ResolverPolicy {
        private int enabled;
        private final List<String> servers = new ArrayList<>();
        private final List<String> domains = new ArrayList<>();

        public int isEnabled() {
            return enabled;
        }

        public List<String> getServers() {
            return servers;
        }

        public List<String> getDomains() {
            return domains;
        }

        ResolverPolicy copy() {
            ResolverPolicy c = new ResolverPolicy();
            c.enabled = enabled;
            c.servers.addAll(servers);
            c.domains.addAll(domains);
            return c;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ResolverPolicy)) {
                return false;
            }
            ResolverPolicy r = (ResolverPolicy) o;
            return enabled == r.enabled && servers.equals(r.servers) && domains.equals(r.domains);
        }

        @Override
        public int hashCode() {
            return Objects.hash(enabled, servers, domains);
        }
    }

    /** What the engine inspects and what it does with what it finds. */
    public static class InspectionPolicy {
        private boolean inspectionMode;
        private boolean downloadAction;
        private boolean fileAction;
        private boolean phishingAction;
        private boolean categoryAction;
        private boolean extraSettings;
        private final Set<String> domainWhiteList = new LinkedHashSet<>();
        private int[] blockingMetrics = new int[0];
        private int[] downloadTypes = new int[0];
        private String[] presetDomains = new String[0];
        private String[] fileTypes = new String[0];
        private String[] categories = new String[0];
        private String[] intels = new String[0];

        public boolean getInspectionMode() {
            return inspectionMode;
        }

        public boolean getDownloadAction() {
            return downloadAction;
        }

        public boolean getFileAction() {
            return fileAction;
        }

        public boolean getPhishingAction() {
            return phishingAction;
        }

        public boolean getCategoryAction() {
            return categoryAction;
        }

        public boolean getExtraSettings() {
            return extraSettings;
        }

        public Set<String> getDomainWhiteList() {
            return domainWhiteList;
        }

        public int[] getBlockingMetrics() {
            return blockingMetrics;
        }

        public int[] getDownloadTypes() {
            return downloadTypes;
        }

        public String[] getPresetDomains() {
            return presetDomains;
        }

        public String[] getFileTypes() {
            return fileTypes;
        }

        public String[] getCategories() {
            return categories;
        }

        public String[] getIntels() {
            return intels;
        }

        InspectionPolicy copy() {
            InspectionPolicy c = new InspectionPolicy();
            c.inspectionMode = inspectionMode;
            c.downloadAction = downloadAction;
            c.fileAction = fileAction;
            c.phishingAction = phishingAction;
            c.categoryAction = categoryAction;
            c.extraSettings = extraSettings;
            c.domainWhiteList.addAll(domainWhiteList);
            c.blockingMetrics = blockingMetrics.clone();
            c.downloadTypes = downloadTypes.clone();
            c.presetDomains = presetDomains.clone();
            c.fileTypes = fileTypes.clone();
            c.categories = categories.clone();
            c.intels = intels.clone();
            return c;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof InspectionPolicy)) {
                return false;
            }
            InspectionPolicy p = (InspectionPolicy) o;
            return inspectionMode == p.inspectionMode && downloadAction == p.downloadAction
                    && fileAction == p.fileAction && phishingAction == p.phishingAction
                    && categoryAction == p.categoryAction && extraSettings == p.extraSettings
                    && domainWhiteList.equals(p.domainWhiteList)
                    && Arrays.equals(blockingMetrics, p.blockingMetrics)
                    && Arrays.equals(downloadTypes, p.downloadTypes)
                    && Arrays.equals(presetDomains, p.presetDomains)
                    && Arrays.equals(fileTypes, p.fileTypes)
                    && Arrays.equals(categories, p.categories)
                    && Arrays.equals(intels, p.intels);
        }

        @Override
        public int hashCode() {
            return Objects.hash(inspectionMode, domainWhiteList, Arrays.hashCode(categories));
        }
    }

    private boolean mode;
    private final Set<String> whitelist = new LinkedHashSet<>();
    private final Set<String> blacklist = new LinkedHashSet<>();
    private final Set<String> blockedCategories = new LinkedHashSet<>();
    private boolean domainListMode;
    private final Set<String> domainList = new LinkedHashSet<>();
    private final Set<String> allowedApps = new LinkedHashSet<>();
    private final Set<String> blockedApps = new LinkedHashSet<>();
    private int[] ids = new int[0];
    private long sessionTimeoutMillis;
    private int threadCount;
    private boolean ipv6Enabled = true;
    private boolean strictMode;
    private int action;
    private int riskThreshold;
    private int threatThreshold;
    private int options;
    private int priority;
    private SslSettings sslSettings = new SslSettings();
    private ResolverPolicy resolverPolicy = new ResolverPolicy();
    private InspectionPolicy inspectionPolicy = new InspectionPolicy();

    public boolean getMode() {
        return mode;
    }

    public void setMode(boolean mode) {
        this.mode = mode;
    }

    public Set<String> getWhitelist() {
        return whitelist;
    }

    public void setWhitelist(Collection<String> domains) {
        whitelist.clear();
        whitelist.addAll(domains);
    }

    public Set<String> getBlacklist() {
        return blacklist;
    }

    /** The blocked category ids, as the engine takes them. */
    public Set<String> getBlockedCategories() {
        return blockedCategories;
    }

    public Set<String> getCategories() {
        return blockedCategories;
    }

    public void addBlockedCategory(int category) {
        blockedCategories.add(Integer.toString(category));
    }

    public void removeBlockedCategory(int category) {
        blockedCategories.remove(Integer.toString(category));
    }

    public boolean getDomainListMode() {
        return domainListMode;
    }

    public Set<String> getDomainList() {
        return domainList;
    }

    public Set<String> getAllowedApps() {
        return allowedApps;
    }

    public Set<String> getBlockedApps() {
        return blockedApps;
    }

    public int[] getIds() {
        return ids;
    }

    public long getSessionTimeoutMillis() {
        return sessionTimeoutMillis;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public boolean isIpv6Enabled() {
        return ipv6Enabled;
    }

    public boolean isStrictMode() {
        return strictMode;
    }

    public int getAction() {
        return action;
    }

    public int getRiskThreshold() {
        return riskThreshold;
    }

    public int getThreatThreshold() {
        return threatThreshold;
    }

    public int getOptions() {
        return options;
    }

    public int getPriority() {
        return priority;
    }

    public SslSettings getSslSettings() {
        return sslSettings;
    }

    public ResolverPolicy getResolverPolicy() {
        return resolverPolicy;
    }

    public InspectionPolicy getInspectionPolicy() {
        return inspectionPolicy;
    }

    /** Takes the SSL bypass domains of the device configuration into the inspection white list. */
    public void applyDeviceConfiguration(PolicyParser.DeviceConfiguration config) {
        inspectionPolicy.domainWhiteList.addAll(config.sslBypassDomains);
    }

    public Policy copy() {
        Policy c = new Policy();
        c.mode = mode;
        c.whitelist.addAll(whitelist);
        c.blacklist.addAll(blacklist);
        c.blockedCategories.addAll(blockedCategories);
        c.domainListMode = domainListMode;
        c.domainList.addAll(domainList);
        c.allowedApps.addAll(allowedApps);
        c.blockedApps.addAll(blockedApps);
        c.ids = ids.clone();
        c.sessionTimeoutMillis = sessionTimeoutMillis;
        c.threadCount = threadCount;
        c.ipv6Enabled = ipv6Enabled;
        c.strictMode = strictMode;
        c.action = action;
        c.riskThreshold = riskThreshold;
        c.threatThreshold = threatThreshold;
        c.options = options;
        c.priority = priority;
        c.sslSettings = sslSettings.copy();
        c.resolverPolicy = resolverPolicy.copy();
        c.inspectionPolicy = inspectionPolicy.copy();
        return c;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Policy)) {
            return false;
        }
        Policy p = (Policy) o;
        return mode == p.mode && whitelist.equals(p.whitelist) && blacklist.equals(p.blacklist)
                && blockedCategories.equals(p.blockedCategories) && domainListMode == p.domainListMode
                && domainList.equals(p.domainList) && allowedApps.equals(p.allowedApps)
                && blockedApps.equals(p.blockedApps) && Arrays.equals(ids, p.ids)
                && sessionTimeoutMillis == p.sessionTimeoutMillis && threadCount == p.threadCount
                && ipv6Enabled == p.ipv6Enabled && strictMode == p.strictMode && action == p.action
                && riskThreshold == p.riskThreshold && threatThreshold == p.threatThreshold
                && options == p.options && priority == p.priority && sslSettings.equals(p.sslSettings)
                && resolverPolicy.equals(p.resolverPolicy) && inspectionPolicy.equals(p.inspectionPolicy);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mode, whitelist, blacklist, blockedCategories, sslSettings);
    }

    @Override
    public String toString() {
        return "Policy{mode=" + mode + ", categories=" + blockedCategories + ", whitelist=" + whitelist
                + ", blacklist=" + blacklist + ", ssl=" + sslSettings.isSslInspectionEnabled() + "}";
    }

    // The engine side (urlr-lib).

    public static native void setPolicy(String[] blacklist, String[] whitelist, String[] categories, int[] ids,
                                        long sessionTimeoutMillis, boolean mode, int[] blockedApps, int[] allowedApps);

    public static native void setPolicy(String[] whitelist, String[] blacklist, String[] categories, int action,
                                        int riskThreshold, int threatThreshold, int options, int priority);

    public static native void setSSLPolicy(boolean inspectionEnabled, boolean blockInvalidCerts, boolean blockWeakCiphers,
                                           boolean originalNAT, boolean output, String[] whiteList, int[] forward,
                                           int[] postRouting, String[] domainReputation, String[] urlReputation,
                                           String[] urlMaskerAllowed, String[] urlMaskerExempted);

    public static native boolean setRootCA(String certificate, String key);

    public static native String signCSR(String csr);

    public static native void setPortScanDetection(boolean enable);

    public static native void setForceSafeSearch(boolean enable);

    public static native void setDownloadMaxRisk(int risk);

    public static native void setDCUrlReputation(String reputation);

    public static native void setAppDownloadPolicy(int protocolVersion, String[] corporate, String[] local);

    public static native void enableDownloadThreatCloudScan(boolean isBlacklist, String[] domains);

    public static native void setIPv4Excluded(String[] cidrs);

    public static native void setIPv6Excluded(String[] cidrs);

    public static native void appExclusionsAdd(String packageName);

    public static native void appExclusionsDel(String packageName);

    public static native void appExclusionsClear();

    public static native boolean isValidCidr(String cidr);
}
