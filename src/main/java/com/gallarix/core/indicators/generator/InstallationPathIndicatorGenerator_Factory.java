package com.gallarix.core.indicators.generator;

import dagger.internal.Factory;

/**
 * The generator has no inputs, so one factory instance serves everyone and each get() builds a
 * new generator.
 */
public final class InstallationPathIndicatorGenerator_Factory implements Factory<InstallationPathIndicatorGenerator> {
  private static final InstallationPathIndicatorGenerator_Factory INSTANCE = new InstallationPathIndicatorGenerator_Factory();

  @Override
  public InstallationPathIndicatorGenerator get() {
    return newInstance();
  }

  public static InstallationPathIndicatorGenerator_Factory create() {
    return INSTANCE;
  }

  public static InstallationPathIndicatorGenerator newInstance() {
    return new InstallationPathIndicatorGenerator();
  }
}
