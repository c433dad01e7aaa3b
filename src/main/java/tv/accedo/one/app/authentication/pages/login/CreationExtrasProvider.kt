/*
 * Supplies the CreationExtras for creating a view model: it prefers what the optional producer
 * returns, then the owner's default extras, then empty extras.
 */
package tv.accedo.one.app.authentication.pages.login

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Default creation extras of the lazily resolved owner, as in FragmentViewModelLazy's viewModels.
 */
class CreationExtrasProvider(
    private val ownerProducer: (() -> CreationExtras?)?,
    private val owner: Lazy<ViewModelStoreOwner>,
) : (() -> CreationExtras) {
    /**
     * The lazy owner is resolved only when the producer is absent or returns null.
     */
    override fun invoke(): CreationExtras =
        when (val creationExtras = ownerProducer?.invoke()) {
            // An owner that does not implement HasDefaultViewModelProviderFactory falls through to
            // CreationExtras.Empty.
            null -> (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                ?: CreationExtras.Empty
            else -> creationExtras
        }
}
