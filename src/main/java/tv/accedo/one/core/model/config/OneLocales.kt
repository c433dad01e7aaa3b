/*
 * Serializable list of locales, each with a code, two names and a fallback flag.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class OneLocales(
    val locales: List<OneLocale> = emptyList(),
) {

    @Serializable
    data class OneLocale(
        val code: String = "en-us",
        val exonym: String = "English - US",
        val endonym: String = "English - US",
        val fallback: Boolean = false,
    )
}
