/*
 * Extension functions on S3Config answer whether a feature is switched on, mostly by checking
 * whether any entry in that feature's list is enabled. A few also match an entry's key. The
 * account helpers read properties from the first enabled account entry, each with its own default
 * when no entry or value exists.
 */
package app.extensions

import android.content.Context
import tv.accedo.one.core.model.config.GenericFeatureConfig
import tv.accedo.one.core.model.config.S3Config

/**
 * Offline mode also needs the device not to be a television, so a TV gets false even when an
 * offline entry is enabled.
 */
fun S3Config.isOfflineModeEnabled(context: Context): Boolean =
    features.offline.any { it.enabled } && !context.isTelevision()

fun S3Config.hasEnabledIap(): Boolean = features.iap.any { it.enabled }

fun S3Config.findFirstEnabledIap(): GenericFeatureConfig? = features.iap.firstOrNull { it.enabled }

fun S3Config.hasEnabledVideoPlayer(): Boolean = features.videoPlayer.any { it.enabled }

fun S3Config.hasEnabledSearch(): Boolean = features.search.any { it.enabled }

fun S3Config.hasEnabledProgramListSchedule(): Boolean = features.schedule.any { it.enabled && it.key == "programList" }

fun S3Config.hasEnabledCast(): Boolean = features.cast.any { it.enabled }

fun S3Config.hasEnabledVoiceCommand(): Boolean = features.voiceCommand.any { it.enabled }

fun S3Config.hasEnabledFavorites(): Boolean = features.favorites.any { it.enabled }

fun S3Config.hasEnabledAccounts(): Boolean = features.accounts.any { it.enabled }

fun S3Config.hasEnabledTveAccount(): Boolean = features.accounts.any { it.enabled && it.key == "tve" }

/**
 * Only the first enabled account entry counts; with no such entry or no flag the answer is false.
 */
fun S3Config.isForgotPasswordEnabled(): Boolean = features.accounts.firstOrNull { it.enabled }?.run {
    properties?.forgotPasswordEnabled ?: false
} ?: false

/**
 * Unlike the forgot-password check, a missing enabled account entry or a missing flag defaults to
 * true, so registration stays on unless the flag is set to false.
 */
fun S3Config.isRegistrationEnabled(): Boolean = features.accounts.firstOrNull { it.enabled }?.run {
    properties?.registrationEnabled ?: true
} ?: true


fun S3Config.hasEnabledWatchHistory(): Boolean = features.watchHistory.any { it.enabled }

fun S3Config.hasEnabledProtection(): Boolean = features.protection.any { it.enabled }

fun S3Config.hasEnabledForceUpdate(): Boolean = features.forceUpdate.any { it.enabled }

fun S3Config.hasEnabledWatchNext(): Boolean = features.watchNext.any { it.enabled }

/**
 * Looks up the MVPD with this id under the first enabled account entry keyed "tve"; any missing
 * step gives an empty string rather than null.
 */
fun S3Config.getActionableMvpdUrl(id: String): String =
    features.accounts.firstOrNull { it.enabled && it.key == "tve" }?.properties?.actionableMvpds?.firstOrNull { it.id == id }?.url ?: ""
