/*
 * Builds the NavDirections for the three actions that leave the login screen. The forgot-password
 * action carries no arguments. The register and second-screen login actions each pack comingFrom,
 * itemId and entitlementTags into a Bundle, using the same keys and defaults that
 * LoginFragmentArgs reads.
 */
package login.navigation

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.bloomberg.btva.R

/**
 * The private constructor leaves the companion factories as the only way to obtain these
 * directions.
 */
class LoginFragmentDirections private constructor() {
    data class ActionLoginToRegister(
        val comingFrom: String = "",
        val itemId: String? = null,
        val entitlementTags: Array<String>? = null
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_login_to_register

        /**
         * Builds a fresh Bundle on each read. A null itemId or entitlementTags is still stored as
         * a key, and fromBundle reads it back as null.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("comingFrom", this.comingFrom)
                result.putString("itemId", this.itemId)
                result.putStringArray("entitlementTags", this.entitlementTags)
                return result
            }
    }

    data class ActionLoginToSecondScreenLogin(
        val comingFrom: String = "",
        val itemId: String? = null,
        val entitlementTags: Array<String>? = null
    ) : NavDirections {
        override val actionId: Int
            get() = R.id.action_login_to_second_screen_login

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("comingFrom", this.comingFrom)
                result.putString("itemId", this.itemId)
                result.putStringArray("entitlementTags", this.entitlementTags)
                return result
            }
    }

    companion object {
        fun actionLoginToForgotPassword(): NavDirections = ActionOnlyNavDirections(R.id.action_login_to_forgot_password)

        /**
         * Declared to return NavDirections, so callers see only the action id and the argument
         * Bundle.
         */
        fun actionLoginToRegister(
            comingFrom: String = "",
            itemId: String? = null,
            entitlementTags: Array<String>? = null
        ): NavDirections =
            ActionLoginToRegister(comingFrom, itemId, entitlementTags)

        fun actionLoginToSecondScreenLogin(
            comingFrom: String = "",
            itemId: String? = null,
            entitlementTags: Array<String>? = null
        ): NavDirections =
            ActionLoginToSecondScreenLogin(comingFrom, itemId, entitlementTags)
    }
}
