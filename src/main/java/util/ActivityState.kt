package util

import android.app.Activity

/**
 * True once the activity is finishing or destroyed, when nothing may be shown on it any more.
 */
fun isFinishingOrDestroyed(activity: Activity): Boolean = activity.isFinishing || activity.isDestroyed
