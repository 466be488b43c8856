/*
 * Builds the INSTALLATION_SOURCE indicator from the package that installed an app. getData stores
 * the installer name under installation_method, or UNKNOWN when none is set. For a named installer
 * it looks the installer up among the apps the AppScanner last scanned. It then adds that
 * installer's app ID and certificate thumbprints.
 */
package com.gallarix.core.indicators.generator;

import com.gallarix.core.shared.model.AppBasicInfo;
import com.gallarix.core.shared.model.CertDetails;

import org.apache.commons.collections4.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.push2.AppScanner;

public final class InstallationSourceIndicatorGenerator extends BasicIndicatorGenerator {
    public static final String NAME = "INSTALLATION_SOURCE";
    static final String PARAM_INSTALLER = "installation_method";
    static final String PARAM_SHA256 = "sha256";
    static final String PARAM_CERT_THUMBPRINT = "cert_thumprint";
    private final AppScanner appList;


    public InstallationSourceIndicatorGenerator(AppScanner appList) {
        this.appList = appList;
    }

    /**
     * Fills map in place. It adds nothing when the installer was not found among scanned apps. It
     * leaves out the thumbprint list when the installer has no certificate details, so both extra
     * keys are optional for readers.
     */
    private void getInstallerDetails(String installer, Map<String, Object> map) {
        AppBasicInfo installerApp = this.appList.findLastScannedByPackage(installer);

        if (installerApp != null) {
            map.put(PARAM_SHA256, installerApp.getAppID());
            List<CertDetails> fingerprints = installerApp.getFingerprints();
            if (CollectionUtils.isNotEmpty(fingerprints)) {
                List<String> thumbprint = new ArrayList<>();
                for (CertDetails d : fingerprints) {
                    thumbprint.add(d.getSha1Thumbprint());
                }
                map.put(PARAM_CERT_THUMBPRINT, thumbprint);
            }
        }
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public Map<String, Object> getData(AppBasicInfo info) {
        String installer = info.getInstaller();
        Map<String, Object> map = new HashMap<>();

        // A name made only of whitespace, such as three spaces, counts as missing; any other name
        // is stored as given, untrimmed.
        if (installer != null && !installer.trim().isEmpty()) {
            getInstallerDetails(installer, map);
        } else {
            installer = UNKNOWN;
        }
        map.put(PARAM_INSTALLER, installer);

        return map;
    }
}
