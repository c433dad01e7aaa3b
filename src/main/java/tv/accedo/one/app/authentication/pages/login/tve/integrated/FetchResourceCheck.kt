/*
 * Exposes the view model's repository call for the Tve auth response as a suspend function object,
 * invoked with call syntax.
 */
package tv.accedo.one.app.authentication.pages.login.tve.integrated

import app.remote.api.ServiceResult
import tv.accedo.one.core.model.tve.TveAuthResponse

class FetchResourceCheck constructor(
  private val model: TveIntegratedLoginProvidersViewModel,
) {

  suspend operator fun invoke(): ServiceResult<TveAuthResponse> {
    return model.authTveRepository.getTveAuthResponse()
  }
}
