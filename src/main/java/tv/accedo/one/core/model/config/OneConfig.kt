/*
 * Holds the root configuration tree; because every property has a default, kotlinx serialization
 * fills any absent section, so partial input still decodes.
 */
package tv.accedo.one.core.model.config

import kotlinx.serialization.Serializable

@Serializable
data class OneConfig(
    val featureConfig: FeatureConfig = FeatureConfig(),
    val theme: Theme = Theme(),
    val menus: OneMenus = OneMenus(),
    val navigationBar: NavigationBar = NavigationBar(),
    val pages: Map<String, String> = emptyMap(),
    val runtime: Runtime = Runtime(),
) {
    /**
     * These const values are inlined into callers at compile time, so changing one means
     * rebuilding the code that uses it.
     */
    companion object {
        const val PAGE_SEARCH = "SEARCH"
        const val PAGE_FAVORITES = "FAVORITES"
        const val PAGE_WATCH_HISTORY = "WATCH_HISTORY"
        const val PAGE_HOME = "HOME"
    }
}
