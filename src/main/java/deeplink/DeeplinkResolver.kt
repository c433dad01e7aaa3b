/*
 * Turns the URI of an incoming deeplink Intent into app actions, which it hands one by one to a
 * callback the caller supplies. A lazily built UriMatcher sorts the URI path into the page,
 * details, playback or internal-route codes defined in the companion. The page, details and
 * playback branches then read fixed path-segment positions that the matched pattern guarantees.
 * Playback links to a collection with season or episode query values first ask the content
 * repository for the specific item, and fall back to a collection page plus a toast when it is not
 * found. Any unmatched http or https URI is opened in a browser, and all of this runs on the main
 * thread.
 */
package deeplink

import android.app.Application
import android.content.Intent
import android.content.UriMatcher
import android.net.Uri
import android.webkit.URLUtil
import android.widget.Toast
import app.datastore.UserDataStore
import app.extensions.getBrowserPackageName
import app.extensions.hasSeasonOrEpisode
import app.playback2.ApiException
import app.playback2.ConfigRepository
import app.playback2.ContentRepository
import app.playback2.PageException
import app.playback2.findContentItemByParams
import app.remote.api.ServiceResult
import databinding.condition.BindingDictionaryFactory
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.datastore.AuthState
import tv.accedo.one.core.model.ItemSearchParams
import tv.accedo.one.core.model.OneAction
import tv.accedo.one.core.model.OneActionLogin
import tv.accedo.one.core.model.OneActionNavigateInternal
import tv.accedo.one.core.model.OneActionNavigatePage
import tv.accedo.one.core.model.OneActionPlay
import tv.accedo.one.core.model.OneActionPurchase
import tv.accedo.one.core.model.OneActionSearch
import tv.accedo.one.core.model.content.ContentItem
import java.util.Locale

/**
 * Decoding deeplinks into basic actions
 *
 * Supported: play, page by name, details page, in-app routes (refer to [ROUTE_NAMES]) and web links opened in a browser.
 */
