/*
 * Fills a selection list with one option per configured locale, labelled by its endonym and keyed
 * by its code, whatever the item.
 */
package app.more.items

import android.view.ViewGroup
import app.datastore.PreferencesDataStore
import app.playback2.ConfigRepository
import tv.accedo.one.core.model.config.MoreItem

class LanguageSelectionViewHolder(
    parent: ViewGroup,
    configRepository: ConfigRepository,
    preferencesDataStore: PreferencesDataStore
) : SelectionListViewHolder(parent, preferencesDataStore) {

    private class LanguageOptionsLoader(private val configRepository: ConfigRepository) : () -> List<MoreItem.Option> {
        override fun invoke() = configRepository.getLocales().locales.map {
            MoreItem.Option(it.endonym, it.code)
        }
    }

    /**
     * The loader serves as the lazy initializer, so getLocales runs once, on first access, and
     * every later bind reuses that list.
     */
    private val options = lazy(LanguageOptionsLoader(configRepository))
    override fun getOptions(item: MoreItem): List<MoreItem.Option> = languageOptions

    val languageOptions: List<MoreItem.Option>
        get() = options.value

}
