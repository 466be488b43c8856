/*
 * Supplies HttpLogger instances for Dagger injection, built from a provider of AppHelper.
 */
package app.logging;

import dagger.internal.Factory;

import alerts.AppHelper;

public final class HttpLoggerFactory implements Factory<HttpLogger> {
   private final javax.inject.Provider<AppHelper> utilsProvider;

   public HttpLoggerFactory(javax.inject.Provider<AppHelper> utilsProvider) {
      this.utilsProvider = utilsProvider;
   }

   public static HttpLoggerFactory create(javax.inject.Provider<AppHelper> utilsProvider) {
      return new HttpLoggerFactory(utilsProvider);
   }

   public static HttpLogger newInstance(AppHelper utils) {
      return new HttpLogger(utils);
   }

   @Override
   public HttpLogger get() {
      return newInstance((AppHelper)this.utilsProvider.get());
   }
}
