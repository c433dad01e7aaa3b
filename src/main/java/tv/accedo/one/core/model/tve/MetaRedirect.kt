/*
 * Meta variant chosen when the payload's discriminator reads "redirect", carrying a nested target
 * URL and authorization code.
 */
package tv.accedo.one.core.model.tve

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("redirect")
data class MetaRedirect(val redirect: Redirect) : Meta() {

    @Serializable
    data class Redirect(val targetUrl: String, val authorizationCode: String)
}
