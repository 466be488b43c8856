/*
 * Writes a readable record of one HTTP exchange to a log file in the directory supplied by
 * AppHelper. The record holds the request URL, headers and body, followed by the response code and
 * body. logExchange is the entry point: describeExchange builds the text without consuming the
 * response body, and appendToLog appends each record. When the file is first created, appendToLog
 * writes a banner before the first record.
 */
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

public final class HttpLogger {
   private final AppHelper utils;

   public HttpLogger(AppHelper utils) {
      Intrinsics.checkNotNullParameter(utils, "utils");
      this.utils = utils;
   }

   /**
    * A failure while describing is logged and also recorded in the text. The separator line is
    * always appended, so the caller still gets a complete record block.
    */
   private final StringBuilder describeExchange(Response response) {
      StringBuilder log = new StringBuilder();

      try {
         String time = this.formatTime(System.currentTimeMillis(), "dd-MM-yyyy HH:mm:ss");
         log.append("Request [");
         log.append(time);
         log.append("]\n");
         Request request = response.request();
         log.append("Url: ");
         log.append(request.url());
         log.append("\n");
         Headers headers = request.headers();
         log.append("headers:\n");
         int headerCount = headers.size();

         for(int index = 0; index < headerCount; ++index) {
            log.append("\t");
            log.append(headers.name(index));
            log.append(" : ");
            log.append(headers.value(index));
            log.append("\n");
         }

         // A request without a body leaves the buffer empty, so the Body line is blank.
         RequestBody requestBody = request.body();
         Buffer requestBuffer = new Buffer();
         if(requestBody != null) {
            requestBody.writeTo(requestBuffer);
         }
         log.append("Body: ");
         Charset charset = kotlin.text.Charsets.UTF_8;
         log.append(requestBuffer.readString(charset));
         log.append("\n");
         log.append("Response:\n");
         log.append("code: ");
         log.append(response.code());
         log.append("\n");
         ResponseBody responseBody = response.body();
         // A missing response body throws here and is reported by the catch below.
         Intrinsics.checkNotNull(responseBody);
         long contentLength = responseBody.contentLength();
         BufferedSource source = responseBody.source();
         // Buffers the whole body so it can be read from a copy without consuming it
         source.request(Long.MAX_VALUE);
         Buffer responseBuffer = source.getBuffer();
         // A length of zero skips the body. An unknown length, reported as -1, still logs whatever
         // was buffered.
         if(contentLength != 0L) {
            // Reading from a clone leaves the buffered bytes in the source, so the caller can
            // still read the response body afterwards.
            log.append(responseBuffer.clone().readString(charset));
         }
      } catch (Exception e) {
         FileLogger.error("Error logging request / response", e);
         log.append("Error logging request / response");
         log.append("\n");
         log.append(e.getMessage());
      }

      return log.append("\n========================================================================\n\n");
   }

   /**
    * Creates a new formatter on each call and uses the default time zone and locale.
    */
   private final String formatTime(long time, String pattern) {
      SimpleDateFormat formatter = new SimpleDateFormat(pattern);
      Calendar calendar = Calendar.getInstance();
      calendar.setTimeInMillis(time);
      pattern = formatter.format(calendar.getTime());
      Intrinsics.checkNotNullExpressionValue(pattern, "formatter.format(calendar.time)");
      return pattern;
   }

   /**
    * writeText replaces the file's contents, so it is called only when the file does not exist
    * yet.
    */
   private final void writeHeader(File file) throws IOException {
      kotlin.io.FilesKt.writeText(file, "//////////////////////////\n////////// ZA ////////////\n//////////////////////////\n\n",
            kotlin.text.Charsets.UTF_8);
   }

   /**
    * On failure the error is logged without the exception, and the record is dropped.
    */
   private final void appendToLog(StringBuilder log) {
      try {
         File logFile = new File(this.utils.getLogDirectory(), "reg_za.log");
         if(!logFile.exists()) {
            this.writeHeader(logFile);
         }

         kotlin.io.FilesKt.appendText(logFile, log.toString(), kotlin.text.Charsets.UTF_8);
      } catch (Exception e) {
         FileLogger.error("Error logging registration");
      }

   }

   /**
    * Same path that appendToLog writes to; the file may not exist yet.
    */
   public final File getLogFile() {
      return new File(this.utils.getLogDirectory(), "reg_za.log");
   }

   public final void logExchange(Response response) {
      Intrinsics.checkNotNullParameter(response, "response");
      this.appendToLog(this.describeExchange(response));
   }
}
