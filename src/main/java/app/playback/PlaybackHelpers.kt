/*
 * Helpers around playback that bind a content item's title, episode metadata and image into views,
 * pick which content item a playback item refers to, work out resume positions and the watched
 * status, and build ad metadata. Positions move between stream time and content time through the
 * first PlaybackTimeConverter among the player's video ads, and pass through unchanged when there
 * is none. resolveWatchedStatus relies on both conversions so that its markers, given in content
 * seconds, can be compared with the player's position.
 */
package app.playback

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.platform.PlaybackTimeConverter
import app.playback2.PlaybackItem
import app.extensions.getParentalGuidanceRating
import app.extensions.getUrlFromKeyPath
import app.extensions.isTvNotFireTv
import app.plugins.PluginFactory
import databinding.condition.BindingDictionaryFactory
import tv.accedo.one.app.playback.features.WatchNextUtils
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.imageloader.ResourceLoader
import tv.accedo.one.core.model.config.S3Config
import tv.accedo.one.core.model.content.ContentItem
import tv.accedo.one.core.model.content.PlaybackDescriptor
import tv.accedo.one.core.plugins.interfaces.VideoAds

/**
 * The metadata view is only made visible and filled when both season and episode numbers are set;
 * otherwise its visibility and text are left as they were.
 */
fun ContentItem.bind(
    titleTextView: TextView,
    imageView: ImageView,
    imageUrlPath: String,
    metadataTextView: TextView
) {
    val bindingContext = BindingDictionaryFactory.createBindingContext(this)
    // An episode shows its show's title instead of its own.
    titleTextView.text =
        if (this.dictionary["subtype"] == "TV_SHOW_EPISODE") this.tvShowTitle else this.title

    val season = this.tvShowSeasonSeasonNumber
    val episode = this.episodeNumber
    if (season != null && episode != null) {
        metadataTextView.visibility = View.VISIBLE
        metadataTextView.text =
            bindingContext.translate("bingeWatching.episode.metadata")
    }
    // imageUrlPath is resolved through the binding context built from this item before the image
    // is loaded.
    ResourceLoader.loadImage(imageView, bindingContext.getUrlFromKeyPath(imageUrlPath))
}

/**
 * Prefers the item actually played when set, and falls back to the requested content item.
 */
internal fun PlaybackItem.resolveContentItem(): ContentItem =
    contentItemPlayed ?: contentItem

/**
 * Finished progress restarts from 0; otherwise seconds become milliseconds, so 90 s gives 90000.
 */
internal fun PlaybackDescriptor.Watched.resumePosition(): Long =
    if (progress.finished) 0L else progress.seconds * 1000L

@SuppressLint("RestrictedApi")
fun resolveResumePositionMs(context: Context, s3Config: S3Config, bindingContext: BindingContext): Long {
    // Resuming playback is only supported on TV devices other than Fire TV.
    if (!context.isTvNotFireTv()) {
        return 0
    }

    // With no matching Watch Next program there is nothing to resume, so playback starts at 0.
    val programForContent =
        WatchNextUtils.findWatchNextProgram(context, bindingContext, s3Config)
            ?: return 0

    val progress = programForContent.lastPlaybackPositionMillis.toLong()
    // Near-complete or invalid positions are turned into 0 by clampProgressMs.
    return clampProgressMs(programForContent.durationMillis.toLong(), progress)
}

fun PluginFactory.Player?.resolveWatchedStatus(
    markers: PlaybackDescriptor.Markers?
): Boolean {
    if (this == null) {
        return false
    }
    val duration = videoPlayer.duration
    // A duration of 1 or less counts as not watched.
    if (duration <= 1) {
        return false
    }

    // Whole seconds of stream time, truncated, so 1200500 ms gives 1200.
    val currentPos = videoPlayer.currentPosition / 1000
    // Falls back to the end marker, then to the full content duration.
    val maxPos = markers?.fullyWatched ?: markers?.end ?: toContentTimeSeconds(duration.toLong())
    // Content seconds go to milliseconds, are converted to stream time and truncated to seconds,
    // so they match currentPos. With no converter, fullyWatched 1200 gives 1200 and a position of
    // 1200 s counts as watched.
    return currentPos >= toStreamTimeSeconds(maxPos.toLong() * 1000)
}

// Progress at or beyond 99% of the duration counts as no resumable progress.
fun clampProgressMs(durationMillis: Long, progressMillis: Long): Long {
    return if (durationMillis <= 0 || progressMillis <= 0 || progressMillis >= durationMillis * 0.99) 0L else progressMillis
}

fun PlaybackItem.toVideoItem(progress: Long): VideoAds.MediaMetadata {
    // The lookups below read "item." keys from ThemeBindings combined with the resolved content
    // item.
    val bindingContext = ThemeBindings.plusElement(resolveContentItem())
    val parentalRatings = bindingContext.lookupOrDefault<List<Map<String, String>>?>(
        "item.video.parentalRatings", null
    ) ?: emptyList()
    val contentItem = resolveContentItem()
    // Missing values become an empty title or guidance, a duration of 0 or empty genres; the
    // guidance is the second value of the pair that getParentalGuidanceRating returns.
    return VideoAds.MediaMetadata(
        id = contentItem.id,
        title = contentItem.title ?: "",
        duration = bindingContext.lookupOrDefault<Int?>("item.video.duration", null) ?: 0,
        parentalGuidance = parentalRatings.getParentalGuidanceRating()?.second ?: "",
        genres = bindingContext.lookupOrDefault<List<String>?>("item.genres", null) ?: emptyList(),
        progress = progress,
        contentItem = contentItem,
        advertisements = this.playbackInfo.advertisements
    )
}

/**
 * A null player gives 0 here, whereas toStreamTimeMillis returns the input unchanged; division
 * truncates, so 1999 ms gives 1.
 */
internal fun PluginFactory.Player?.toStreamTimeSeconds(contentPositionMillis: Long) =
    if (this != null) (toStreamTimeMillis(contentPositionMillis) / 1000).toInt() else 0

/**
 * Only the first PlaybackTimeConverter among the video ads is used.
 */
internal fun PluginFactory.Player?.toStreamTimeMillis(contentPositionMillis: Long) =
    this?.videoAds?.filterIsInstance<PlaybackTimeConverter>()?.firstOrNull()?.getStreamTimeMillis(contentPositionMillis) ?: contentPositionMillis

internal fun PluginFactory.Player?.toContentTimeSeconds(streamPositionMillis: Long) =
    if (this != null) (toContentTimeMillis(streamPositionMillis) / 1000).toInt() else 0

internal fun PluginFactory.Player?.toContentTimeMillis(streamPositionMillis: Long) =
    this?.videoAds?.filterIsInstance<PlaybackTimeConverter>()?.firstOrNull()?.getContentTimeMillis(streamPositionMillis) ?: streamPositionMillis
