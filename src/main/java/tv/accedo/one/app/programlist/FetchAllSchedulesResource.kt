/*
 * Calls getScheduleByPeriod on the view model's EPG repository and returns its ServiceResult
 * unchanged, leaving unwrapping to the caller.
 */
package tv.accedo.one.app.programlist

import app.remote.api.ServiceResult
import tv.accedo.one.core.model.content.ContentItem

class FetchAllSchedulesResource(
    private val viewModel: ProgramListViewModel
) {
    suspend fun load(): ServiceResult<Map<ContentItem, List<ContentItem>>> =
        viewModel.epgRepository.getScheduleByPeriod()
}
