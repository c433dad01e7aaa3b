/*
 * Unwraps a fetched schedule map and passes its data to the view model's applyAllSchedules, which
 * returns it as a list of pairs.
 */
package tv.accedo.one.app.programlist

import app.remote.api.ServiceResult
import tv.accedo.one.core.model.content.ContentItem

class FetchAllSchedulesResult(
    private val viewModel: ProgramListViewModel,
    private val resource: ServiceResult<Map<ContentItem, List<ContentItem>>>
) {

    // Fails with a ClassCastException unless the resource is a success.
    suspend fun load(): List<Pair<ContentItem, List<ContentItem>>> {
        // Generic types are erased, so the cast checks only the Success class at run time, not the
        // map's key or value types.
        return viewModel.applyAllSchedules((resource as ServiceResult.Success<Map<ContentItem, List<ContentItem>>>).data)
    }

}
