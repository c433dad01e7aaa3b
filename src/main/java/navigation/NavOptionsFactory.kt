package navigation

import android.content.Context
import androidx.navigation.NavOptions
import app.extensions.isTelevision

/**
 * The navigation options every in-app navigation uses: a short cross-fade on phones and tablets;
 * none on television, where focus moves with the content and animations only delay it.
 */
object NavOptionsFactory {

    fun create(context: Context): NavOptions {
        val builder = NavOptions.Builder()
        if (!context.isTelevision()) {
            builder
                .setEnterAnim(android.R.anim.fade_in)
                .setExitAnim(android.R.anim.fade_out)
                .setPopEnterAnim(android.R.anim.fade_in)
                .setPopExitAnim(android.R.anim.fade_out)
        }
        return builder.build()
    }
}
