/*
 * A bare View with no behavior beyond its base class.
 */
package dynamicui.components

import android.content.Context
import android.view.View

class EmptyView(context: Context) : View(context)
