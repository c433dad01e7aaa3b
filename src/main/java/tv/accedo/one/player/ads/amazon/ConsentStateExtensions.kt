package tv.accedo.one.player.ads.amazon

import tv.accedo.one.core.plugins.interfaces.ConsentManagementPlugin

/**
 * Whether the user granted consent: true when not opted out, false when opted out, null when the
 * state does not say.
 */
internal val ConsentManagementPlugin.ConsentState.isConsentGranted: Boolean?
    get() = optOut?.not()
