/*
 * Helpers that resolve content items and playback data through the content and playback
 * repositories. fetchAll requests every page of a paginated call and merges them into one
 * response. findContentItemByParams goes from a show's feed to the matching season, then to that
 * season's feed and the matching episode. getPlaybackDescriptorWithContentItem uses either that
 * episode lookup or a direct item fetch, asks the playback repository for a descriptor and
 * combines both into a PlaybackItem. The feed lookups catch exceptions and return them as
 * ServiceResult.Error, while fetchAll lets exceptions from its call propagate.
 */
package app.playback2

import app.extensions.hasSeasonOrEpisode
import logging.Logger
import app.remote.api.NetworkException
import app.remote.api.ServiceResult
import app.remote.api.unwrapOrThrow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.accedo.one.core.model.ItemSearchParams
import tv.accedo.one.core.model.content.ContentItem
import tv.accedo.one.core.model.content.PaginatedResponse

// Requests pages of 50 items until the last one and merges their data into a single response.
suspend fun fetchAll(call: suspend (page: Int, pageSize: Int) -> PaginatedResponse): PaginatedResponse {
    // Page numbers start at 1 and the counter is post-incremented, so the next request asks for
    // page 2.
    var count = 1
    val aggregateList = mutableListOf<ContentItem>()
    // The first page is fetched before the loop so each pass works on a response that is already
    // loaded; an exception from call propagates and discards the pages gathered so far.
    var response = call.invoke(count++, 50)
    while (true) {
        val meta = response.meta
        val collection = response.collection
        val pageInfo = response.pageInfo
        aggregateList += response.data
        // Example: pages of 50, 50 and 10 items, with hasMore false on the third, give one
        // response of 110 items whose meta, collection and pageInfo come from the third page.
        if (!response.pageInfo.hasMore) {
            return PaginatedResponse(
                meta = meta,
                collection = collection,
                data = aggregateList,
                pageInfo = pageInfo
            )
        }
        response = call.invoke(count++, 50)
    }
}

suspend fun ContentRepository.findContentItemByParams(
    id: String,
    params: ItemSearchParams
): ServiceResult<ContentItem> {
    // First step: look in the feed of id for a season entry whose seasonNumber equals
    // params.season.
    val season = try {
        fetchFeed(id)
            .unwrapOrThrow()
            .data
            .firstOrNull { it.subtype == "TV_SHOW_SEASON" && it.seasonNumber == params.season }
    } catch (e: NetworkException) {
        Logger.warn(e, "Season S${params.season} wasn't found due to network response.")
        // A network failure keeps the exception's code and wraps its cause, while any other
        // exception is wrapped whole and carries no code.
        return ServiceResult.Error(code = e.code, reason = ApiException(e.cause))
    } catch (e: Exception) {
        Logger.warn(e, "Season S${params.season} wasn't found due to ${e.message}.")
        return ServiceResult.Error(reason = ApiException(e))
    }
    // A feed that loads but has no matching season still yields an Error, with an ApiException
    // that has no cause.
    if (season == null) {
        Logger.warn("Season S${params.season} wasn't found.")
        return ServiceResult.Error(reason = ApiException())
    }
    // Second step: search only the chosen season's own feed, so the episode number is matched
    // within that season.
    val episode = try {
        fetchFeed(season.id)
            .unwrapOrThrow()
            .data
            .firstOrNull { it.subtype == "TV_SHOW_EPISODE" && it.episodeNumber == params.episode }
    } catch (e: NetworkException) {
        Logger.warn(e, "Episode E${params.episode} wasn't found in S{${season.seasonNumber}} (${season.id}) due to network response.")
        // Episode-stage failures use PageException where the season stage used ApiException, so
        // the type of the reason shows which lookup failed.
        return ServiceResult.Error(code = e.code, reason = PageException(e.cause))
    } catch (e: Exception) {
        Logger.warn(e, "Episode E${params.episode} wasn't found in S{${season.seasonNumber}} (${season.id}) due to ${e.message}.")
        return ServiceResult.Error(reason = PageException(e))
    }
    return if (episode == null) {
        Logger.warn("Episode E${params.episode} wasn't found in S{${season.seasonNumber}} (${season.id}).")
        ServiceResult.Error(reason = PageException())
    } else {
        ServiceResult.Success(data = episode)
    }
}

suspend fun ContentRepository.getPlaybackDescriptorWithContentItem(
    playbackRepository: PlaybackRepository,
    id: String,
    type: String,
    params: ItemSearchParams? = null
): ServiceResult<PlaybackItem> = withContext(Dispatchers.IO) {
    // The season/episode lookup runs only for a COLLECTION type, in any letter case, with params
    // that name a season or episode; everything else is fetched directly by id and type.
    val itemServiceResult = if ("COLLECTION".equals(type, ignoreCase = true) && params != null && params.hasSeasonOrEpisode()) {
        findContentItemByParams(id, params)
    } else {
        getItem(id, type)
    }
    return@withContext when (itemServiceResult) {
        is ServiceResult.Error -> ServiceResult.Error(code = itemServiceResult.code, reason = itemServiceResult.reason)
        is ServiceResult.Success -> {
            val contentItem = itemServiceResult.data
            // A missing videoPlayback reference is passed on as an empty string rather than
            // skipped.
            val descriptorServiceResult = playbackRepository.getPlaybackDescriptor(contentItem.videoPlayback.orEmpty())
            // A descriptor error still carries the resolved content item as its subject.
            when (descriptorServiceResult) {
                is ServiceResult.Error -> ServiceResult.Error(
                    code = descriptorServiceResult.code,
                    reason = descriptorServiceResult.reason,
                    subject = contentItem
                )
                is ServiceResult.Success -> {
                    val descriptor = descriptorServiceResult.data
                    var descriptorContentItem: ContentItem? = null
                    // Only for a COLLECTION item is the item at the descriptor's self reference
                    // fetched; if that fetch fails, contentItemPlayed stays null and the result is
                    // still Success.
                    if ("COLLECTION".equals(contentItem.type, ignoreCase = true)) {
                        val descriptorContentItemServiceResult = getItemByUrl(descriptor.refs.self)
                        if (descriptorContentItemServiceResult is ServiceResult.Success) {
                            descriptorContentItem = descriptorContentItemServiceResult.data
                        }
                    }
                    ServiceResult.Success(
                        PlaybackItem(
                            playbackInfo = descriptor.playbackInfo,
                            markers = descriptor.markers,
                            watched = descriptor.watched,
                            refs = descriptor.refs,
                            events = descriptor.events,
                            contentItem = contentItem,
                            contentItemPlayed = descriptorContentItem
                        )
                    )
                }
                else -> ServiceResult.Error(subject = contentItem)
            }
        }
        else -> ServiceResult.Error()
    }
}
