package app.logging;

import dagger.internal.Factory;

import alerts.AppHelper;

/**
 * Each get() builds a new HttpLogger from whatever utilsProvider supplies. Nothing is cached here.
 */
public final class HttpLoggerFactory implements Factory<HttpLogger> {
   private final vf.a_2<AppHelper> utilsProvider;

   public HttpLoggerFactory(vf.a_2<AppHelper> utilsProvider) {
      this.utilsProvider = utilsProvider;
   }

   public static HttpLoggerFactory create(vf.a_2<AppHelper> utilsProvider) {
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
