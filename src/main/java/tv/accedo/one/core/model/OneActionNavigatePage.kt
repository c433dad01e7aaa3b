package tv.accedo.one.core.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * NAVIGATE TO PAGE action.
 * @param parameters the NAVIGATE TO PAGE parameters.
 */
@Serializable
@SerialName("NAVIGATE_TO_PAGE")
@Parcelize
data class OneActionNavigatePage(
    val parameters: Parameters
) : OneAction(), OneActionNavigate {

    /**
     * NAVIGATE TO PAGE action parameters.
     * @param pageId the id of the page to navigate to.
     * @param pageAlias the alias of the page to navigate to.
     * @param navigationContext additional information for the page.
     */
    @Serializable
    @Parcelize
    data class Parameters(
        val pageId: String = "",
        val pageAlias: String = "",
        @SerialName("context")
        val navigationContext: NavigationContext? = null
    ) : Parcelable

    /**
     * NAVIGATE TO PAGE action context.
     * @param objectId the object id.
     * @param objectType the object type.
     * @param objectSearchParams optional search parameters.
     */
    @Serializable
    @Parcelize
    data class NavigationContext(
        val objectId: String? = null,
        val objectType: String? = null,
        val objectSearchParams: ItemSearchParams? = null
    ) : Parcelable

    /**
     * Factory that takes flat arguments, so callers don't build Parameters and NavigationContext
     * themselves.
     */
    companion object {
        /**
         * Create NAVIGATE TO PAGE action instance.
         * A navigation context is only attached when both object id and object type are given.
         *
         * @param[pageId] the id of the page to navigate to.
         * @param[pageAlias] the alias of the page to navigate to.
         * @param[objectId] optional object id.
         * @param[objectType] optional object type.
         * @param[objectSearchParams] optional search params.
         * @return [OneActionNavigatePage]
         */
        fun instance(
            pageId: String = "",
            pageAlias: String = "",
            objectId: String? = null,
            objectType: String? = null,
            objectSearchParams: ItemSearchParams? = null
        ): OneActionNavigatePage {
            // No check is made that pageId or pageAlias is set, so both can stay empty strings.
            return OneActionNavigatePage(
                Parameters(
                    pageId,
                    pageAlias,
                    if (objectId != null && objectType != null) {
                        // Search params are dropped when either the object id or the object type
                        // is null, even if they were passed. For example, objectId = "x" with
                        // objectType = null gives a null context.
                        NavigationContext(objectId, objectType, objectSearchParams)
                    } else null
                )
            )
        }
    }
}
