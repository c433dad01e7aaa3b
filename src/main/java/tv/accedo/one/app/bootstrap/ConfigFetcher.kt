/*
 * Refreshes the app config through the bootstrap view model's config repository and returns the
 * service result unchanged.
 */
package tv.accedo.one.app.bootstrap

import app.remote.api.ServiceResult
import tv.accedo.one.core.model.config.OneConfig

internal class ConfigFetcher(private val model: BootstrapViewModel) {

  suspend fun run(): ServiceResult<OneConfig> {
    return model.configRepository
        .refreshConfig()
  }

}
