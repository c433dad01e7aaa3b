/*
 * Keeps the Android TV Watch Next row in step with playback by reading, adding, updating and
 * deleting rows through the TvContract content provider. Every lookup goes through
 * getWatchNextPrograms, which loads all rows so callers can match on contentId in memory.
 * upsertWatchNext builds the row from the first enabled Watch Next config, whose templates are
 * evaluated against the BindingContext. It then drops older rows of the same series, using the
 * snapshot it read before writing. The synchronized methods share the object's lock, so an upsert,
 * a removal and a lookup never overlap each other.
 */
package tv.accedo.one.app.playback.features

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import androidx.core.net.toUri
import androidx.tvprovider.media.tv.TvContractCompat
import androidx.tvprovider.media.tv.WatchNextProgram
import app.extensions.getUrlFromKeyPath
import com.bloomberg.btva.R
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import timber.log.Timber
import org.json.JSONException
import org.json.JSONObject
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.model.config.S3Config
import tv.accedo.one.core.model.config.WatchNext

/**
 * Turns off lint's restricted-API check for the whole object.
 */
@SuppressLint("RestrictedApi")
object WatchNextUtils{

    /**
     * Reads every Watch Next row in the standard projection, with no filter or sort.
     */
    fun getWatchNextPrograms(context: Context): List<WatchNextProgram> {
        val programs = mutableListOf<WatchNextProgram>()
        val resolver = context.contentResolver

        try {
            // A null cursor gives an empty list; a failure part way through returns the rows
            // already read.
            resolver.query(
                TvContractCompat.WatchNextPrograms.CONTENT_URI,
                WatchNextProgram.PROJECTION,
                null,
                null,
                null
            )?.let { cursor ->
                if (cursor.moveToFirst()) {
                    // moveToFirst returning false means an empty table, so the loop is skipped.
                    while (!cursor.isAfterLast) {
                        programs.add(WatchNextProgram.fromCursor(cursor))
                        cursor.moveToNext()
                    }
                }
                cursor.close()
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to perform getWatchNextPrograms()")
        }

        return programs
    }

    /**
     * Needs a positive duration and a non-negative position, and writes at most one row per
     * contentId.
     */
    @Synchronized
    fun upsertWatchNext(
        context: Context,
        bindingContext: BindingContext,
        configs: S3Config,
        durationMillis: Int,
        playbackPositionMillis: Int,
        internalPlayBackStateFlag: Int = 0,
    ) {
        try {

            // A position of 0 passes, but a duration of 0 is rejected, e.g. (0, 0) returns before
            // any provider access.
            if (playbackPositionMillis < 0 || durationMillis <= 0) {
                Timber.d("The Watch Next item may have invalid duration ($durationMillis) or playback position ($playbackPositionMillis).")
                return
            }

            // When no config is enabled, the default Properties templates are still evaluated, so
            // an upsert can still happen.
            val watchNextConfig = configs.features.watchNext.firstOrNull { it.enabled == true }
            val properties = watchNextConfig?.properties ?: WatchNext.Properties()
            val contentId = bindingContext.evaluate(properties.itemId)
            // Any subtype not listed, including an empty result, falls back to TYPE_CLIP.
            val type = when (bindingContext.evaluate(properties.subType)) {
                "VIDEO" -> TvContractCompat.PreviewProgramColumns.TYPE_MOVIE
                "LIVE_CHANNEL" -> TvContractCompat.PreviewProgramColumns.TYPE_CHANNEL
                "TV_SHOW" -> TvContractCompat.PreviewProgramColumns.TYPE_TV_SERIES
                "TV_SHOW_EPISODE" -> TvContractCompat.PreviewProgramColumns.TYPE_TV_EPISODE
                else -> TvContractCompat.PreviewProgramColumns.TYPE_CLIP
            }
            val seriesId = bindingContext.evaluate(properties.seriesId)
            val seasonTitle = bindingContext.evaluate(properties.seasonTitle)
            // Maps an empty or non-numeric value to -1, e.g. "3" gives 3, while "" and "S3" give
            // -1.
            val seasonNumber = bindingContext.evaluate(properties.seasonNumber).let {
                try {
                    if (it.isNotEmpty()) {
                        it.toInt()
                    } else -1
                } catch (e: Exception) {
                    Timber.e("Parsing the season number has failed: $it")
                    -1
                }
            }
            // This snapshot is taken before the write, so the row inserted below is never in it
            // and can't be deleted by the series cleanup.
            val watchNextPrograms = getWatchNextPrograms(context)

            var watchNextProgram: WatchNextProgram? = null
            val watchNextProgramId = watchNextPrograms.find { it.contentId == contentId }
            // Building from the existing row carries over its stored fields, and only the fields
            // set below are overwritten.
            val watchNextProgramBuilder = if (watchNextProgramId == null) WatchNextProgram.Builder() else {
                watchNextProgram = watchNextProgramId
                WatchNextProgram.Builder(watchNextProgramId)
            }
            watchNextProgramBuilder.setContentId(contentId)
            watchNextProgramBuilder.setType(type)
            watchNextProgramBuilder.setTitle(bindingContext.evaluate(properties.title))
            watchNextProgramBuilder.setDescription(bindingContext.evaluate(properties.description))
            watchNextProgramBuilder.setPosterArtUri(
                bindingContext.getUrlFromKeyPath(properties.posterImage).toUri()
            )
            watchNextProgramBuilder.setPosterArtAspectRatio(
                TvContractCompat.PreviewProgramColumns.ASPECT_RATIO_16_9
            )
            watchNextProgramBuilder.setReleaseDate(
                bindingContext.evaluate(properties.releaseDate)
            )
            watchNextProgramBuilder.setDurationMillis(durationMillis)
            watchNextProgramBuilder.setLastPlaybackPositionMillis(playbackPositionMillis)

            // Season data is written only for TV episodes, so other types keep whatever the copied
            // row or the defaults hold.
            if (type == TvContractCompat.PreviewProgramColumns.TYPE_TV_EPISODE) {
                watchNextProgramBuilder.setEpisodeNumber(0)
                watchNextProgramBuilder.setSeasonNumber(seasonNumber)
                watchNextProgramBuilder.setSeasonTitle(seasonTitle)
            }

            watchNextProgramBuilder.setLastEngagementTimeUtcMillis(System.currentTimeMillis())
            // Keeps the caller's playback-state flag, which is 0 unless one is passed.
            watchNextProgramBuilder.setInternalProviderFlag1(internalPlayBackStateFlag.toLong())
            // Builds the deep link from the app scheme string resource and a path made from the
            // item's type and id.
            watchNextProgramBuilder.setIntentUri(Uri.Builder()
                .scheme(context.getString(R.string.deeplink_appscheme))
                .appendEncodedPath(
                   bindingContext.evaluate("playback/{{item.type | downcase}}/{{item.id}}")
                )
                .build()
            )
            // The series id is kept so other episodes of the same series can be found later
            val internalProviderData =
                buildJsonObject {
                    put("seriesId", seriesId)
                }.toString().toByteArray()

            // Stored as the bytes of a JSON object such as {"seriesId":"s1"}, which the series
            // filter below parses back with JSONObject.
            watchNextProgramBuilder.setInternalProviderData(internalProviderData)

            val watchNextProgramData = watchNextProgramBuilder.build()
            // The provider row id comes from the matched existing program, so an update targets
            // exactly that row.
            watchNextProgram?.apply {
                context.contentResolver.update(
                    TvContractCompat.buildWatchNextProgramUri(id),
                    watchNextProgramData.toContentValues(),
                    null,
                    null
                )
                Timber.d("Updated program in watch next row: $watchNextProgramData")
            } ?: run {
                // Only IllegalArgumentException is handled here; any other insert failure reaches
                // the outer catch.
                try {
                    context.contentResolver.insert(
                        TvContractCompat.WatchNextPrograms.CONTENT_URI,
                        watchNextProgramData.toContentValues()
                    )
                    Timber.d("Added program to watch next row: $watchNextProgramData")
                } catch (e: IllegalArgumentException) {
                    Timber.e("Unable to add program to watch next row")
                }
            }

            // An empty series id skips the cleanup, so non-series items never remove other rows.
            if (seriesId.isNotEmpty()) {
                Timber.d("Checking if any episode from the same series exist (id: $seriesId).")

                // Keeps rows with a different contentId whose stored seriesId equals this one.
                // Rows with no data, bad JSON or no seriesId key (getString throws JSONException)
                // are left in place.
                val sameSeriesEpisodes = watchNextPrograms.filter {
                    if (it.contentId != watchNextProgramData.contentId) {
                        val internalProviderData = it.internalProviderDataByteArray
                        if (internalProviderData == null || internalProviderData.isEmpty()) {
                            return@filter false
                        }
                        val result =  String(internalProviderData)
                        if (result.isEmpty()) {
                            return@filter false
                        }
                        val seriesIdRet = try {
                            JSONObject(result).getString("seriesId")
                        } catch (e: JSONException) {
                            Timber.e("Internal provider data parse has failed.")
                            return@filter false
                        }
                        return@filter seriesIdRet == seriesId
                    } else {
                        return@filter false
                    }
                }
                sameSeriesEpisodes.forEach {
                    Timber.d("Episode from same series found. Removing the other episode (${it.title}) from the same series ($seriesId).")
                    val uri = TvContractCompat.buildWatchNextProgramUri(it.id)
                    val deleted = context.contentResolver.delete(uri, null, null)
                    // Success is logged only for a count of exactly 1; other counts pass silently.
                    if (deleted == 1) {
                        Timber.d("Content successfully removed from watch next")
                    }
                }
            }
        } catch (e: Exception) {
            // Logs the item id in quotes so an empty id still shows up in the message.
            Timber.e(
                e,
                "Failed to perform upsertWatchNext() for item: ${bindingContext.evaluate("'{{item.id}}'", "''")}"
            )
        }
    }

    /**
     * Finds the row by contentId and then deletes it by its provider row id, because the delete
     * URI needs that id.
     */
    @Synchronized
    fun removeFromWatchNext(context: Context, mediaId: String) {
        try {
            Timber.d("Removing content from watch next: $mediaId")
            val program =
                getWatchNextPrograms(context).find { it.contentId == mediaId }
            program?.let {
                val uri = TvContractCompat.buildWatchNextProgramUri(it.id)
                val deletedRowsCount = context.contentResolver.delete(uri, null, null)
                if (deletedRowsCount == 1) {
                    Timber.d("Content successfully removed from watch next")
                }
            } ?: run {
                // A missing row is only logged; nothing is thrown back to the caller.
                Timber.e("No program found in Watch Next with content Id: $mediaId")
            }
        } catch (e: Exception) {
            Timber.e(e, "Failed to perform removeFromWatchNext($mediaId)")
        }
    }

    /**
     * Returns true when the position is past 120000 ms or at least 3% of the duration. For a
     * 3600000 ms item, 3% is 108000 ms, so 110000 ms passes by percent even though it is under
     * 120000 ms.
     */
    fun shouldSavePosition(positionMillis: Long, durationMillis: Long): Boolean {
        val is3MinutePlayed = positionMillis > 1000 * 60 * 2
        val is3PercentPlayed = positionMillis >= durationMillis * 0.03
        return is3MinutePlayed || is3PercentPlayed
    }

    /**
     * Resolves contentId the same way upsertWatchNext does, so both methods match the same row.
     */
    @Synchronized
    fun findWatchNextProgram(
        context: Context,
        bindingContext: BindingContext,
        configs: S3Config
    ): WatchNextProgram? {
        val watchNextConfig = configs.features.watchNext.firstOrNull { it.enabled == true }
        val properties = watchNextConfig?.properties ?: WatchNext.Properties()
        val contentId = bindingContext.evaluate(properties.itemId)
        // A failed query gives an empty list, so the result is then null and not an exception.
        return getWatchNextPrograms(context).find { it.contentId == contentId }
    }
}
