/*
 * Refreshes the menu through the bootstrap view model's config repository and passes the service
 * result back unchanged.
 */
package tv.accedo.one.app.bootstrap

import app.remote.api.ServiceResult
import tv.accedo.one.core.model.config.OneMenu

internal class MenuFetcher(private val model: BootstrapViewModel) {

  suspend fun run(): ServiceResult<OneMenu> {
    return model.configRepository
        .refreshMenu()
  }

}
