/*
 * Exposes the view model's repository call for the Mvpd provider list as a suspend function
 * object, invoked with call syntax.
 */
package tv.accedo.one.app.authentication.pages.login.tve.integrated

import app.remote.api.ServiceResult
import tv.accedo.one.core.model.tve.Mvpd

class FetchResourceProviders constructor(
  private val model: TveIntegratedLoginProvidersViewModel,
) {

  suspend operator fun invoke(): ServiceResult<List<Mvpd>> {
    return model.authTveRepository.getProviderList()
  }
}
