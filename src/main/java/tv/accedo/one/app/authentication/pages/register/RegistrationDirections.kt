/*
 * Builds the navigation directions used to leave the registration screen: a plain action to the
 * terms page, and two data classes that put an optional item id and entitlement tags into a
 * Bundle, plus a source string for login. Callers reach them only through the companion factory
 * functions, because the outer constructor and the in-app purchase class are private. Each
 * arguments getter builds a fresh Bundle on every read.
 */
package tv.accedo.one.app.authentication.pages.register

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.bloomberg.btva.R

/**
 * The private constructor means this class is never created; it only groups the direction types
 * and the companion factories.
 */
class RegistrationDirections private constructor() {
    data class ActionRegisterToLogin(
        val comingFrom: String = "",
        val itemId: String? = null,
        val entitlementTags: Array<String>? = null
    ) : NavDirections {
        override val actionId: Int = R.id.action_register_to_login

        /**
         * Null itemId or entitlementTags are still stored under their keys as null values, and the
         * key strings must match the argument names the destination reads.
         */
        override val arguments: Bundle get() = Bundle().apply {
            putString("comingFrom", comingFrom)
            putString("itemId", itemId)
            putStringArray("entitlementTags", entitlementTags)
        }
    }

    private data class ActionRegisterToIAP(
        val itemId: String? = null,
        val entitlementTags: Array<String>? = null
    ) :
        NavDirections {
        override val actionId: Int = R.id.action_register_to_IAP

        override val arguments: Bundle get() = Bundle().apply {
            putString("itemId", itemId)
            putStringArray("entitlementTags", entitlementTags)
        }
    }

    companion object {

        fun actionRegisterToTerms(): NavDirections =
            ActionOnlyNavDirections(R.id.action_register_to_terms_page)

        fun actionRegisterToLogin(
            comingFrom: String = "",
            itemId: String? = null,
            entitlementTags: Array<String>? = null
        ): NavDirections = ActionRegisterToLogin(comingFrom, itemId, entitlementTags)

        /**
         * The private ActionRegisterToIAP type is returned as NavDirections, so callers never see
         * the concrete class.
         */
        fun actionRegisterToIap(
            itemId: String? = null,
            entitlementTags: Array<String>? = null
        ): NavDirections = ActionRegisterToIAP(itemId, entitlementTags)
    }
}
