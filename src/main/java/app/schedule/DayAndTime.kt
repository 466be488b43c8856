package app.schedule

import java.io.Serializable
import java.util.Calendar
import java.util.Locale

/**
 * A weekly time: day 0 (Sunday) to 6 (Saturday), hour and minute.
 */
data class DayAndTime(val day: Int, val hour: Int, val minute: Int) : Serializable {

    override fun toString(): String = "day=$day ${formatTime(hour, minute)}"

    companion object {
        /** The default schedule time: 18:00. */
        @JvmStatic
        fun defaultModel(): DayAndTime = DayAndTime(0, 18, 0)
    }
}

/** The weekly time of a point in time (local time zone). */
fun fromMillis(millis: Long): DayAndTime {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = millis
    return DayAndTime(calendar.get(Calendar.DAY_OF_WEEK) - 1, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
}

/** The given day at the default model's time. */
fun create(day: Int, defaultModel: DayAndTime): DayAndTime = DayAndTime(day, defaultModel.hour, defaultModel.minute)

/** "HH:mm", e.g. 9, 5 gives "09:05". */
fun formatTime(hour: Int, minute: Int): String = String.format(Locale.US, "%02d:%02d", hour, minute)
