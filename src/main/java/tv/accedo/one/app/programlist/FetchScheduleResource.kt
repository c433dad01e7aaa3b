/*
 * Fetches one item's schedule and returns the ServiceResult unchanged.
 */
package tv.accedo.one.app.programlist

import app.remote.api.ServiceResult
import tv.accedo.one.core.model.content.ContentItem

class FetchScheduleResource(
    private val viewModel: ProgramListViewModel,
    private val item: ContentItem
) {
    /**
     * The item's id and the view model's current scheduleDays are read at call time.
     */
    suspend fun load(): ServiceResult<List<ContentItem>> =
        viewModel.epgRepository.fetchScheduleByChannel(item.id, viewModel.scheduleDays)
}
