/*
 * Builds a titled, ordered text report from key-value fields and free-form dumps, which are added
 * through chained calls. The title starts as the category's name and can be replaced. toString
 * renders a header line, then one line per entry in insertion order, then a closing rule.
 */
package app.logging;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.velrino.zonealarm.mobilesecurity.Logger.LogSection;

import kotlin.jvm.internal.Intrinsics;

public final class LogReport {
   private final LogSection category;
   private String title;
   /**
    * Kept in insertion order. getEntries hands out this same list, so changes made through it
    * alter the report.
    */
   private final List<LogReport.LogEntry> entries;

   public LogReport(LogSection type) {
      Intrinsics.checkNotNullParameter(type, "type");
      this.category = type;
      this.title = this.category.name();
      this.entries = new ArrayList<>();
   }

   private final LogReport addEntry(LogReport.LogEntry entry) {
      this.entries.add(entry);
      return this;
   }

   public final LogReport addDump(String dump) {
      Intrinsics.checkNotNullParameter(dump, "dump");
      return this.addEntry(new LogReport.DumpEntry(dump));
   }

   public final LogReport addField(String key, Object value) {
      Intrinsics.checkNotNullParameter(key, "key");
      Intrinsics.checkNotNullParameter(value, "value");
      return this.addEntry(new LogReport.FieldEntry(key, value));
   }

   public final List<LogReport.LogEntry> getEntries() {
      return this.entries;
   }

   public final LogReport setTitle(String title) {
      Intrinsics.checkNotNullParameter(title, "title");
      this.title = title;
      return this;
   }

   @Override
   public String toString() {
      // For title "Scan" with one field ("apps", 3), the output is "=== Scan ===\napps:
      // 3\n====================\n\n".
      StringBuilder dataMessage = new StringBuilder();
      dataMessage.append("=== " + this.title + " ===");
      dataMessage.append("\n");

      Iterator<LogReport.LogEntry> iterator;
      // The loop's update step appends the newline, so every entry, including the last, ends with
      // one.
      for(iterator = this.entries.iterator(); iterator.hasNext(); dataMessage.append("\n")) {
         dataMessage.append(iterator.next());
      }

      dataMessage.append("====================");
      dataMessage.append("\n\n");
      String result = dataMessage.toString();
      Intrinsics.checkNotNullExpressionValue(result, "dataMessage.toString()");
      return result;
   }

   public static final class DumpEntry implements LogReport.LogEntry {
      private final String dump;

      public DumpEntry(String dump) {
         Intrinsics.checkNotNullParameter(dump, "dump");
         this.dump = dump;
      }

      @Override
      public String toString() {
         return this.dump;
      }
   }

   public static final class FieldEntry implements LogReport.LogEntry {
      private final String key;
      private final String value;

      public FieldEntry(String key, Object value) {
         Intrinsics.checkNotNullParameter(key, "key");
         Intrinsics.checkNotNullParameter(value, "value");
         this.key = key;
         // The value becomes text when the entry is created, so later changes to the object are
         // not reflected.
         this.value = value.toString();
      }

      @Override
      public String toString() {
         return this.key + ": " + this.value;
      }
   }

   /**
    * Marker type with no methods; rendering relies on each implementation's toString.
    */
   public interface LogEntry {
   }
}
