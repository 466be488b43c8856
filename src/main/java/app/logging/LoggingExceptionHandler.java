/*
 * Records an uncaught exception's full stack trace in the file log, then passes the exception on
 * to the handler that was the default when this one was constructed.
 */
package app.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LoggingExceptionHandler implements Thread.UncaughtExceptionHandler {
   private Thread.UncaughtExceptionHandler defaultHandler;

   public LoggingExceptionHandler() {
      // Captured once at construction; a default handler installed later is not seen.
      this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
   }

   @Override
   public void uncaughtException(Thread thread, Throwable throwable) {
      StringWriter stringWriter = new StringWriter();
      PrintWriter printWriter = new PrintWriter(stringWriter);
      throwable.printStackTrace(printWriter);
      String stackTrace = stringWriter.toString();
      printWriter.close();
      FileLogger.writeToFile("uncaughtException::thrown: " + stackTrace);
      // The previous handler runs first, and the thread's group is destroyed after it returns.
      this.defaultHandler.uncaughtException(thread, throwable);
      thread.getThreadGroup().destroy();
   }
}
