package tv.accedo.one.app.cast

import android.view.Menu
import com.bloomberg.btva.R
import tb.b_2

class ExpandedControlsActivity : b_2() {

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The super result is ignored; returning true always shows this menu with the cast button.
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.cast_menu, menu)
        pb.b_2.a(this, menu, R.id.actionCast)
        return true
    }

    // Does not call through to the superclass.
    override fun onWindowFocusChanged(hasFocus: Boolean) = Unit
}
