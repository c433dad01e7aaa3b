/*
 * Restores and records a viewer's preferred audio and subtitle tracks for an attached VideoPlayer.
 * Attaching a player either restores at once, if it is already playing, or waits for the ready
 * state and then restores after a short delay on the main-thread handler. restoreTracks reads
 * saved preferences from PlayerSettingsStore, loads and caches track lists per type in
 * tracksByType, picks the best match for each type and selects it on the main thread. selectTrack
 * applies a choice and writes it back to the store. A type's tracks must already be cached for
 * selectTrack to find and save the chosen track.
 */
package tv.accedo.one.playercontrols.one

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import databinding.condition.BindingDictionaryFactory
import app.datastore.PlayerSettingsStore
import app.extensions.isLocaleTag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import tv.accedo.one.core.databinding.globalBindingContext
import tv.accedo.one.core.plugins.interfaces.VideoPlayer
import java.util.Locale

class TrackManager(context: Context) {

    companion object {
        const val RESTORE_DELAY_MS = 200L
    }

    var player: VideoPlayer? = null
        set(value) {
            // Detaching from the old player and clearing the cache keeps lists from earlier media
            // from being reused. A player that is already playing gets an immediate restore and no
            // listener, so later ready callbacks from it trigger nothing.
            field?.removeListener(playerListener)
            field = value
            tracksByType.clear()

            if (field?.isPlaying == true) {
                restoreTracks()
            } else {
                field?.addListener(playerListener)
            }
        }

    internal var controlsProperties: OnePlayerControlsProperties = OnePlayerControlsProperties()

    private val offLabel: String = globalBindingContext.translate("player.cc.off", "Off")
    private val unknownLabel: String = globalBindingContext.translate("player.cc.unknown", "Unknown")

    private val trackSelector = PlayerSettingsStore(context)
    /**
     * Keyed by track type (1 audio, 3 text). It is filled by loadTracks, read by selectTrack and
     * restoreTracks, and touched on the main thread.
     */
    private val tracksByType = SparseArray<List<VideoPlayer.TrackFormat>>()

    // text track that stands for subtitles switched off
    private val offTrackFormat by lazy {
        // Index -1 and id "internal/off" are what selectTrack checks to clear the saved subtitle
        // preference instead of storing one.
        VideoPlayer.TrackFormat(
            -1,
            "internal/off",
            3,
            "EN",
            offLabel
        )
    }

    private val handler = Handler(Looper.getMainLooper())
    private val readyRunnable = Runnable {
        Logger.info("Player is ready, finding preferred tracks to restore if it's possible.")
        restoreTracks()

        player?.view?.post(RestoreTracksRunnable(this))
    }

