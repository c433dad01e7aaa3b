/*
 * Turns the Appstore licensing callback into a coroutine result by resuming the supplied
 * continuation with the response's request status.
 */
package tv.accedo.one.app.bootstrap

import com.amazon.device.drm.LicensingListener
import com.amazon.device.drm.model.LicenseResponse
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import logging.Logger

internal class AppstoreLicenseListener(
    private val continuation: Continuation<LicenseResponse.RequestStatus>
) : LicensingListener {

  override fun onLicenseCommandResponse(licenseResponse: LicenseResponse) {
    Logger.info("Appstore license response: $licenseResponse")
    // A continuation can be resumed only once, so a second response would throw.
    continuation.resume(licenseResponse.requestStatus)
  }

}
