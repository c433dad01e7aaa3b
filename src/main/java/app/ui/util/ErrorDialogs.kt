/*
 * Builds and shows localised message dialogs. Fragment and activity helpers pick a FragmentManager
 * and pass it to showErrorDialog or showMessageDialog. showErrorDialog turns a ServiceResult error
 * code into title, message, icon and button choices. showMessageDialog translates the title and
 * message keys and shows a OneDialogFragment under the given tag. Each showing creates a new
 * dialog instance, and every piece of text comes from ThemeBindings.translate lookups on the keys
 * below.
 */
package app.ui.util

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.findNavController
import app.bundles.BundleProvider
import app.extensions.hasEnabledIap
import app.extensions.withIconStyle
import app.playback2.ConfigRepository
import app.remote.api.ServiceResult
import app.dalveno.OneDialogFragment
import app.dalveno.OneDialogFragment.Action
import app.dalveno.OneQrDialogFragment
import tv.accedo.one.app.authentication.pages.deleteuser.DeleteUserAccountDialogFragment
import tv.accedo.one.app.personalisation.PersonalisationDialogFragment
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.network.NetworkErrorCodes

/**
 * Translation keys for button labels, used with ThemeBindings.translate when building Action
 * buttons.
 */
const val dismissButtonKey = "button.dismiss"
const val backToBrowseButtonKey = "button.backToBrowse"
const val loginButtonKey = "button.login"
const val entitlementButtonKey = "error.entitlementRequired.button"

/**
 * Finishes the hosting activity when popBackStack on the nav controller returns false; a fragment
 * with no activity does nothing.
 */
fun Fragment.finishIfLastScreen() {
    if (!findNavController().popBackStack()) { // last navigation screen
        activity?.finish()
    }
}

internal fun FragmentActivity.showDeleteUserDialog() =
    DeleteUserAccountDialogFragment()
        .show(supportFragmentManager, null)

/**
 * Shows the dialog on childFragmentManager, so it is tied to this fragment's lifecycle rather than
 * the activity's.
 */
fun Fragment.showErrorForFragment(
    configRepository: ConfigRepository,
    error: ServiceResult.Error<*>?,
    tag: String? = null,
    extras: Bundle = BundleProvider.emptyBundle(),
) = showErrorDialog(childFragmentManager, configRepository, error, tag, extras)

fun Fragment.showMessageForFragment(
    titleKey: String = "error.generic.title",
    messageKey: String = "error.generic.message",
    buttonKey: String = dismissButtonKey,
    iconName: String = "generic_error",
    tag: String? = null,
    extras: Bundle = BundleProvider.emptyBundle(),
    onDismiss: (() -> Unit)? = null,
) {
    showMessageDialog(
        manager = childFragmentManager,
        titleKey = titleKey,
        messageKey = messageKey,
        action = Action(ThemeBindings.translate(buttonKey)),
        iconName = iconName,
        tag = tag,
        extras = extras,
        onDismiss = onDismiss,
    )
}

/**
 * Unlike the fragment variant, this takes a non-null error and shows the dialog on the activity's
 * supportFragmentManager.
 */
internal fun FragmentActivity.showErrorForActivity(
    configRepository: ConfigRepository,
    resource: ServiceResult.Error<*>,
    tag: String? = null,
    extras: Bundle = BundleProvider.emptyBundle(),
) = showErrorDialog(supportFragmentManager, configRepository, resource, tag, extras)

internal fun FragmentActivity.showMessageForActivity(
    titleKey: String = "error.generic.title",
    messageKey: String = "error.generic.message",
    buttonKey: String = dismissButtonKey,
    iconName: String = "generic_error",
    tag: String? = null,
    extras: Bundle = BundleProvider.emptyBundle(),
) {
    // A destroyed activity cannot host a new dialog, so the call is skipped silently; this variant
    // takes no onDismiss callback.
    if (!isDestroyed) {
        showMessageDialog(
            supportFragmentManager,
            titleKey,
            messageKey,
            Action(ThemeBindings.translate(buttonKey)),
            iconName = iconName,
            tag = tag,
            extras = extras,
        )
    }
}