    private val playerListener = object : VideoPlayer.PlayerListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            if (playWhenReady) {
                // 3: ready
                if (playbackState == 3) {
                    // 1: audio, 3: text
                    if (hasTrackType(1) || hasTrackType(3)) {
                        // Removing before posting collapses ready callbacks that arrive within
                        // RESTORE_DELAY_MS into a single restore.
                        handler.removeCallbacks(readyRunnable)
                        handler.postDelayed(readyRunnable, RESTORE_DELAY_MS)
                    }
                }
            }
        }
    }

    /**
     * Tries keys in a fixed order: exact id, then case-insensitive display text, then
     * case-insensitive language, then the language's display name. For example, saved ("index/2",
     * "fr", "French") skips the id check, since positional ids are not compared, and matches a
     * track shown as "French". Returns null when all three keys are empty or there are no tracks.
     */
    private fun findBestMatch(trackId: String, languageTag: String, label: String, tracks: List<VideoPlayer.TrackFormat>): VideoPlayer.TrackFormat? {
        Logger.info("Track count: ${tracks.size}, finding good match for: $trackId, $languageTag, $label")
        if (trackId.isEmpty() && languageTag.isEmpty() && label.isEmpty()) return null
        if (tracks.isEmpty()) return null

        var selected: VideoPlayer.TrackFormat? = null
        // check if the track id matches
        if (!trackId.startsWith("index/")) {
            selected = tracks.firstOrNull { it.id == trackId }
        }
        // check display text
        if (selected == null) {
            selected = tracks.firstOrNull { it.displayText.equals(label, true) }
        }
        // check language
        if (selected == null) {
            selected = tracks.firstOrNull { it.language.equals(languageTag, true) }
        }
        // check display name of the language
        if (selected == null) {
            // Uses the default locale for names, so with an English default "de" gives "German".
            val mediaLanguage = Locale(languageTag).displayLanguage
            selected = tracks.firstOrNull { it.displayText == mediaLanguage }
        }
        Logger.info("Candidate track to select: $selected")
        return selected
    }

    fun getSelectedTrackIndex(trackType: Int): Int {
        return when (trackType) {
            // audio
            1 -> {
                player?.getSelectedTrack(trackType) ?: 0
            }
            // text, shifted by the "off" entry
            3 -> {
                // Adds one because loadTracks puts the off entry at position 0. A player value of
                // 0 maps to 1, and -1 maps to 0, the off entry.
                player?.getSelectedTrack(trackType)?.plus(1) ?: 0
            }
            else -> player?.getSelectedTrack(trackType) ?: -1
        }
    }

    /**
     * Runs on the main thread. Each label template is resolved on IO with the track bound as
     * "track". A blank result falls back to getDisplayName. This sets displayText on the returned
     * track objects themselves.
     */
    suspend fun loadTracks(trackType: Int): List<VideoPlayer.TrackFormat> = withContext(Dispatchers.Main) {
        var tracks = player?.getTracks(trackType) ?: emptyList()
        tracks.forEach {
            val label = withContext(Dispatchers.IO) {
                if (controlsProperties.trackLabelFormat.isNotBlank()) {
                    globalBindingContext.plusElement(BindingDictionaryFactory.createDictionary("track", it)).resolve(controlsProperties.trackLabelFormat)
                } else {
                    ""
                }
            }
            it.displayText = label.ifBlank {
                getDisplayName(it)
            }
        }
        // The off entry is added only when the media has text tracks. The list is cached with the
        // off entry included.
        if (tracks.isNotEmpty() && trackType == 3) {
            tracks = listOf(offTrackFormat) + tracks
        }
        tracksByType.put(trackType, tracks)
        return@withContext tracks
    }

    private fun hasTrackType(trackType: Int): Boolean {
        return (player?.getTrackCount(trackType) ?: 0) > 0
    }

    /**
     * Runs on IO in GlobalScope. The cache is read on the main thread, and an empty or missing
     * list is loaded fresh. The subtitle track is selected before the audio track.
     */
    internal fun restoreTracks() = GlobalScope.launch(Dispatchers.IO) {
        val (subtitleLanguageId, subtitleLanguageTag, subtitleLanguageName) = trackSelector.getSubtitleLanguage()

        val (audioLanguageId, audioLanguageTag, audioLanguageName) = trackSelector.getAudioLanguage()

        val subtitleTracks = withContext(Dispatchers.Main) { tracksByType.get(3) }?.takeIf { it.isNotEmpty() } ?: loadTracks(3)
        val audioTracks = withContext(Dispatchers.Main) { tracksByType.get(1) }?.takeIf { it.isNotEmpty() } ?: loadTracks(1)

        val subtitleCandidate = findBestMatch(subtitleLanguageId, subtitleLanguageTag, subtitleLanguageName, subtitleTracks)
        val audioCandidate = findBestMatch(audioLanguageId, audioLanguageTag, audioLanguageName, audioTracks)

        // select the tracks in the UI thread
        withContext(Dispatchers.Main) {
            subtitleCandidate?.let {
                selectTrack(3, it.index)
            }
            audioCandidate?.let {
                selectTrack(1, it.index)
            }
        }
    }

    fun selectTrack(trackType: Int, trackIndex: Int) {
        player?.setSelectedTrack(trackType, trackIndex)
        // The lookup is by track index, not position. If the list is not cached or the index is
        // absent, track is null and the saved preference for that type is cleared.
        val track = tracksByType[trackType]?.firstOrNull { it.index == trackIndex }
        Logger.info("Selected track: $track")
        when (trackType) {
            // text
            3 -> {
                // do not save key if it's "internal/off"
                if (track == null || track.id == "internal/off") {
                    trackSelector.clearSubtitleLanguage()
                } else {
                    trackSelector.setSubtitleLanguage(track.id, track.language, track.displayText)
                }
            }
            // audio
            1 -> {
                if (track == null) {
                    trackSelector.clearAudioLanguage()
                } else {
                    trackSelector.setAudioLanguage(track.id, track.language, track.displayText)
                }
            }
        }
    }

    private fun getDisplayName(track: VideoPlayer.TrackFormat): String {
        // Order of preference: a label that is a locale tag becomes a language name; any other
        // non-blank label is kept as is; otherwise the language tag's name is used; a blank result
        // becomes unknownLabel. For example, label "" with language "es" gives "Spanish".
        val label = when {
            track.label.isLocaleTag() -> Locale.forLanguageTag(track.label).displayLanguage
            track.label.isNotBlank() -> track.label
            track.language.isNotEmpty() -> {
                Locale.forLanguageTag(track.language).displayLanguage
            }
            else -> unknownLabel
        }.ifBlank { unknownLabel }

        val type = if (
            (track.trackType == 3) && (
                track.mimeType == "application/cea-608" ||
                track.externalSubtitle?.kind == "CLOSED_CAPTION"
                )
        ) "(CC)" else ""
        // trim drops the trailing space when there is no suffix, so a CEA-608 text track in "en"
        // gives "English (CC)" and an audio track gives just "English".
        return "$label $type".trim()
    }
}
