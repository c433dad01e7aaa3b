/*
 * Gives empty handlers for every consent library callback, so subclasses override only what they
 * need; the only state is a flag that records that the consent UI reported ready.
 */
package sourcepoint

import android.view.View
import androidx.annotation.CallSuper
import com.sourcepoint.cmplibrary.NativeMessageController
import com.sourcepoint.cmplibrary.SpClient
import com.sourcepoint.cmplibrary.core.nativemessage.MessageStructure
import com.sourcepoint.cmplibrary.model.ConsentAction
import com.sourcepoint.cmplibrary.model.exposed.SPConsents
import org.json.JSONObject

open class ConsentClient : SpClient {
    /**
     * Starts false and is set only by onUIReady; nothing here resets it.
     */
    var ready: Boolean = false

    override fun onConsentReady(consent: SPConsents) {
    }

    /**
     * Subclasses that override this must call super, or the ready flag never turns true.
     */
    @CallSuper
    override fun onUIReady(view: View) {
        ready = true
    }

    /**
     * Passes the action back unchanged.
     */
    override fun onAction(view: View, consentAction: ConsentAction): ConsentAction {
        return consentAction
    }
    override fun onError(error: Throwable) {
    }

    override fun onUIFinished(view: View) {
    }

    override fun onSpFinished(sPConsents: SPConsents) {
    }

    override fun onNoIntentActivitiesFound(url: String) {
    }

    override fun onMessageReady(message: JSONObject) {
    }

    override fun onNativeMessageReady(message: MessageStructure, messageController: NativeMessageController) {
    }
}