@Singleton
class DeeplinkResolver @Inject constructor(
    private val application: Application,
    private val configRepository: ConfigRepository,
    private val contentRepository: ContentRepository,
    private val userDataStore: UserDataStore,
) {
    /**
     * identifies matching uri pattern
     */
    private val matcher: UriMatcher by lazy(UriMatcherFactory)

    /**
     * Handle deeplink intent, passing the resolved actions to [onAction]
     */
    suspend fun handleIntent(intent: Intent?, onAction: (OneAction) -> Unit): Unit =
        withContext(Dispatchers.Main) {
            if (!configRepository.isComplete) return@withContext // no deeplinks until initialised
            val data = intent?.data ?: return@withContext
            // UriMatcher returns the code registered for a fitting pattern, or NO_MATCH, which
            // lands in the else branch.
            when (matcher.match(data)) {
                MATCH_PAGE -> {
                    val pageName = data.pathSegments[1].uppercase(Locale.ROOT)
                    // The upper-cased name is a page alias (a config pages key such as HOME), as the
                    // group name of a details link is.
                    val navigate = OneActionNavigatePage.instance("", pageName)
                    onAction(navigate)
                }
                // Handle deeplink like this: details/TV_SHOW/collection/bd0222e1-d795-4fff-a0a3-852df0b9661a
                MATCH_DETAILS -> {
                    // For details/TV_SHOW/collection/bd0222e1-... segments 1 to 3 give TV_SHOW,
                    // collection and the id; the id keeps its case while group and relation are
                    // normalised, and a fourth variant segment is ignored.
                    val pageGroupName = data.pathSegments[1].uppercase(Locale.ROOT)
                    val relation = data.pathSegments[2].lowercase(Locale.ROOT)
                    val relationId = data.pathSegments[3]
                    val navigate = OneActionNavigatePage.instance("", pageGroupName, relationId, relation)
                    onAction(navigate)
                }
                // Handle deeplink like this: playback/episode/ab8489d2-43ae-4d44-95df-9bfde5c02de2
                MATCH_PLAYBACK -> {
                    // For playback/episode/ab8489d2-... the type is episode and the id is
                    // ab8489d2-...; both are vars because the collection lookup below may replace
                    // them.
                    var contentType = data.pathSegments[1].lowercase(Locale.ROOT) // content type
                    var contentId = data.pathSegments[2] // content ID

                    // Missing or non-numeric values become 0, so ?season=2&episode=x gives
                    // ItemSearchParams(2, 0).
                    val season = data.getQueryParameter("season")?.toIntOrNull() ?: 0
                    val episode = data.getQueryParameter("episode")?.toIntOrNull() ?: 0
                    val itemSearchParams = ItemSearchParams(season, episode)

                    // Only a collection link whose params pass hasSeasonOrEpisode triggers the
                    // lookup; every other link goes straight to the play action with the parsed
                    // values.
                    if ("COLLECTION".equals(contentType, ignoreCase = true) && itemSearchParams.hasSeasonOrEpisode()) {
                        Logger.info("Searching for a specific content in a collection ($contentId): $itemSearchParams")
                        when (val result: ServiceResult<ContentItem> = contentRepository.findContentItemByParams(contentId, itemSearchParams)) {
                            is ServiceResult.Success -> {
                                Logger.info("Content item found, updating play action parameters with: ${result.data}")
                                // The found item's own type and id replace the collection's, so
                                // the play action below targets that item.
                                contentType = result.data.type
                                contentId = result.data.id
                            }

                            is ServiceResult.Error -> {
                                // An error reason that is neither of these two exception types
                                // matches no branch and continues to the play action with the
                                // original collection id.
                                when (result.reason) {
                                    is PageException -> {
                                        Logger.info("Episode not found. Opening collection page with the specific season tab.")
                                        val relation = contentType.lowercase(Locale.ROOT)
                                        val pageGroupName = "TV_SHOW"
                                        // Here the search params are passed along with the page
                                        // action, unlike in the ApiException branch.
                                        val navigate = OneActionNavigatePage.instance("", pageGroupName, contentId, relation, itemSearchParams)
                                        onAction(navigate)

                                        // The translation context adds itemSearchParams under the
                                        // key itemSearchParams on top of ThemeBindings, so the
                                        // message text can refer to it.
                                        val context = ThemeBindings.plusElement(BindingDictionaryFactory.createDictionary(
                                                "itemSearchParams", itemSearchParams
                                        ))
                                        // The Toast uses the application context and is shown from
                                        // the Main dispatcher this block runs on, which Toast
                                        // needs.
                                        Toast.makeText(
                                                application,
                                                context.translate("voiceSearch.results.episodeNotFound"),
                                                Toast.LENGTH_LONG
                                        ).show()
                                        // Returning here keeps the play and login actions below
                                        // from also being sent.
                                        return@withContext
                                    }

                                    is ApiException -> {
                                        Logger.info("Neither season nor episode found, opening collection page.")
                                        val relation = contentType.lowercase(Locale.ROOT)
                                        val pageGroupName = "TV_SHOW"
                                        val navigate = OneActionNavigatePage.instance("", pageGroupName, contentId, relation)
                                        onAction(navigate)
                                        val context = ThemeBindings.plusElement(BindingDictionaryFactory.createDictionary(
                                                "itemSearchParams", itemSearchParams
                                        ))
                                        Toast.makeText(
                                                application,
                                                context.translate("voiceSearch.results.episodeAndSeasonNotFound"),
                                                Toast.LENGTH_LONG
                                        ).show()
                                        return@withContext
                                    }
                                }
                            }
                        }
                    }

                    // Reached for links that are not collections, for a found item, and for
                    // unhandled error reasons.
                    val play = OneActionPlay.instance(contentId, contentType, itemSearchParams)
                    onAction(play)
                    // The login action always follows the play action, and is sent only when the
                    // config requires login for deeplink playback and the user is not logged in.
                    if (configRepository.getS3Config().general.deeplink.loginRequiredForPlayback
                        && userDataStore.getAuthState() != AuthState.LOGGED_IN
                    ) {
                        val login = OneActionLogin.instance()
                        onAction(login)
                    }
                }
                MATCH_INTERNAL -> {
                    // Internal patterns are single segments, so the last segment is the route key,
                    // such as favorites; the elvis operators here and below exit quietly if there
                    // is no segment or the key is unknown.
                    val routeKey = data.pathSegments.lastOrNull() ?: return@withContext
                    val routeName = ROUTE_NAMES[routeKey] ?: return@withContext
                    // SEARCH and IAP carry query parameters and so get their own action types;
                    // every other route maps straight to an internal navigation.
                    if (routeName == "SEARCH") {
                        // Search action is special
                        val searchTerms = data.getQueryParameter("q")
                        // A missing q parameter gives a search with empty terms.
                        val navigate = OneActionSearch.instance(searchTerms ?: "")
                        onAction(navigate)
                    } else if (routeName == "IAP") {
                        // Iap action is special
                        val itemId = data.getQueryParameter("itemId")
                        val entitlementTagsAsString = data.getQueryParameter("entitlementTags")
                        // entitlementTags=a,b becomes [a, b]; without the parameter the tags are
                        // null, and itemId may be null as well.
                        val entitlementTags = entitlementTagsAsString?.split(",")?.toTypedArray()
                        val navigate = OneActionPurchase.instance(itemId, entitlementTags)
                        onAction(navigate)
                    } else {
                        val navigate = OneActionNavigateInternal.instance(routeName)
                        onAction(navigate)
                    }
                }
                // Handle browser from deeplink
                // Handle deeplink like: http://somedomain.example/somepage
                else -> {
                    if (!URLUtil.isHttpUrl(data.toString()) && !URLUtil.isHttpsUrl(data.toString())) {
                        Logger.warn("Invalid url $data")
                        return@withContext
                    }
                    try {
                        val uri = Uri.parse(data.toString())
                        val browserIntent = Intent(Intent.ACTION_VIEW, uri)
                        // Starting an activity from the Application context, which is not an
                        // activity, requires FLAG_ACTIVITY_NEW_TASK.
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // When a browser package is found, the intent is pinned to it; otherwise
                        // the system resolves ACTION_VIEW by itself.
                        val browserPackageName = application.getBrowserPackageName()
                        if (browserPackageName != null) {
                            Logger.info("Found browser package name: $browserPackageName")
                            browserIntent.setPackage(browserPackageName)
                        }
                        application.startActivity(browserIntent)
                    } catch (ex: Exception) {
                        Logger.error(ex)
                    }
                }
            }
        }

    /**
     * Serves as the lazy initializer, so the matcher is built once, on the first match call.
     */
    private object UriMatcherFactory : () -> UriMatcher {
        override fun invoke(): UriMatcher {
            // Using NO_MATCH as the root code makes any path that was not registered return
            // NO_MATCH; the * authority accepts any host, such as app.
            return UriMatcher(UriMatcher.NO_MATCH).apply {
                // these allow us to switch on match constant values
                // supports: one://app/page/name
                addURI("*", PAGE_PATTERN, MATCH_PAGE)
                // The deep patterns share the base codes, so the trailing variant segment is
                // accepted and then ignored by the handler.
                addURI("*", PAGE_DEEP_PATTERN, MATCH_PAGE)
                addURI("*", DETAILS_PATTERN, MATCH_DETAILS)
                addURI("*", DETAILS_DEEP_PATTERN, MATCH_DETAILS)
                addURI("*", PLAYBACK_PATTERN, MATCH_PLAYBACK)
                addURI("*", PLAYBACK_DEEP_PATTERN, MATCH_PLAYBACK)
                // supports: one://app/terms-and-conditions & any internal route
                for ((path, _) in ROUTE_NAMES) { // search, purchase, program-list, favorites, etc
                    // Each ROUTE_NAMES key becomes a one-segment path, so adding an entry to the
                    // map both registers the path and resolves it.
                    addURI("*", path, MATCH_INTERNAL)
                }
            }
        }
    }

    /**
     * Match codes 1 to 4 must stay distinct from each other and from NO_MATCH (-1) so that each
     * when branch stays separate.
     */
    companion object {
        //////////////////////////////////////////////////////////////////////////////////////////////////////
        // for simple page deeplinks
        //  - supports: one://app/page/:pageName
        //  - supports: https://www.domain.com/app/page/:pageName
        const val MATCH_PAGE = 1
        /**
         * In UriMatcher a * segment matches the text of any single segment.
         */
        const val PAGE_PATTERN = "page/*"

        // If using variants, supports: one://app/page/:pageName/:variant
        // do not know how to interpret variant
        const val PAGE_DEEP_PATTERN = "page/*/*"

        //////////////////////////////////////////////////////////////////////////////////////////////////////
        // for details page deeplinks
        //  - supports: one://app/details/:subtype/:type/:id - linking to detail page
        const val MATCH_DETAILS = 2
        const val DETAILS_PATTERN = "details/*/*/*" // details/:pageGroupName/:relation/:relationId
        const val DETAILS_DEEP_PATTERN = "details/*/*/*/*" // details/:pageGroupName/:relation/:relationId/:variant - do not know how to interpret variant

        //////////////////////////////////////////////////////////////////////////////////////////////////////
        // for playback deeplinks
        //  - supports: one://app/playback/:type/:id - linking to playback
        const val MATCH_PLAYBACK = 3
        /**
         * The handler reads segment 1 as the content type and segment 2 as the content ID.
         */
        const val PLAYBACK_PATTERN = "playback/*/*" // playback/:relation/:relationId
        const val PLAYBACK_DEEP_PATTERN = "playback/*/*/*" // playback/:relation/:relationId/:variant - do not know how to interpret variant

        //////////////////////////////////////////////////////////////////////////////////////////////////////
        // for internal navigation deeplinks
        //  - supports: one://app/favorites
        const val MATCH_INTERNAL = 4
        /**
         * These paths are the keys of ROUTE_NAMES rather than patterns registered one by one;
         * settings routes to MORE and history to WATCH_HISTORY.
         */
        const val FAVORITES_PATH = "favorites"
        const val SETTINGS_PATH = "settings"
        const val PROGRAM_LIST_PATH = "program-list"
        const val SEARCH_PATH = "search"

        //  - supports: one://app/terms-and-conditions
        const val TERMS_PATH = "terms-and-conditions"
        const val HISTORY_PATH = "history"
        const val PURCHASE_PATH = "purchase"
        const val UI_TEST_PATH = "ui-test"

        // map path segment / deep link path to internal route ID
        val ROUTE_NAMES: Map<String, String> = mapOf(
                SEARCH_PATH to "SEARCH",
                FAVORITES_PATH to "FAVORITES",
                SETTINGS_PATH to "MORE",
                PROGRAM_LIST_PATH to "PROGRAM_LIST",
                HISTORY_PATH to "WATCH_HISTORY",
                TERMS_PATH to "TERMS_AND_CONDITIONS",
                PURCHASE_PATH to "IAP",
                UI_TEST_PATH to "UI_TEST"
        )
    }
}
