/*
 * Asks the view model's EPG repository for channels and returns the raw ServiceResult without
 * unwrapping it.
 */
package tv.accedo.one.app.programlist

import app.remote.api.ServiceResult
import tv.accedo.one.core.model.content.ContentItem

class FetchChannelsResource(
    private val viewModel: ProgramListViewModel
) {
    suspend fun load(): ServiceResult<List<ContentItem>> =
        viewModel.epgRepository.fetchChannels()
}
