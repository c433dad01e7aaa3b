package app.extensions

import android.content.Context
import android.os.Build
import logging.Logger
import tv.accedo.one.core.model.config.ForceUpdate

/**
 * Takes a version like "4.3.2" and returns an integer of the form 4003002
 * throws RuntimeException if version parameter is of an invalid format
 */
fun parseVersionCode(version: String): Int {
    if (version.count { it == '.' } != 2) {
        throw RuntimeException("ForcedUpdate: Version $version of invalid format. Skipping.")
    }

    // Letters, underscores and hyphens are stripped after the dot check. For example, "2.10.5-rc"
    // becomes 2010005.
    val versionCodes = version.replace("[a-zA-Z_-]".toRegex(), "").split(".")

    return versionCodes[0].toInt() * 1000000 + versionCodes[1].toInt() * 1000 + versionCodes[2].toInt()
}

/**
 * Operation errors logged.
 * return false if operation throws exceptions.
 */
fun ForceUpdate.isUpdateRequired(
    context: Context,
    sdkInt: Int = Build.VERSION.SDK_INT
): Boolean {
    // When the device SDK is below the required OS version, no update is demanded.
    if (properties.minimumRequiredOSVersion > sdkInt) {
        return false
    }

    return try {
        val packageManager = context.packageManager
            ?: throw RuntimeException("ForcedUpdate: Failed to acquire PackageManager (?).")

        val minimumRequiredAppVersion = properties.minimumRequiredAppVersion
        val versionName = packageManager.getPackageInfo(context.packageName, 0).versionName

        // The comparison is strict, so an equal version needs no update. A null versionName throws
        // and ends in false.
        parseVersionCode(minimumRequiredAppVersion) > parseVersionCode(versionName!!)
    } catch (e: Exception) {
        // Any failure, including a malformed version, is logged and treated as no update required.
        Logger.logException(e)
        false
    }
}
