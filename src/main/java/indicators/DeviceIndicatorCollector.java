/*
 * Builds one indicator per generator for a given app, stamping each with the library version from
 * Utils. The constructor fixes five generators in a set order, and generateIndicators returns
 * their results in that same order, so a returned list has five entries.
 */
package indicators;

import app.indicator.Indicator;

import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.indicators.generator.AppSetupTimesIndicatorGenerator;
import com.gallarix.core.indicators.generator.BasicIndicatorGenerator;
import com.gallarix.core.indicators.generator.DeviceLocaleIndicatorGenerator;
import com.gallarix.core.indicators.generator.DevicePropertiesIndicatorGenerator;
import com.gallarix.core.indicators.generator.InstallationPathIndicatorGenerator;
import com.gallarix.core.indicators.generator.InstallationSourceIndicatorGenerator;
import com.gallarix.core.shared.model.AppBasicInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceIndicatorCollector {

    private final Utils utils;
    private final List<BasicIndicatorGenerator> generators;

    /**
     * Package-private, so the collector is built through DeviceIndicatorCollectorFactory or other
     * code in this package.
     */
    DeviceIndicatorCollector(Utils utils, AppSetupTimesIndicatorGenerator appSetupTimesIndicatorGenerator,
                             InstallationPathIndicatorGenerator installationPathIndicatorGenerator,
                             InstallationSourceIndicatorGenerator installationSourceIndicatorGenerator,
                             DeviceLocaleIndicatorGenerator deviceLocaleIndicatorGenerator,
                             DevicePropertiesIndicatorGenerator devicePropertiesIndicatorGenerator) {
        this.utils = utils;
        this.generators = new ArrayList<>();
        generators.add(appSetupTimesIndicatorGenerator);
        generators.add(installationPathIndicatorGenerator);
        generators.add(installationSourceIndicatorGenerator);
        generators.add(deviceLocaleIndicatorGenerator);
        generators.add(devicePropertiesIndicatorGenerator);
    }

    public List<Indicator> generateIndicators(AppBasicInfo appInfo) {
        List<Indicator> list = new ArrayList<>();
        // Fetched once per call and passed to every generator, so all indicators in one list carry
        // the same version.
        String libraryVersion = utils.getLibraryVersion();
        for (BasicIndicatorGenerator generator : generators) {
            Indicator generate = generator.generate(libraryVersion, appInfo);
            // Results are added with no null check.
            list.add(generate);
        }

        return list;
    }
}
