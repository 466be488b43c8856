package app.logging;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import alerts.AppHelper;

/**
 * Appends a plain-text record of each request and its response to reg_za.log in the log directory.
 */
public final class HttpLogger {
   private final AppHelper utils;

   public HttpLogger(AppHelper utils) {
      Intrinsics.checkNotNullParameter(utils, "utils");
      this.utils = utils;
   }

   /**
    * Never throws. On any exception the partial text is kept, followed by the error message.
    */
   private final StringBuilder describeExchange(Response response) {
      StringBuilder log = new StringBuilder();

      try {
         String time = this.formatTime(System.currentTimeMillis(), "dd-MM-yyyy HH:mm:ss");
         log.append("Request [");
         log.append(time);
         log.append("]\n");
         Request request = response.V0();
         log.append("Url: ");
         log.append(request.h().E());
         log.append("\n");
         Headers headers = request.d();
         log.append("headers:\n");
         int headerCount = headers.g();

         // Writes one tab-indented line per header index, with two fields joined by " : ".
         for(int index = 0; index < headerCount; ++index) {
            log.append("\t");
            log.append(headers.e(index));
            log.append(" : ");
            log.append(headers.i(index));
            log.append("\n");
         }

         RequestBody requestBody = request.a();
         Buffer requestBuffer = new Buffer();
         Intrinsics.checkNotNull(requestBody);
         requestBody.g(requestBuffer);
         log.append("Body: ");
         Charset charset = sg.a_2.a;
         log.append(requestBuffer.R0(charset));
         log.append("\n");
         log.append("Response:\n");
         log.append("code: ");
         log.append(response.G());
         log.append("\n");
         ResponseBody responseBody = response.i();
         Intrinsics.checkNotNull(responseBody);
         long contentLength = responseBody.k();
         BufferedSource source = responseBody.M();
         // Buffers the whole body so it can be read from a copy without consuming it
         source.b(Long.MAX_VALUE);
         Buffer responseBuffer = source.o();
         if(contentLength != 0L) {
            log.append(responseBuffer.clone().R0(charset));
         }
      } catch (Exception e) {
         FileLogger.error("Error logging request / response", e);
         log.append("Error logging request / response");
         log.append("\n");
         log.append(e.getMessage());
      }

      // The separator is appended even after an error, so records stay delimited.
      return log.append("\n========================================================================\n\n");
   }

   private final String formatTime(long time, String pattern) {
      // A new formatter is made per call because SimpleDateFormat is not thread-safe. It uses the
      // default locale and time zone.
      SimpleDateFormat formatter = new SimpleDateFormat(pattern);
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(time);
      pattern = formatter.format(calendar.getTime());
      Intrinsics.checkNotNullExpressionValue(pattern, "formatter.format(calendar.time)");
      return pattern;
   }

   private final void writeHeader(File file) throws IOException {
      di.b_2.f(file, "//////////////////////////\n////////// ZA ////////////\n//////////////////////////\n\n",
            sg.a_2.a, false);
   }

   private final void appendToLog(StringBuilder log) {
      try {
         File logFile = new File(this.utils.getLogDirectory(), "reg_za.log");
         if(!logFile.exists()) {
            // The header is written only when the file does not exist yet, so it appears once at
            // the top.
            this.writeHeader(logFile);
         }

         di.b_2.f(logFile, log.toString(), sg.a_2.a, true);
      } catch (Exception e) {
         FileLogger.error("Error logging registration");
      }

   }

   /**
    * This is the same path appendToLog writes to. The file may not exist until the first exchange
    * is logged.
    */
   public final File getLogFile() {
      return new File(this.utils.getLogDirectory(), "reg_za.log");
   }

   public final void logExchange(Response response) {
      Intrinsics.checkNotNullParameter(response, "response");
      this.appendToLog(this.describeExchange(response));
   }
}
