package tv.accedo.one.app.authentication.pages.login

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Default view model factory of the lazily resolved owner, falling back to the fragment's,
 * as in FragmentViewModelLazy's viewModels.
 */
class ViewModelFactoryProvider(
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner>,
) : (() -> ViewModelProvider.Factory) {
    /**
     * The lazy owner is resolved here on first call; an owner without a default factory falls back
     * to the fragment's, so a factory is always returned.
     */
    override fun invoke(): ViewModelProvider.Factory =
        when (val storeOwner = owner.value) {
            is HasDefaultViewModelProviderFactory -> storeOwner.defaultViewModelProviderFactory
            else -> null
        } ?: fragment.defaultViewModelProviderFactory
}
