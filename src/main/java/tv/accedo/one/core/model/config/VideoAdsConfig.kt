package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Video ads settings.
 *
 * @param enabled Whether video ads are enabled.
 * @param key The ad integration type.
 * @param properties Ad integration-specific configuration.
 * @param extensions Additional extension identifiers for the ad integration.
 */
@Serializable
data class VideoAdsConfig(
  val enabled: Boolean = false,
  val key: String = "",
  val properties: JsonElement? = null,
  val extensions: List<String> = emptyList(),
) {
  /**
   * Known values for [key]. Each is a lowercase string, and [key] is plain text from config, so a
   * differently spelled value matches none of these.
   */
  companion object {
    /** Brightcove integration key. */
    const val KEY_BRIGHTCOVE = "brightcove"

    /** IMA DAI integration key. */
    const val KEY_IMADAI = "imadai"

    /** FreeWheel integration key. */
    const val KEY_FREEWHEEL = "freewheel"
  }
}
