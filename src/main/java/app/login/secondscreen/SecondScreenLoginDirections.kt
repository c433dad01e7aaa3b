/*
 * Builds the navigation action from the second-screen login destination to the login destination.
 * It packs the three optional arguments into a Bundle under the same keys
 * SecondScreenLoginFragmentArgs uses.
 */
package app.login.secondscreen

import android.os.Bundle
import com.bloomberg.btva.R
import androidx.navigation.NavDirections

class SecondScreenLoginDirections private constructor() {
  public companion object {
    public fun actionToLogin(
      comingFrom: String = "",
      itemId: String? = null,
      entitlementTags: Array<String>? = null,
    ): NavDirections = ActionSecondScreenLoginToLogin(comingFrom, itemId, entitlementTags)
  }

  private data class ActionSecondScreenLoginToLogin(
    val comingFrom: String = "",
    val itemId: String? = null,
    val entitlementTags: Array<String>? = null,
  ) : NavDirections {
    public override val actionId: Int = R.id.action_second_screen_login_to_login

    /**
     * A fresh Bundle is built on every read, and a null itemId or entitlementTags is still stored
     * as a key that holds null.
     */
    public override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("comingFrom", this.comingFrom)
      result.putString("itemId", this.itemId)
      result.putStringArray("entitlementTags", this.entitlementTags)
      return result
    }
  }
}
