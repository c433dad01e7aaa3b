/*
 * Fetches the user's stored preferences map and unwraps the result, so a failed call throws.
 */
package tv.accedo.one.app.personalisation

import app.remote.api.unwrapOrThrow

internal class FetchItemsMapCoroutine(private val model: PersonalisationViewModel) {
    internal suspend operator fun invoke(): Map<String, Any>? {
        return model.userRepository.getUserPreferences().unwrapOrThrow()
    }
}
