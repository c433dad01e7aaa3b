/*
 * Serializable account settings in which every field has a default, so entries absent from the
 * decoded data take those values.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class Account(
  val enabled: Boolean = false,
  val key: String = "",
  val properties: Properties = Properties(),
) {

  @Serializable
  data class Properties(
    val registrationEnabled: Boolean = true,
    val forgotPasswordEnabled: Boolean = false,
    val pollingSeconds: Int = 20,
    val actionableMvpds: List<MvpdAction> = emptyList(),
  )

  /**
   * Pairs an id with a url and is held in Properties.actionableMvpds, which defaults to empty.
   */
  @Serializable
  data class MvpdAction(
    val id: String = "",
    val url: String = "",
  )

  companion object {
    const val KEY_TVE = "tve"
  }
}
