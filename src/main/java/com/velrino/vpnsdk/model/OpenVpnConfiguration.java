/*
 * Carries OpenVPN configuration text plus optional include and exclude route arrays, which are set
 * after construction.
 */
package com.velrino.vpnsdk.model;

public class OpenVpnConfiguration  implements VpnConfiguration {
    public final String configuration;

    public OpenVpnConfiguration(String configuration) {
        this.configuration = configuration;
    }

    private String[] includeRoutes;
    private String[] excludeRoutes;

    public String[] getExcludeRoutes() {
        // Unset routes read as an empty array, so callers can loop without a null check. A set
        // array is returned itself, not copied.
        return (excludeRoutes == null ? new String[0] : excludeRoutes);
    }

    public String[] getIncludeRoutes() {
        return (includeRoutes == null ? new String[0] : includeRoutes);
    }

    public void setExcludeRoutes(final String[] excludeRoutes) {
        this.excludeRoutes = excludeRoutes;
    }

    public void setIncludeRoutes(final String[] includeRoutes) {
        this.includeRoutes = includeRoutes;
    }

}
