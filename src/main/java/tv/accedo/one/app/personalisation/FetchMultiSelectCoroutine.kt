package tv.accedo.one.app.personalisation

import service.unwrapOrThrow
import tv.accedo.one.core.model.personalisation.MultiSelectComponent

/**
 * Returns the component itself rather than a ServiceResult, by unwrapping the repository result.
 */
internal class FetchMultiSelectCoroutine(private val model: PersonalisationViewModel) {
    internal suspend operator fun invoke(): MultiSelectComponent {
        return model.userRepository.getPersonalisationComponent().unwrapOrThrow()
    }
}
