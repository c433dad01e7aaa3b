/*
 * Stand-in for the Sourcepoint CMP library (com.sourcepoint.cmp:cmplibrary), which is not served to this build.
 * Only the members the app calls exist. The consent screen is drawn by the host activity (see
 * creation/SpConsentLibStandIn.kt); the user's choice is recorded in the default shared preferences under
 * the IAB keys and reported back through SpClient the way the real library does.
 */
package com.sourcepoint.cmplibrary.model.exposed

enum class ActionType(val code: Int) {
    SHOW_OPTIONS(12),
    REJECT_ALL(13),
    ACCEPT_ALL(11),
    MSG_CANCEL(15),
    CUSTOM(9),
    SAVE_AND_EXIT(1),
    PM_DISMISS(2),
    GET_MSG_ERROR(-1),
    GET_MSG_NOT_CALLED(-2)
}
