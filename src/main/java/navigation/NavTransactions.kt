package navigation

import android.content.Context
import androidx.fragment.app.FragmentTransaction
import app.extensions.isTelevision

/**
 * Prepares a fragment transaction that switches menu tabs: the same cross-fade as
 * [NavOptionsFactory] on phones and tablets, no animation on television.
 */
fun FragmentTransaction.prepareNavTransaction(context: Context): FragmentTransaction {
    if (!context.isTelevision()) {
        setCustomAnimations(
            android.R.anim.fade_in,
            android.R.anim.fade_out,
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }
    return this
}
