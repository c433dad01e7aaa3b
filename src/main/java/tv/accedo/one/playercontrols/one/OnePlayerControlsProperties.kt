/*
 * Holds serializable player-control settings mapped from JSON keys that differ from the property
 * names; missing keys leave timeshift allowed and everything else off or empty.
 */
package tv.accedo.one.playercontrols.one

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class OnePlayerControlsProperties(
    @SerialName("allowScaling")
    val isScalingAllowed: Boolean = false,
    @SerialName("tvRestartButtonEnabled")
    val isTvRestartButtonEnabled: Boolean = false,
    @SerialName("allowTimeshift")
    val isTimeshiftAllowed: Boolean = true,
    val trackLabelFormat: String = ""
)
