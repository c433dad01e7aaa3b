/*
 * Adds a Cast button to the expanded controller's options menu and turns off its window focus
 * handling.
 */
package tv.accedo.one.app.cast

import android.view.Menu
import com.bloomberg.btva.R
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity

class ExpandedControlsActivity : ExpandedControllerActivity() {

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.cast_menu, menu)
        CastButtonFactory.setUpMediaRouteButton(this, menu, R.id.actionCast)
        // Returning true shows the menu, with the Cast button added after the superclass has
        // filled it.
        return true
    }

    // Does not call through to the superclass.
    override fun onWindowFocusChanged(hasFocus: Boolean) = Unit
}
