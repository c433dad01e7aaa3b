/*
 * Forwards attach, detach and bind from this recycler holder to its item view when that view
 * implements the component lifecycle; for any other view each call does nothing.
 */
package slider2

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.di.repository.ComponentViewFactory
import tv.accedo.one.core.databinding.BindingContext

class ComponentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    ComponentViewFactory.ComponentLifecycle {

    override fun onAttach() {
        (itemView as? ComponentViewFactory.ComponentLifecycle)?.onAttach()
    }

    override fun onDetach() {
        // Runs the interface's default detach step before forwarding to the item view.
        super.onDetach()
        (itemView as? ComponentViewFactory.ComponentLifecycle)?.onDetach()
    }

    override suspend fun bind(bindingContext: BindingContext) {
        (itemView as? ComponentViewFactory.ComponentLifecycle)?.bind(bindingContext)
    }
}
