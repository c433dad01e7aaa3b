package tv.accedo.one.player.ads.imadai

import tv.accedo.one.core.consentmanagement.models.CCPA
import tv.accedo.one.core.plugins.interfaces.ConsentManagementPlugin

/**
 * Google's restricted data processing ("rdp" ad tag): on when the user opted out of the sale of
 * personal data under CCPA. GDPR states never set it.
 */
internal val ConsentManagementPlugin.ConsentState.restrictedDataProcessing: Boolean
    get() = type == ConsentManagementPlugin.ConsentType.CCPA && ccpa.optOut == CCPA.Option.YES
