package app.schedule

import android.content.Context
import java.text.DateFormatSymbols
import java.util.Calendar

/**
 * Weekday names in the device's language, in the order Sunday to Saturday, so a day's value is its
 * index in the list.
 */
class DayParser private constructor(private val dayNames: List<String>) {

    fun getDayName(day: Int): String = dayNames[day]

    fun formatDay(day: Int): String = getDayName(day)

    fun indexOfDay(day: Int): Int = day

    /** The value of a day by its name; -1 for an unknown name. */
    fun getDayValue(dayName: String): Int = dayNames.indexOf(dayName)

    companion object {
        @JvmStatic
        fun getDayNames(context: Context): List<String> {
            val weekdays = DateFormatSymbols.getInstance(context.resources.configuration.locales[0]).weekdays
            // DateFormatSymbols keeps index 0 empty and Sunday at Calendar.SUNDAY (1).
            return (Calendar.SUNDAY..Calendar.SATURDAY).map { weekdays[it] }
        }

        @JvmStatic
        fun from(context: Context): DayParser = DayParser(getDayNames(context))

        @JvmStatic
        fun create(context: Context): DayParser = from(context)

        /** Today's day value. */
        @JvmStatic
        fun currentDay(context: Context): Int = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1
    }
}
