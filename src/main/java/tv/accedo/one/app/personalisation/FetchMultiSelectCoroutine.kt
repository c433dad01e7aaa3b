/*
 * Fetches the multi-select component used for preferences and unwraps it, so a failed service
 * result throws.
 */
package tv.accedo.one.app.personalisation

import app.remote.api.unwrapOrThrow
import tv.accedo.one.core.model.personalisation.MultiSelectComponent

internal class FetchMultiSelectCoroutine(private val model: PersonalisationViewModel) {
    internal suspend operator fun invoke(): MultiSelectComponent {
        return model.userRepository.getUserPreferencesComponent().unwrapOrThrow()
    }
}
