package app.cast

import tv.accedo.one.app.cast.CastViewModel

/**
 * Interface for classes that provide a CastViewModel instance.
 */
interface CastViewModelProvider {
    /**
     * Gets the CastViewModel instance for this provider.
     *
     * @return The CastViewModel instance
     */
    val castViewModel: CastViewModel
}
