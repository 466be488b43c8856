/*
 * Static setter that assigns a SummaryManager to DayTimePickerDialog's scheduleManager, which
 * confirmSelection schedules through.
 */
package app.ui.screens;


import app.summary.SummaryManager;

public final class DayTimePickerDialogInjector {
  public static void injectRepository(DayTimePickerDialog instance,
      SummaryManager repository) {
    instance.scheduleManager = repository;
  }
}
