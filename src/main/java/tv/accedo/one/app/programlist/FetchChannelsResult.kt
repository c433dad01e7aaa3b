package tv.accedo.one.app.programlist

import app.remote.api.ServiceResult
import tv.accedo.one.core.model.content.ContentItem

/**
 * The returned list is whatever applyChannels yields, which need not equal the fetched data.
 */
class FetchChannelsResult(
    private val viewModel: ProgramListViewModel,
    private val resource: ServiceResult<List<ContentItem>>
) {

    // Fails with a ClassCastException unless the resource is a success.
    suspend fun load(): List<ContentItem> {
        return viewModel.applyChannels((resource as ServiceResult.Success<List<ContentItem>>).data)
    }

}
