package tv.accedo.one.app.programlist

import app.remote.api.ServiceResult
import tv.accedo.one.core.model.content.ContentItem

/**
 * Shares its result type with FetchChannelsResult, so the compiler cannot catch a swapped fetch.
 */
class FetchScheduleResult(
    private val viewModel: ProgramListViewModel,
    private val resource: ServiceResult<List<ContentItem>>
) {

    // Fails with a ClassCastException unless the resource is a success.
    suspend fun load(): List<ContentItem> {
        return viewModel.applySchedule((resource as ServiceResult.Success<List<ContentItem>>).data)
    }

}
