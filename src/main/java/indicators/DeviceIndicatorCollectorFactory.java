/*
 * Dagger factory for DeviceIndicatorCollector. create stores six providers. get asks each provider
 * for a value on every call and hands the values to newInstance, which can call the
 * package-private constructor because it lives in the same package. The generator arguments go in
 * the order app setup times, installation path, installation source, device locale, device
 * properties. The collector keeps that order in its output, so reordering them here changes the
 * order of indicators.
 */
package indicators;

import com.gallarix.core.common.utils.Utils;
import com.gallarix.core.indicators.generator.AppSetupTimesIndicatorGenerator;
import com.gallarix.core.indicators.generator.DeviceLocaleIndicatorGenerator;
import com.gallarix.core.indicators.generator.DevicePropertiesIndicatorGenerator;
import com.gallarix.core.indicators.generator.InstallationPathIndicatorGenerator;
import com.gallarix.core.indicators.generator.InstallationSourceIndicatorGenerator;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceIndicatorCollectorFactory implements Factory<DeviceIndicatorCollector> {
  /**
   * Supplies the Utils whose library version every indicator carries.
   */
  private final Provider<Utils> utilsProvider;

  private final Provider<AppSetupTimesIndicatorGenerator> appSetupTimesGeneratorProvider;

  private final Provider<InstallationPathIndicatorGenerator> installationPathGeneratorProvider;

  private final Provider<InstallationSourceIndicatorGenerator> installationSourceGeneratorProvider;

  private final Provider<DeviceLocaleIndicatorGenerator> deviceLocaleGeneratorProvider;

  private final Provider<DevicePropertiesIndicatorGenerator> devicePropertiesGeneratorProvider;

  /**
   * Keeps the providers without calling them.
   */
  public DeviceIndicatorCollectorFactory(Provider<Utils> utilsProvider,
      Provider<AppSetupTimesIndicatorGenerator> appSetupTimesGeneratorProvider,
      Provider<InstallationPathIndicatorGenerator> installationPathGeneratorProvider,
      Provider<InstallationSourceIndicatorGenerator> installationSourceGeneratorProvider,
      Provider<DeviceLocaleIndicatorGenerator> deviceLocaleGeneratorProvider,
      Provider<DevicePropertiesIndicatorGenerator> devicePropertiesGeneratorProvider) {
    this.utilsProvider = utilsProvider;
    this.appSetupTimesGeneratorProvider = appSetupTimesGeneratorProvider;
    this.installationPathGeneratorProvider = installationPathGeneratorProvider;
    this.installationSourceGeneratorProvider = installationSourceGeneratorProvider;
    this.deviceLocaleGeneratorProvider = deviceLocaleGeneratorProvider;
    this.devicePropertiesGeneratorProvider = devicePropertiesGeneratorProvider;
  }

  /**
   * Every call pulls from all six providers again, left to right with Utils first. Whether
   * instances are reused therefore depends on how the providers are scoped, not on this class.
   */
  @Override
  public DeviceIndicatorCollector get() {
    return newInstance(utilsProvider.get(), appSetupTimesGeneratorProvider.get(), installationPathGeneratorProvider.get(), installationSourceGeneratorProvider.get(), deviceLocaleGeneratorProvider.get(), devicePropertiesGeneratorProvider.get());
  }

  /**
   * Lets callers that already hold the six values build a collector without providers; the
   * arguments map one to one onto the constructor.
   */
  public static DeviceIndicatorCollector newInstance(Utils utils,
      AppSetupTimesIndicatorGenerator appSetupTimesIndicatorGenerator,
      InstallationPathIndicatorGenerator installationPathIndicatorGenerator,
      InstallationSourceIndicatorGenerator installationSourceIndicatorGenerator,
      DeviceLocaleIndicatorGenerator deviceLocaleIndicatorGenerator,
      DevicePropertiesIndicatorGenerator devicePropertiesIndicatorGenerator) {
    return new DeviceIndicatorCollector(utils, appSetupTimesIndicatorGenerator, installationPathIndicatorGenerator, installationSourceIndicatorGenerator, deviceLocaleIndicatorGenerator, devicePropertiesIndicatorGenerator);
  }

  /**
   * Only wraps the providers; nothing is fetched until get is called.
   */
  public static DeviceIndicatorCollectorFactory create(Provider<Utils> utilsProvider,
      Provider<AppSetupTimesIndicatorGenerator> appSetupTimesGeneratorProvider,
      Provider<InstallationPathIndicatorGenerator> installationPathGeneratorProvider,
      Provider<InstallationSourceIndicatorGenerator> installationSourceGeneratorProvider,
      Provider<DeviceLocaleIndicatorGenerator> deviceLocaleGeneratorProvider,
      Provider<DevicePropertiesIndicatorGenerator> devicePropertiesGeneratorProvider) {
    return new DeviceIndicatorCollectorFactory(utilsProvider, appSetupTimesGeneratorProvider, installationPathGeneratorProvider, installationSourceGeneratorProvider, deviceLocaleGeneratorProvider, devicePropertiesGeneratorProvider);
  }
}
