/*
 * Stand-in for the Sourcepoint CMP library (com.sourcepoint.cmp:cmplibrary), which is not served to this build.
 * Only the members the app calls exist. The consent screen is drawn by the host activity (see
 * creation/SpConsentLibStandIn.kt); the user's choice is recorded in the default shared preferences under
 * the IAB keys and reported back through SpClient the way the real library does.
 */
package com.sourcepoint.cmplibrary

import android.view.View

/** Lets a native message report the user's choice; the stand-in never shows native messages. */
interface NativeMessageController {
    fun removeNativeView(view: View)
    fun showNativeView(view: View)
}
