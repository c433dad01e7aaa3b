/*
 * Shows a filtered subset of TV providers in a RecyclerView and reports taps through a callback.
 * Setting the provider list, the mode or the query each rebuilds the visible list and redraws
 * every row, and the view type of each row follows the current mode.
 */
package tv.accedo.one.app.authentication.pages.login.tve.integrated

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.tve.login.AllProvidersViewHolder
import app.tve.login.ProviderItemViewHolder
import app.tve.login.PromotedProviderViewHolder
import tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginProvidersViewModel.Mode.ALL
import tv.accedo.one.app.authentication.pages.login.tve.integrated.TveIntegratedLoginProvidersViewModel.Mode.PROMOTED
import tv.accedo.one.core.imageloader.ResourceLoader
import tv.accedo.one.core.model.tve.Mvpd

/**
 * [RecyclerView.Adapter] for displaying a list of TV Providers, with clickable views.
 */
class ProviderAdapter : RecyclerView.Adapter<ProviderItemViewHolder>() {

  var allProviders: List<Mvpd> = emptyList()
    set(value) {
      field = value
      applyFilter()
    }

  var mode: TveIntegratedLoginProvidersViewModel.Mode = PROMOTED
    set(value) {
      field = value
      applyFilter()
    }

  var filterQuery: String = ""
    set(value) {
      field = value
      applyFilter()
    }

  private val visibleProviders = mutableListOf<Mvpd>()

  var onProviderClick: ((Mvpd) -> Unit)? = null

  private fun dispatchClick(mvpd: Mvpd, view: View) {
    onProviderClick?.invoke(mvpd)
  }

  /**
   * Rebuilds visibleProviders from scratch: PROMOTED keeps only promoted entries and ignores the
   * query, while ALL keeps names containing filterQuery case-insensitively, so an empty query
   * keeps every provider.
   */
  private fun applyFilter() {
    visibleProviders.clear()
    visibleProviders.addAll(
      when (mode) {
        PROMOTED -> allProviders.filter { it.promoted }
        ALL -> allProviders.filter { it.name.contains(filterQuery, true) }
      }
    )
    notifyDataSetChanged()
  }

  override fun onBindViewHolder(holder: ProviderItemViewHolder, position: Int) {
    val provider = visibleProviders[position]

    holder.titleView.text = provider.name
    // When the row has a logo view, the title is hidden and shown again only if the image fails to
    // load, so the name stays readable.
    holder.logoView?.let { logoView ->
      logoView.contentDescription = provider.name
      holder.titleView.visibility = View.GONE
      ResourceLoader.loadImage(
        logoView,
        provider.logoUrl,
        onError = { holder.titleView.visibility = View.VISIBLE }
      )
    }
    holder.itemView.setOnClickListener { dispatchClick(provider, it) }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProviderItemViewHolder {
    return when (viewType) {
      PROMOTED.ordinal -> PromotedProviderViewHolder(parent)
      else -> AllProvidersViewHolder(parent)
    }
  }

  override fun getItemCount(): Int = visibleProviders.size

  /**
   * Every row shares the mode's ordinal, which onCreateViewHolder maps back to a promoted or
   * all-providers holder.
   */
  override fun getItemViewType(position: Int): Int = mode.ordinal
}