/**
 * Starts from the generic title, message, icon and a single dismiss button, then overrides them
 * for known codes. A null error or an unknown code keeps the generic dialog.
 */
fun showErrorDialog(
    manager: FragmentManager,
    configRepository: ConfigRepository,
    error: ServiceResult.Error<*>?,
    tag: String? = null,
    extras: Bundle = BundleProvider.emptyBundle(),
) {
    val errorCode = error?.code
    var action = Action(ThemeBindings.translate(dismissButtonKey))
    var secondAction: Action? = null
    var messageKey = "error.generic.message"
    var titleKey = "error.generic.title"
    var iconName = "generic_error".withIconStyle()
    when (errorCode) {
        NetworkErrorCodes.AUTHENTICATION_REQUIRED -> {
            // The second Action argument appears to identify what the button does; "login" pairs
            // with a back-to-browse fallback button.
            action = Action(ThemeBindings.translate(loginButtonKey), "login")
            secondAction = Action(ThemeBindings.translate(backToBrowseButtonKey))
            titleKey = "error.authenticationRequired.title"
            messageKey = "error.authenticationRequired.message"
        }
        NetworkErrorCodes.ENTITLEMENT_REQUIRED -> {
            val s3Config = configRepository.getS3Config()
            // With in-app purchase enabled in the S3 config, there are two buttons: subscribe,
            // then back to browse. Without it, back to browse is the only button.
            action = if (s3Config.hasEnabledIap()) {
                secondAction = Action(ThemeBindings.translate(backToBrowseButtonKey))
                Action(ThemeBindings.translate(entitlementButtonKey), "subscribe")
            } else {
                Action(ThemeBindings.translate(backToBrowseButtonKey))
            }
            titleKey = "error.entitlementRequired.title"
            messageKey = "error.entitlementRequired.message"
        }
        // Geo-blocking is the only case that changes the icon; all other cases keep the styled
        // generic_error icon.
        NetworkErrorCodes.GEO_BLOCKED -> {
            titleKey = "app.geoRestriction.title"
            messageKey = "app.geoRestriction.message"
            iconName = "geo_restriction".withIconStyle()
        }
        // The no-connection and device-concurrency cases change only the text and keep the single
        // dismiss button.
        NetworkErrorCodes.NO_CONNECTION -> {
            titleKey = "error.networkConnection.title"
            messageKey = "error.networkConnection.message"
        }
        NetworkErrorCodes.DEVICE_CONCURRENCY -> {
            titleKey = "error.playbackConcurrency.title"
            messageKey = "error.playbackConcurrency.message"
        }
        else -> Unit
    }
    // secondAction is null unless the authentication case or the IAP-enabled entitlement case set
    // it.
    showMessageDialog(manager, titleKey, messageKey, action, secondAction, iconName, tag, extras)
}

/**
 * Callers pass untranslated keys for the title and message but an already translated Action label.
 * The default icon name here is not passed through withIconStyle.
 */
fun showMessageDialog(
    manager: FragmentManager,
    titleKey: String,
    messageKey: String,
    action: Action,
    secondAction: Action? = null,
    iconName: String = "generic_error",
    tag: String? = null,
    extras: Bundle = BundleProvider.emptyBundle(),
    onDismiss: (() -> Unit)? = null,
) {
    val dialog = OneDialogFragment.newInstance(
        ThemeBindings.translate(titleKey),
        ThemeBindings.translate(messageKey),
        action,
        secondAction,
        iconName,
        extras,
    )
    // The listener is always set, and it does nothing when onDismiss is null.
    dialog.dismissListener = { onDismiss?.invoke() }
    dialog.show(manager, tag)
}

internal fun FragmentActivity.showLinkDialog(link: String, qrCodeUrl: String?) =
    OneQrDialogFragment.newInstance(link, qrCodeUrl)
        .show(supportFragmentManager, null)

internal fun FragmentActivity.showPersonalisationDialog(uiMode: PersonalisationDialogFragment.UiMode) =
    PersonalisationDialogFragment.newInstance(uiMode)
        .show(supportFragmentManager, null)
