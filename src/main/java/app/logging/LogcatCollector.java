/*
 * Runs the logcat command on a worker thread and passes each output line to FileLogger.writeToFile
 * until the stream ends. stop destroys the process, which ends the read loop. run also calls stop
 * when the loop exits, so once the process has started it is released on every exit path.
 */
package app.logging;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class LogcatCollector implements Runnable {
   private int lineCount;
   protected Process logcatProcess;

   public LogcatCollector() {
      this.logcatProcess = null;
      this.lineCount = 0;
   }

   /**
    * Only the message reaches the file; the throwable is not recorded.
    */
   public void onError(String message, Throwable throwable) {
      FileLogger.writeToFile(message);
   }

   public void onLine(String line) {
      FileLogger.writeToFile(line);
   }

   public void stop() {
      if(this.logcatProcess != null) {
         this.logcatProcess.destroy();
         this.logcatProcess = null;
      }

   }

   @Override
   public void run() {
      try {
         // The filter arguments choose which tags and priorities logcat emits, and -v time
         // prefixes each line with a timestamp.
         this.logcatProcess = Runtime.getRuntime().exec("logcat -v time ZA:V AndroidRuntime:E dalvikvm:E DhcpStateMachine:E WifiStateMachine:E VpnJni:D Vpn:I *:W *:S");
      } catch (Exception e) {
         // If the command can't start, the message goes to the log file and the thread ends
         // without reading.
         this.onError("Can't start logcat", e);
         return;
      }

      FileLogger.debug("Log collector started");
      BufferedReader reader = null;

      try {
         reader = new BufferedReader(new InputStreamReader(this.logcatProcess.getInputStream()), 1024);

         String line;
         // readLine returns null once the process is destroyed or exits, and that ends the loop.
         while((line = reader.readLine()) != null) {
            this.onLine(line);
            ++this.lineCount;
         }
      } catch (Exception e) {
         FileLogger.error("Error reading from process logcat", e);
      } finally {
         if(reader != null) {
            try {
               reader.close();
            } catch (Exception e) {
               ;
            }
         }

         this.stop();
      }

      FileLogger.debug("Log collector stopped");
   }
}
