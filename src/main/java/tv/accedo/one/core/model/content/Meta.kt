/*
 * Serializable content metadata where every field has a default, so absent keys decode to type
 * UNKNOWN, no autoplay, a zero countdown and empty image strings.
 */
package tv.accedo.one.core.model.content

import kotlinx.serialization.Serializable

@Serializable
data class Meta(
    val type: String = UNKNOWN,
    val autoplayFirst: Boolean = false,
    val countdownSeconds: Int = 0,
    val overlay: Overlay = Overlay()
) {
    @Serializable
    data class Overlay(
        val images: Images = Images()
    ) {
        @Serializable
        data class Images(val thumbnail: String = "", val background: String = "")
    }

    /**
     * The accepted type values are kept as plain String constants, so a type outside this list
     * still decodes.
     */
    companion object Type {
        const val UNKNOWN = "UNKNOWN"
        const val UP_NEXT = "UP_NEXT"
        const val BINGE = "BINGE"
    }
}
