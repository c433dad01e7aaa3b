/*
 * Supplies a fragment's arguments Bundle on each call, and throws IllegalStateException when the
 * fragment has no arguments.
 */
package tv.accedo.one.app.downloads

import android.os.Bundle
import androidx.fragment.app.Fragment

class FragmentArgumentsProvider(private val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle {
        return fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
    }
}
