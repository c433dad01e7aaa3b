/*
 * Serves search suggestions as a read-only content provider. query obtains the config and content
 * repositories through a Hilt entry point. It returns null when there is no context or search is
 * disabled in the config. A matching suggest URI triggers a repository search that blocks on the
 * IO dispatcher. Each result becomes a cursor row by evaluating the globalSearch templates of the
 * first enabled search feature against that item. All write operations throw.
 */
package tv.accedo.one.app.search

import android.app.SearchManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.BaseColumns
import app.extensions.getUrlFromKeyPath
import app.extensions.hasEnabledSearch
import app.playback2.ConfigRepository
import app.playback2.ContentRepository
import app.remote.api.ServiceResult
import com.bloomberg.btva.R
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import tv.accedo.one.core.databinding.BindingContext
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.content.ContentItem
import java.util.concurrent.TimeUnit

class SearchProvider : ContentProvider() {
    /**
     * Dependencies are looked up from the application component inside query rather than injected
     * into fields.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface SearchDependencies {
        val configRepository: ConfigRepository
        val contentRepository: ContentRepository
    }

    /**
     * The base binding context; each result item is added to it before its templates are
     * evaluated.
     */
    var bindingContext: BindingContext = ThemeBindings.bindingContext

    /**
     * A single authority read from a string resource, or an empty string when the context is null.
     */
    private fun getAuthorities(): Array<String> = arrayOf(context?.getString(R.string.search_content_provider).orEmpty())

    private fun querySearchCursor(
        configRepository: ConfigRepository,
        contentRepository: ContentRepository,
        rawQuery: String
    ): Cursor {
        val cursor = MatrixCursor(PROJECTION_COLUMNS)
        // Blocks the calling thread until the search finishes. An Error result leaves the cursor
        // empty.
        runBlocking(Dispatchers.IO) {

            when (val query = contentRepository.search(rawQuery)) {
                is ServiceResult.Success -> {
                    // The result index becomes _ID, so skipped items leave gaps in the IDs.
                    query.data.data.forEachIndexed { index, item ->
                        buildRowValues(item, configRepository, index)
                            .takeIf { it.isNotEmpty() }
                            ?.let { cursor.addRow(it) }
                    }
                }
                is ServiceResult.Error -> Unit
            }
        }

        return cursor
    }

    private fun buildRowValues(
        item: ContentItem,
        configRepository: ConfigRepository,
        index: Int
    ): Array<Any?> {
        // The config is re-read for every item. The result is null when no search feature is
        // enabled or the enabled one has no globalSearch properties.
        val globalSearch = configRepository.getS3Config().features.search
            .firstOrNull { item -> item.enabled }?.properties?.globalSearch

        // Values must follow the order of PROJECTION_COLUMNS. When globalSearch is null, an empty
        // array is returned and the caller adds no row for the item.
        return globalSearch?.let { search ->
            val context = bindingContext.plusElement(item)

            arrayOf(
                index,
                context.evaluate(search.itemTitle),
                context.evaluate(search.itemDescription),
                context.getUrlFromKeyPath(search.itemImage),
                configRepository.getS3Config().general.deeplink.let {
                    // The intent data URI uses the app scheme and the path
                    // details/subtype/type/id. For example, subtype movie, type vod and id 42 give
                    // the segments details, movie, vod and 42.
                    Uri.Builder().run {
                        scheme(this@SearchProvider.context?.getString(R.string.deeplink_appscheme))
                        appendEncodedPath(
                            context.evaluate("details/{{item.subtype}}/{{item.type}}/{{item.id}}"))
                        build()
                    }.toString()
                },
                context.evaluate(search.itemDuration)
                    .takeIf { it.isNotEmpty() }
                    ?.toLong()?.let { duration -> TimeUnit.SECONDS.toMillis(duration) }
                    ?: 0L,
                context.evaluate(search.itemReleaseDate)
            )
        } ?: emptyArray()
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        val dependencies = context?.applicationContext?.let {
            EntryPointAccessors.fromApplication(it, SearchDependencies::class.java)
        } ?: return null
        val configRepository = dependencies.configRepository
        val contentRepository = dependencies.contentRepository
        if (!configRepository.getS3Config().hasEnabledSearch()) return null
        // The search text is the first selection argument, or an empty string when there is none.
        val rawQuery = selectionArgs?.firstOrNull() ?: ""


        // URIs that do not match a suggest path throw instead of returning null.
        return when (buildUriMatcher().match(uri)) {
            SEARCH_SUGGEST_MATCH -> {
                querySearchCursor(configRepository, contentRepository, rawQuery).also {
                    it.setNotificationUri(
                        context?.contentResolver,
                        uri
                    )
                }
            }
            else -> throw UnsupportedOperationException("Unknown uri: $uri")
        }
    }

    /**
     * The matcher is rebuilt on every query. Four path forms, with and without a search/ prefix
     * and a trailing segment, all map to the same code.
     */
    private fun buildUriMatcher(): UriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        getAuthorities().forEach { authority ->
            addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST_MATCH)
            addURI(authority, "${SearchManager.SUGGEST_URI_PATH_QUERY}/*", SEARCH_SUGGEST_MATCH)
            addURI(authority,"search/${SearchManager.SUGGEST_URI_PATH_QUERY}", SEARCH_SUGGEST_MATCH)
            addURI(authority,"search/${SearchManager.SUGGEST_URI_PATH_QUERY}/*", SEARCH_SUGGEST_MATCH)
        }
    }

    /**
     * The same suggestion MIME type is returned for any URI.
     */
    override fun getType(uri: Uri): String? =
        "vnd.android.cursor.dir/vnd.android.search.suggest"

    /**
     * Nothing to set up here, since repositories are resolved on each query.
     */
    override fun onCreate(): Boolean = true

    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException()

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<String>?
    ): Int = throw UnsupportedOperationException()

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int =
        throw UnsupportedOperationException()

    companion object {
        const val SEARCH_SUGGEST_MATCH = 3

        // The column order here defines the row layout that buildRowValues must produce.
        @JvmField
        val PROJECTION_COLUMNS: Array<String> = arrayOf(
            BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA,
            SearchManager.SUGGEST_COLUMN_DURATION,
            SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR,
        )
    }
}
