/*
 * Holds a decoded user profile payload, taking entitlements from the payload's entitlements object
 * or, when that is null, building them from the top-level subscriptions list.
 */
package tv.accedo.one.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class ProfileComponent(
    val userId: String = "",
    val profile: Profile = Profile(),
    @SerialName("_meta")
    val metadata: Metadata = Metadata(),
    @SerialName("entitlements")
    private val _entitlements: Entitlements? = null,
    @SerialName("subscriptions")
    private val _subscriptions: List<Subscription> = emptyList(),
) {
    /**
     * The subscriptions list is used only when the payload has no entitlements object.
     */
    @Transient
    val entitlements: Entitlements by lazy { _entitlements ?: Entitlements(_subscriptions, false) }
    /**
     * This is set during construction, so it forces the lazy entitlements at once; it is false
     * whenever the resolved entitlements hold no subscriptions.
     */
    val isSubscriber: Boolean = entitlements.subscriptions.isNotEmpty()

    @Serializable
    data class Metadata(val errors: Errors? = null) {
        @Serializable
        data class Errors(val entitlements: EntitlementsError? = null) {
            /**
             * A missing status decodes as 0 and a missing message as an empty string.
             */
            @Serializable
            data class EntitlementsError(val status: Int = 0, val message: String = "")
        }
    }
}
