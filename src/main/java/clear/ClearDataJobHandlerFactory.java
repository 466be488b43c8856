/*
 * Dagger factory that builds a new ClearDataJobHandler on each get call, pulling the DataClearer
 * from the injected provider at that moment rather than when the factory is created.
 */
package clear;

import dagger.internal.Factory;

public final class ClearDataJobHandlerFactory implements Factory<ClearDataJobHandler> {
  private final javax.inject.Provider<DataClearer> dataClearerProvider;

  public ClearDataJobHandlerFactory(javax.inject.Provider<DataClearer> dataClearerProvider) {
    this.dataClearerProvider = dataClearerProvider;
  }

  @Override
  public ClearDataJobHandler get() {
    return newInstance(dataClearerProvider.get());
  }

  /**
   * Builds the handler straight from a DataClearer that has already been obtained; get delegates
   * here.
   */
  public static ClearDataJobHandler newInstance(DataClearer dataClearer) {
    return new ClearDataJobHandler(dataClearer);
  }

  public static ClearDataJobHandlerFactory create(javax.inject.Provider<DataClearer> dataClearerProvider) {
    return new ClearDataJobHandlerFactory(dataClearerProvider);
  }
}
