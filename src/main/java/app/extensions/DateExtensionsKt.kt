/*
 * Extension helpers that shift or overwrite one field of a Date through a fresh default-zone
 * Calendar and return a new Date, plus a calendar-day comparison for epoch millis; the UTC
 * variants apply the field in UTC.
 */
package app.extensions

import java.util.Calendar
import java.util.Calendar.DAY_OF_MONTH
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR
import java.util.Date
import java.util.TimeZone

/**
 * A fixed length of 86,400,000 ms, which ignores 23- or 25-hour daylight-saving days.
 */
const val MILLIS_PER_DAY = 24L * 60L * 60L * 1000L

fun Date.addDays(daysToAdd: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(Calendar.DAY_OF_MONTH, daysToAdd)
    return calendar.time
}

fun Date.addHours(hoursToAdd: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    // Adding to the 12-hour HOUR field still moves the instant by whole hours, carrying into AM/PM
    // and the date: 11 PM plus 3 gives 2 AM the next day.
    calendar.add(Calendar.HOUR, hoursToAdd)
    return calendar.time
}

fun Date.addMinutes(minutesToAdd: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(Calendar.MINUTE, minutesToAdd)
    return calendar.time
}

/**
 * Fields are read in the default time zone, so 23:59 and 00:01 of the next day are different days.
 */
fun Long.isSameDay(now: Long = System.currentTimeMillis()): Boolean {
    val calendar = Calendar.getInstance().also { it.time = Date(this) }
    val (year, month, day) = calendar.run {
        Triple(get(YEAR), get(MONTH), get(DAY_OF_MONTH))
    }

    // The calendar is reused; the first date's fields are already held in the triple.
    calendar.time = Date(now)
    return year == calendar.get(YEAR) &&
            month == calendar.get(MONTH) &&
            day == calendar.get(DAY_OF_MONTH)
}

fun Date.withUtcHour(hour: Int): Date {
    val calendar = Calendar.getInstance()
    // Setting the zone before the time applies the hour in UTC: 10:00 at UTC+2 is 08:00 UTC, and
    // an hour of 0 gives 02:00 local.
    calendar.timeZone = TimeZone.getTimeZone("UTC")
    calendar.time = this
    calendar.set(Calendar.HOUR_OF_DAY, hour)
    return calendar.time
}

fun Date.withMillisecond(millisecond: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.set(Calendar.MILLISECOND, millisecond)
    return calendar.time
}

fun Date.withMinute(minute: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.set(Calendar.MINUTE, minute)
    return calendar.time
}

fun Date.withSecond(second: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.set(Calendar.SECOND, second)
    return calendar.time
}

/**
 * Sets the hour (in UTC), minute, second and millisecond of the date to zero.
 */
fun Date.truncateToUtcDay(): Date {
    // The hour and minute are set in UTC first, and the remaining fields are then zeroed on that result.
    return withUtcHour(0)
            .withUtcMinute(0)
            .withSecond(0)
            .withMillisecond(0)
}

/**
 * This differs from a local minute only in zones with non-whole-hour offsets, such as UTC+5:30.
 */
private fun Date.withUtcMinute(minute: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.timeZone = TimeZone.getTimeZone("UTC")
    calendar.time = this
    calendar.set(Calendar.MINUTE, minute)
    return calendar.time
}
