/*
 * Holds the app's general configuration as a tree of kotlinx-serialization data classes; every
 * property has a default, so a config that omits any field or section still decodes into a
 * complete object.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class General(
    val parentalGuidanceSystem: String = "",
    val analytics: Analytics = Analytics(),
    val legal: Legal = Legal(),
    val deeplink: Deeplink = Deeplink(),
    val screenOrientation: ScreenOrientation = ScreenOrientation(),
) {

    @Serializable
    data class Analytics(
        val playbackPercentages: List<Int> = emptyList(),
    )

    @Serializable
    data class Legal(
        val termsAndConditions: TermsAndConditions = TermsAndConditions(),
    ) {
        @Serializable
        data class TermsAndConditions(
            val title: String = DEFAULT_TITLE,
            val url: String = "",
            val html: String = "",
            val markdown: String = "",
            val version: String = "",
            val displayLocations: List<String> = emptyList(),
        ) {
          /**
           * These are the expected values for entries in displayLocations; nothing in this class
           * checks entries against them.
           */
          companion object {
            const val LOCATION_APP_START = "appStart"
            const val LOCATION_REGISTRATION = "registration"
            /**
             * Used as the title when the config gives none; it is private, so only this class's
             * default refers to it.
             */
            private const val DEFAULT_TITLE = "general.legal.termsandconditions.title"
          }
        }
      }


  @Serializable
    data class Deeplink(
        val loginRequiredForPlayback: Boolean = false
    )

  /**
   * Defines allowed device orientations for mobile and tablet devices.
   */
  @Serializable
  data class ScreenOrientation(
    val mobile: Orientation = Orientation.UNSPECIFIED,
    val tablet: Orientation = Orientation.UNSPECIFIED,
  ) {
    /**
     * Possible orientation options.
     */
    enum class Orientation {
      /**
       * UNSPECIFIED is the default for both mobile and tablet when the config sets no orientation.
       */
      PORTRAIT, LANDSCAPE, UNSPECIFIED
    }
  }
}
