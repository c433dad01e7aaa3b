package app.extensions

import logging.Logger
import tv.accedo.one.core.model.content.ContentItem
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Filters the list to include items that are scheduled for the day corresponding to the
 * given [dayOffset] (0=today, -1=yesterday, 1=tomorrow).
 * Items whose check throws are logged and skipped.
 */
fun List<ContentItem>.filterScheduledOnDay(
    dayOffset: Int,
    now: Long = System.currentTimeMillis()
): List<ContentItem> {
    // Example: with dayOffset 1, an item starting tomorrow at 09:00 shifts back 86400000 ms (one
    // day) to today at 09:00 and is kept.
    val filtered: MutableList<ContentItem> = mutableListOf()
    forEach { item ->
        try {
            // Shift the item's start back by the offset in days and compare it with today
            if ((item.scheduleStartsAtEpoch - dayOffset * 86400000L).isSameDay(now)) {
                filtered.add(item)
            }
        } catch (e: Exception) {
            Logger.error(e, "Error while applying filter on scheduled content item.")
        }
    }
    return filtered
}

/**
 * Negative if the end precedes the start.
 */
val ContentItem.scheduleDuration: Long
    get() = scheduleEndsAtEpoch - scheduleStartsAtEpoch

/**
 * Strict comparison: an item ending exactly at currentTimestamp has not yet ended.
 */
fun ContentItem.hasEndedBefore(currentTimestamp: Long): Boolean =
    scheduleEndsAtEpoch < currentTimestamp

fun ContentItem.isCurrentlyAiring(): Boolean {
    val start = scheduleStartsAtEpoch
    val end = scheduleEndsAtEpoch
    val now = System.currentTimeMillis()
    // Half-open interval: start is inclusive and end is exclusive, so back-to-back items never
    // both air at the boundary millisecond.
    return start <= now && now < end
}

/**
 * Same half-open rule as isCurrentlyAiring, but against a caller-supplied time.
 */
fun ContentItem.isAiringAt(currentTimestamp: Long): Boolean =
    currentTimestamp < scheduleEndsAtEpoch && scheduleStartsAtEpoch <= currentTimestamp

/**
 * Creates a [SimpleDateFormat] for UTC timestamps (yyyy-MM-dd'T'HH:mm:ss'Z').
 * The returned format always parses and formats using the UTC timezone.
 */
fun createUtcDateFormat(): SimpleDateFormat =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
        // Each call builds a new instance, because SimpleDateFormat must not be shared across
        // threads.
        timeZone = TimeZone.getTimeZone("UTC")
    }

/**
 * Creates a [SimpleDateFormat] for UTC hour-level timestamps (yyyy-MM-dd'T'HH:00:00'Z'),
 * which writes minutes and seconds as zero.
 * The returned format always parses and formats using the UTC timezone.
 */
fun createHourlyUtcDateFormat(): SimpleDateFormat =
    SimpleDateFormat("yyyy-MM-dd'T'HH:00:00'Z'", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }
