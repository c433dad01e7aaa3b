package tv.accedo.one.app.cast

import android.content.Context
import com.bloomberg.btva.R
import cast.framework.d_2
import cast.framework.l_2
import cast.framework.r_2
import cast.remote.a_2
import cast.remote.j_2

/**
 * Cast feature configurations
 */
class CastOptionsProvider : l_2 {
    override fun getCastOptions(context: Context): d_2 {
        // ExpandedControlsActivity is referenced by class name rather than a literal string, so
        // renaming the class keeps this in step.
        val mediaNotificationOptions: j_2 = j_2.a_2()
            .b(listOf(
                "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK",
                "com.google.android.gms.cast.framework.action.STOP_CASTING"
            ), intArrayOf(0, 1))
            .t(ExpandedControlsActivity::class.java.name)
            .a()

        val mediaOptions: a_2 = a_2.a_3()
            .f(mediaNotificationOptions)
            .b(ExpandedControlsActivity::class.java.name)
            .a()

        // The application id is read from string resources on each call, so resource sets can
        // supply different ids.
        return d_2.a_2()
            .e(context.resources.getString(R.string.chromecast_application_id))
            .b(mediaOptions)
            .a()
    }

    override fun getAdditionalSessionProviders(context: Context): MutableList<r_2>? = null
}
