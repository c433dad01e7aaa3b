/*
 * Serializable Meta variant with the serial name second-screen, wrapping a nested portal URL and
 * authorization code pair.
 */
package tv.accedo.one.core.model.tve

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("second-screen")
data class MetaSecondScreen(
    val secondScreen: SecondScreen
): Meta() {
    @Serializable
    data class SecondScreen(
        val portalUrl: String,
        val authorizationCode: String
    )
}
