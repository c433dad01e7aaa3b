/*
 * Wraps a content record, held as a HashMap of field names to nested maps, lists and plain values,
 * and exposes typed read-only properties that walk a fixed path into that data on every read.
 * Nothing is cached, so changes to the map show in the next read. Mismatched casts give null,
 * while type and id fall back to an empty string and the schedule epochs to 0.
 */
package tv.accedo.one.core.model.content

import app.extensions.createUtcDateFormat
import databinding.condition.ScopedBindingDictionary
import kotlinx.serialization.Serializable
import logging.Logger

@Serializable(with = ContentItemSerializer::class)
class ContentItem() : HashMap<String, Any?>(), ScopedBindingDictionary {

    override val rootKey: String = "item"
    /**
     * The item is its own dictionary, so every property below reads this map's entries directly.
     */
    override val dictionary: ContentItem = this

    val description: String?
        get() = dictionary["description"] as? String
    /**
     * Numeric fields go through toString and toInt, so a number or numeric text both work, but
     * text that is not a plain integer, such as 3.0, makes toInt throw.
     */
    val episodeNumber: Int?
        get() = get(dictionary["episode"], "number")?.toString()?.toInt()
    /**
     * Takes the url of the first entry under images.poster.portrait; the still and thumbnail
     * properties use the same shape with other keys.
     */
    val imagePoster: Any?
        get() = get(get(get(get(dictionary["images"], "poster"), "portrait"), 0), "url")
    val imageStill: Any?
        get() = get(get(get(get(dictionary["images"], "still"), "landscape"), 0), "url")
    val imageThumbnail: Any?
        get() = get(get(get(get(dictionary["images"], "thumbnail"), "portrait"), 0), "url")
    /**
     * Always yields a Progress: without video.watched.progress it uses the default constructor,
     * and any field there that is missing or not exactly Int or Boolean becomes 0 or false.
     */
    val progress: PlaybackDescriptor.Watched.Progress
        get() {
            val progressDictionary = get(get(dictionary["video"], "watched"), "progress")
            return if (progressDictionary != null) {
                PlaybackDescriptor.Watched.Progress(
                    get(progressDictionary, "percentage") as? Int ?: 0,
                    get(progressDictionary, "seconds") as? Int ?: 0,
                    get(progressDictionary, "finished") as? Boolean ?: false
                )
            } else {
                PlaybackDescriptor.Watched.Progress()
            }
        }
    val refsNext: String?
        get() = get(dictionary["refs"], "next") as? String
    val refsShare: String?
        get() = get(dictionary["refs"], "share") as? String
    val scheduleEndsAt: String?
        get() = get(dictionary["schedule"], "endsAt") as? String
    val scheduleEndsAtEpoch: Long
        get() {
            // Epoch seconds win over the date text: endsAtEpoch 1700000000 gives 1700000000000 ms;
            // text that toLongOrNull rejects falls through to parsing endsAt.
            val epochSeconds = get(dictionary["schedule"], "endsAtEpoch")?.toString()?.toLongOrNull()
            if (epochSeconds != null) {
                // Epoch values are given in seconds, the result is in milliseconds
                return epochSeconds * 1000L
            }

            return scheduleEndsAt?.toEpoch() ?: 0
        }
    val scheduleStartsAt: String?
        get() = get(dictionary["schedule"], "startsAt") as? String
    val scheduleStartsAtEpoch: Long
        get() {
            val epochSeconds = get(dictionary["schedule"], "startsAtEpoch")?.toString()?.toLongOrNull()
            if (epochSeconds != null) {
                return epochSeconds * 1000L
            }

            return scheduleStartsAt?.toEpoch() ?: 0
        }
    val seasonEpisodeCount: Int?
        get() = get(dictionary["season"], "episodeCount")?.toString()?.toInt()
    val seasonNumber: Int?
        get() = get(dictionary["season"], "number")?.toString()?.toInt()
    val showSeasonCount: Int?
        get() = get(dictionary["show"], "seasonCount")?.toString()?.toInt()
    val subtype: String?
        get() = dictionary["subtype"] as? String
    val title: String?
        get() = dictionary["title"] as? String
    val tvShowId: String?
        get() = get(dictionary["tvShow"], "id") as? String
    val tvShowSeasonSeasonNumber: Int?
        get() = get(get(dictionary["tvShowSeason"], "season"), "number")?.toString()?.toInt()
    val tvShowTitle: String?
        get() = get(dictionary["tvShow"], "title") as? String
    /**
     * A missing or non-text type gives an empty string instead of null; id does the same.
     */
    val type: String
        get() = dictionary["type"] as? String ?: ""
    val videoDuration: Int?
        get() = get(dictionary["video"], "duration")?.toString()?.toInt()
    val videoEntitlementTags: List<String>?
        get() = get(dictionary["video"], "entitlementTags") as? List<String>
    val videoPlayback: String?
        get() = get(dictionary["video"], "playback") as? String
    val videoWatchedDate: String?
        get() = get(get(dictionary["video"], "watched"), "date") as? String
    val videoWatchedProgressPercentage: Int?
        get() = get(get(get(dictionary["video"], "watched"), "progress"), "percentage")?.toString()?.toInt()
    /**
     * Unlike the percentage, seconds come back as the value's text, unconverted.
     */
    val videoWatchedProgressSeconds: String?
        get() = get(get(get(dictionary["video"], "watched"), "progress"), "seconds")?.toString()
    val id: String
        get() = dictionary["id"] as? String ?: ""

    /**
     * Copies only the top-level entries; nested maps and lists stay shared with contentMap.
     */
    constructor(contentMap: Map<String, Any?>) : this() {
        putAll(contentMap)
    }

    companion object {
        /**
         * A parse failure is logged and, like a null parse result, returns 0, the same value the
         * epoch properties use for no date.
         */
        private fun String.toEpoch(): Long {
            try {
                return createUtcDateFormat().parse(this)?.time ?: 0
            } catch (e: Exception) {
                Logger.e(e, "Error while parsing date: $this")
            }

            return 0L
        }

        const val SUBTYPE_GENERIC: String = "GENERIC"
        const val SUBTYPE_LIVE_PROGRAM: String = "LIVE_PROGRAM"
        const val SUBTYPE_VIDEO: String = "VIDEO"
        const val SUBTYPE_LIVE_CHANNEL: String = "LIVE_CHANNEL"
        const val SUBTYPE_TV_SHOW_SEASON: String = "TV_SHOW_SEASON"
        const val SUBTYPE_TV_SHOW: String = "TV_SHOW"
        const val SUBTYPE_TV_SHOW_EPISODE: String = "TV_SHOW_EPISODE"
        const val TYPE_COLLECTION: String = "COLLECTION"
        const val TYPE_ITEM: String = "ITEM"

        /**
         * A null subtype is never contained, so items without one are not live.
         */
        val LIVE_SUBTYPES: Set<String> = linkedSetOf(SUBTYPE_LIVE_CHANNEL, SUBTYPE_LIVE_PROGRAM)
    }

    fun isLive(): Boolean = LIVE_SUBTYPES.contains(subtype)

}
