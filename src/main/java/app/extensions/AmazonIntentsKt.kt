package app.extensions

import android.content.Context
import android.content.Intent
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import com.bloomberg.btva.R

/**
 * Announces the sign-in or play activity to the Amazon launcher when running on Fire TV.
 */
fun Context.launchAmazonActivity(isUserSignedIn: Boolean, shouldSignIn: Boolean, targetActivityName: String) {
    // The partner id is read even on devices that return at the next check.
    val partnerId = getString(R.string.amazon_partner_id)
    if (!hasFireTvFeature()) {
        return
    }

    if (partnerId.isEmpty()) {
        //Ignore if the Partner Id is not specified
        return
    }

    val intent = Intent()
    intent.`package` = "com.amazon.tv.launcher"
    intent.action = "com.amazon.device.CAPABILITIES"
    // Sign-in extras are sent only when sign-in is requested and the user is not signed in.
    // Otherwise play extras are sent. Either way, the branch yields the matching flags key used
    // below.
    val intentExtra = if (shouldSignIn && !isUserSignedIn) {
        intent.putExtra("amazon.intent.extra.SIGNIN_INTENT_ACTION", Intent.ACTION_VIEW); // Intent that will be used to open sign-in flow
        intent.putExtra("amazon.intent.extra.SIGNIN_INTENT_PACKAGE", packageName);// Your package name
        intent.putExtra("amazon.intent.extra.SIGNIN_INTENT_CLASS", targetActivityName);// Activity to be launched for sign in
        "amazon.intent.extra.SIGNIN_INTENT_FLAGS"
    } else {
        intent.putExtra("amazon.intent.extra.PLAY_INTENT_ACTION", Intent.ACTION_VIEW); // Intent that will be used to open main app flow
        intent.putExtra("amazon.intent.extra.PLAY_INTENT_PACKAGE", packageName);// Your package name
        intent.putExtra("amazon.intent.extra.PLAY_INTENT_CLASS", targetActivityName);// Activity to be launched for playback
        "amazon.intent.extra.PLAY_INTENT_FLAGS"
    }

    // The flag is stored under the sign-in or play key chosen above.
    intent.putExtra(intentExtra, Intent.FLAG_ACTIVITY_NEW_TASK); // This flag will be used to launch activity
    intent.putExtra("amazon.intent.extra.PARTNER_ID", partnerId);// Partner Id provided by Amazon
    intent.putExtra("amazon.intent.extra.DISPLAY_NAME", getString(R.string.amazon_display_name));// Display name
    // The broadcast is addressed only to the launcher package set on the intent.
    sendBroadcast(intent);
}

fun InputMethodInfo.isAmazonIme() = packageName == "com.amazon.tv.ime"

/**
 * If no default input method is found, this counts as not active.
 */
fun InputMethodManager.isAmazonImeActive(context: Context) = findDefaultInputMethod(context)?.isAmazonIme() ?: false
