/*
 * Fetches channels and their program schedules from the catalog service and keeps them in
 * in-memory caches for the life of the singleton. Channels are loaded once, and schedules are
 * cached per channel and per channel-plus-period, so repeat calls are served from memory until
 * clear() empties all three caches. getScheduleByPeriod builds on fetchChannels and
 * fetchScheduleByChannelAndPeriod under a mutex, unwrapping each result with unwrapOrThrow so a
 * failure on any channel reaches its single catch. Each fetch method catches exceptions, logs them
 * and returns the response handler's result instead of throwing.
 */
package app.playback2

import app.debugflags.DebugFlags
import app.extensions.addDays
import app.extensions.createHourlyUtcDateFormat
import app.extensions.filterScheduledOnDay
import app.extensions.truncateToUtcDay
import logging.Logger
import app.remote.api.CatalogService
import app.remote.api.NetworkResponseHandler
import app.remote.api.ServiceResult
import app.remote.api.unwrapOrThrow
import java.util.Date
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tv.accedo.one.core.model.content.ContentItem

@Singleton
open class EpgRepository @Inject constructor(
    private val contentService: CatalogService,
    private val responseHandler: NetworkResponseHandler,
    @Named("networkTime") val networkTimeProvider: Provider<Long>
) {
    // Serializes loading of the schedules of all channels
    private val mutex = Mutex()
    /**
     * Public and mutable; fetchChannels treats an empty list as not loaded, so an empty channel
     * response is fetched again on every call.
     */
    val channels = mutableListOf<ContentItem>()
    /**
     * Keyed by channel id and holding the full schedule; filtering by day happens only on read.
     */
    private val schedulesByChannel = mutableMapOf<String, List<ContentItem>>()
    /**
     * Keyed by the string built in fetchScheduleByChannelAndPeriod, so each distinct period is
     * fetched and stored separately.
     */
    private val schedulesByChannelAndPeriod = mutableMapOf<String, List<ContentItem>>()

    open suspend fun fetchChannels(): ServiceResult<List<ContentItem>> {
        return try {
            val items = if (channels.isEmpty()) {
                // Loads every page of channels
                val response = fetchAll { page, limit ->
                    contentService.getChannels(page, limit)
                }

                // fetchChannels is not under the mutex, so another call may have filled the list
                // while fetchAll suspended; clearing first keeps entries from doubling.
                channels.clear()
                channels.addAll(response.data)
                response.data
            } else {
                // Hands back the live cached list, not a copy.
                channels
            }
            responseHandler.success(items)
        } catch (e: Exception) {
            Logger.error(e)
            responseHandler.handleException(e)
        }
    }

    open suspend fun fetchScheduleByChannel(
        channelId: String,
        dayOffset: Int
    ): ServiceResult<List<ContentItem>> {
        return try {
            // getOrPut stores only after fetchAll returns, so a failed fetch caches nothing and
            // the next call retries.
            val items = schedulesByChannel.getOrPut(channelId) {
                fetchAll { page, limit ->
                    contentService.getSchedule(channelId, page, limit)
                }.data
            }
            // One cached list serves every dayOffset for this channel.
            val scheduledItems = items.filterScheduledOnDay(dayOffset)
            responseHandler.success(scheduledItems)
        } catch (e: Exception) {
            Logger.error(e)
            responseHandler.handleException(e)
        }
    }

    open suspend fun fetchScheduleByChannelAndPeriod(
        channelId: String,
        from: Long,
        until: Long
    ): ServiceResult<List<ContentItem>> {
        return try {
            // For example, channel "ch1" with from 0 and until 86400000 gives "ch1-0-86400000".
            val cacheKey = "$channelId-$from-$until"
            val items = schedulesByChannelAndPeriod.getOrPut(cacheKey) {
                fetchAll { page, limit ->
                    contentService.getScheduleDated(
                        channelId = channelId,
                        page = page,
                        pageSize = limit,
                        from = formatTime(from),
                        until = formatTime(until)
                    )
                }.data
            }

            responseHandler.success(items)
        } catch (e: Exception) {
            Logger.error(e)
            responseHandler.handleException(e)
        }
    }

    // Defaults to the current UTC day according to the network time
    open suspend fun getScheduleByPeriod(
        from: Long = Date(networkTimeProvider.get()).truncateToUtcDay().time,
        until: Long = Date(networkTimeProvider.get()).addDays(1).truncateToUtcDay().time
    ): ServiceResult<Map<ContentItem, List<ContentItem>>> {
        // Only one getScheduleByPeriod runs at a time; direct calls to the other fetch methods do
        // not take this lock.
        return mutex.withLock {
            try {
                val channels = fetchChannels().unwrapOrThrow()
                // Channels are fetched one after another. With the defaults, a network time 30
                // hours after the epoch gives from = 86400000 and until = 172800000, one whole UTC
                // day.
                val allSchedules = channels.associateWith { channel ->
                    fetchScheduleByChannelAndPeriod(channel.id, from, until).unwrapOrThrow()
                }
                // Builds the long log string only when the debug flag is on.
                if (DebugFlags.allSchedulesLogs) {
                    Logger.debug(
                        "AllSchedules: " +
                        allSchedules.map { (channel, items) ->
                            "\n === ChannelId: ${channel.id}, from: ${formatTime(from)}, until: ${
                                formatTime(
                                    until
                                )
                            }, Items:\n${
                                items.map {
                                    "startsAt: ${it.scheduleStartsAt}; \tendAt: ${it.scheduleEndsAt}; \tProgram: ${it.title};"
                                }.joinToString("\n")
                            }"
                        }
                            .joinToString("\n")
                    )
                }
                // associateWith keeps the channel order in the returned map.
                responseHandler.success(allSchedules)
            } catch (e: Exception) {
                Logger.error(e)
                responseHandler.handleException(e)
            }
        }
    }


    fun formatTime(millis: Long): String {
        // Builds a new formatter on every call; the same string form goes to the service request
        // and the debug log.
        return createHourlyUtcDateFormat().format(Date(millis))
    }

    /**
     * After this, the next fetch of channels or schedules goes back to the service.
     */
    open fun clear() {
        channels.clear()
        schedulesByChannel.clear()
        schedulesByChannelAndPeriod.clear()
    }
}
