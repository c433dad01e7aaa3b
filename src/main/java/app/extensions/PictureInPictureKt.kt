package app.extensions

import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

/**
 * Whether [Activity] is currently in picture-in-picture mode.
 */
val Activity.isActivityInPictureInPictureMode: Boolean
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) isInPictureInPictureMode else false

/**
 * Whether [View] is currently in picture-in-picture mode.
 */
fun View.isViewInPictureInPictureMode(): Boolean =
    try {
        // If this lookup throws IllegalStateException, the activity reached from the context
        // decides. With no such activity the result is false.
        FragmentManager.findFragment<Fragment>(this).isFragmentInPictureInPictureMode
    } catch (e: IllegalStateException) {
        context.findActivity()?.isActivityInPictureInPictureMode ?: false
    }

/**
 * Whether [Fragment] is currently in picture-in-picture mode.
 */
val Fragment.isFragmentInPictureInPictureMode: Boolean
    get() = activity?.isActivityInPictureInPictureMode ?: false

/**
 * Whether [LifecycleOwner] is currently in picture-in-picture mode.
 */
val LifecycleOwner.isOwnerInPictureInPictureMode: Boolean
    get() = when (this) {
        is Activity -> isActivityInPictureInPictureMode
        is Fragment -> isFragmentInPictureInPictureMode
        else -> false
    }

/**
 * Whether app is allowed to enter picture-in-picture mode.
 */
fun Context.isPictureInPictureAllowed(): Boolean =
    (getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager)?.run {
        // OPSTR_PICTURE_IN_PICTURE needs API 26, so older versions count as not allowed.
        val mode = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> unsafeCheckOpNoThrow(
                AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(),
                packageName
            )
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> checkOpNoThrow(
                AppOpsManager.OPSTR_PICTURE_IN_PICTURE,
                Process.myUid(),
                packageName
            )
            else -> AppOpsManager.MODE_IGNORED
        }
        // Only MODE_ALLOWED counts. MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all give false.
        mode == AppOpsManager.MODE_ALLOWED
    } ?: false

/**
 * Restarts the activity from its own intent while it is in picture-in-picture mode.
 */
fun Activity.restartInPictureInPicture() {
    // Does nothing outside picture-in-picture mode.
    if (isActivityInPictureInPictureMode) {
        val restartIntent = Intent(intent)
        // Assigning the flags replaces any flags copied from the original intent.
        restartIntent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        startActivity(restartIntent)
    }
}
