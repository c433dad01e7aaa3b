package tv.accedo.one.core.model.content

import kotlinx.serialization.Serializable

/**
 * @param type type of the advertisement
 */
@Serializable
data class AdvertisementVastVmap(
    override val label: String = "",
    val type: String = "",
    val url: String = ""
) : Advertisement()
