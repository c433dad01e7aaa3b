/*
 * Saves the chosen item ids as the user's preferences, under the view model's selectionKey, and
 * returns the service result unchanged.
 */
package tv.accedo.one.app.personalisation

import app.remote.api.ServiceResult

internal class SaveSelectedItemsCoroutine(
    private val model: PersonalisationViewModel,
    private val items: List<String>,
) {
    internal suspend operator fun invoke(): ServiceResult<Boolean> {
        return model.userRepository.saveUserPreferences(
            hashMapOf(
                model.selectionKey to items
            )
        )
    }
}
