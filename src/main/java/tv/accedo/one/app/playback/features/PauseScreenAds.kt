/*
 * Shows a web ad creative over the video player while playback is paused on TV devices, and hides
 * it when playback resumes. Playback info supplies the ad URL and delay and triggers a forced
 * preload into a lazily created WebView placed just above the player view. The WebView client
 * fetches only the ad URL itself through OkHttp, which captures the delayed-impression header.
 * Player state callbacks schedule show() after the delay when paused and call hide() when playing;
 * hide() preloads the next creative only once the current one has been displayed. show() then
 * fires the impression request on the IO dispatcher.
 */
package tv.accedo.one.app.playback.features

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.extensions.isTelevision
import app.extensions.isViewInPictureInPictureMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import okhttp3.CacheControl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import app.plugins.PluginFactory
import tv.accedo.one.app.playback.VideoPlayerViewModel
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.model.content.AdvertisementGoogleImaDai
import tv.accedo.one.core.plugins.interfaces.VideoAds
import tv.accedo.one.core.plugins.interfaces.VideoPlayer
import tv.accedo.one.playercontrols.one.TrackSelectorDialogFragment

/**
 * Pause Ads display an ad creative in a web view above the player while playback is paused.
 *
 * The ad is shown after the configured delay once the main content has paused playback, and is hidden
 * again when playback resumes.
 */
class PauseScreenAds(
    val lifecycleOwner: LifecycleOwner,
    val viewModel: VideoPlayerViewModel,
    val player: PluginFactory.Player,
    val container: ViewGroup,
) : VideoPlayer.PlayerListener, VideoAds.Listener {

    /** Flag that stands for presence of an advertisement. */
    private var isAdBeingPlayed: Boolean = false

    /** Flag that stands for error that occurred while trying to load the ad. */
    private var isAdLoadErrorHappened: Boolean = false

    /** Pause ads URL. */
    private var pauseAdUrl: String? = null

    /** Pause ads delay in ms */
    private var pauseAdDelay: Long = 0L

    /**
     * Pending delayed show for the latest pause; it is cancelled and replaced on each new pause
     * and cancelled by hide(), so resuming before the delay ends means nothing appears.
     */
    private var showAdJob: Job? = null

    /** Flag shows that the pause ad was displayed since the last ad was loaded */
    private var wasPauseAdDisplayed: Boolean = false

    /** URL used for sending delayed ad impression request, received from Advertisement HTTP-header */
    internal var pauseAdCallbackUrl: String? = null

    /**
     * header() replaces any existing User-Agent with the WebView default, so both the ad fetch and
     * the impression ping carry the same agent as the WebView's own requests.
     */
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request().newBuilder()
                .header("User-Agent", WebSettings.getDefaultUserAgent(container.context.applicationContext))
                .build()
            chain.proceed(request)
        }
        .build()

    /**
     * findFragment throws when the container is not inside a fragment; the resulting null fails
     * the RESUMED check in onPlayerStateChanged, so no ad is ever scheduled.
     */
    private val fragment: Fragment? = try {
        FragmentManager.findFragment<Fragment>(container)
    } catch (e: Exception) {
        null
    }

    /**
     * A web view used to render the creative.
     */
    private val webView: WebView by lazy {
        // Created on first access, which hide() and load() only reach once an ad URL is set.
        WebView(container.context).apply {
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.javaScriptEnabled = true
            // No cache, so each load fetches a fresh creative.
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Rasters content while invisible so the preloaded creative is ready when made
                // visible.
                settings.setOffscreenPreRaster(true)
            }
            visibility = View.INVISIBLE
            setBackgroundColor(Color.TRANSPARENT)
            // With overview mode and a wide viewport, the page is zoomed out to fit the view.
            setInitialScale(1)
            // Not focusable, so the ad cannot take D-pad focus from the player.
            isFocusable = false
            isFocusableInTouchMode = false

            // Add view above player.
            val playerIndex = container.indexOfChild(player.videoPlayer.view)
            // Index playerIndex + 1 draws it directly above the player but below later children;
            // if the player view is not a child, indexOfChild gives -1 and the ad goes to index 0,
            // the bottom; -1 sizes are MATCH_PARENT.
            container.addView(this, playerIndex + 1, ViewGroup.LayoutParams(-1, -1))
        }
    }

    /**
     * Observes the playback info with [lifecycleOwner] to prepare the advertisement and registers as listener
     * of the player and its ad plugins.
     */
    init {
        // Initialize if only TV
        if (container.context.isTelevision()) {
            Logger.d("PauseScreenAd init{}")

            // Runs for each new playback item, replacing the URL and delay of the previous one.
            viewModel.playbackInfo.observe(lifecycleOwner) { playbackItem ->
                val pauseAdsSettings = playbackItem?.playbackInfo?.advertisements
                    ?.filterIsInstance<AdvertisementGoogleImaDai>()
                    ?.firstOrNull()
                    ?.extras
                    ?.taglessRequests
                    ?.pauseAdScreen
                if (pauseAdsSettings != null && pauseAdsSettings.enabled) {
                    pauseAdUrl = pauseAdsSettings.url
                    // Seconds to milliseconds, for example 5 becomes 5000.
                    pauseAdDelay = pauseAdsSettings.showAfterSeconds * 1000L
                    // Forced because the previous creative may never have been shown, which would
                    // otherwise block the reload.
                    load(forceLoad = true)
                } else {
                    Logger.d("PauseScreenAds disabled")
                }
            }
            // Listeners are registered only on TV, so other devices never react to player or ad
            // events.
            player.videoPlayer.addListener(this)
            player.videoAds.forEach { videoAds ->
                videoAds.addListener(this)
            }
        }
    }

    /**
     * Hide pause ad [webView].
     */
    fun hide() {
        // Cancelling first keeps a pending delayed show from appearing after resume.
        showAdJob?.let { job ->
            job.cancel()
        }

        // Returning before touching webView avoids creating the view when no ad is configured;
        // otherwise the hidden view preloads the next creative.
        if (pauseAdUrl == null) return
        webView.visibility = View.INVISIBLE

        // Once ad gone from screen, then load new one:
        load()
    }

    /**
     * Loads ads, but only if pauseAdUrl has been set.
     */
    fun load(forceLoad: Boolean = false) {
        Logger.d("load(), url: $pauseAdUrl")
        pauseAdUrl?.let {
            // When resolve returns null nothing loads; without forceLoad a reload happens only
            // after the current creative was displayed, so an ad that was preloaded but never
            // shown is kept.
            ThemeBindings.resolve(it)?.let { resolvedUrl ->
                if (!forceLoad && !wasPauseAdDisplayed) {
                    return
                }

                // Stops any load in progress before a new client replaces the old one.
                webView.stopLoading()

                // A new client per load captures this resolvedUrl for the comparison below.
                webView.webViewClient = object : WebViewClient() {
                    override fun onReceivedError(
                        view: WebView?,
                        request: WebResourceRequest?,
                        error: WebResourceError?,
                    ) {
                        super.onReceivedError(view, request, error)
                        Logger.w("Error happened while loading the PauseAd, hide AD webView.\nFailed request url: ${request?.url?.toString()} \nError: $error")
                        view?.visibility = View.INVISIBLE
                        // Blocks show() until a later successful fetch clears the flag.
                        isAdLoadErrorHappened = true
                    }

                    @Suppress("RedundantNullableReturnType")
                    override fun shouldInterceptRequest(
                        view: WebView?,
                        request: WebResourceRequest?,
                    ): WebResourceResponse? {
                        // Only the ad URL itself goes through OkHttp; all other resources are left
                        // to the WebView.
                        val requestUrl = request?.url?.toString() ?: return super.shouldInterceptRequest(view, request)
                        if (requestUrl != resolvedUrl) {
                            return super.shouldInterceptRequest(view, request)
                        }

                        val okHttpResponse = try {
                            Logger.i("Loading next pause ad: $requestUrl")
                            val builder = Request
                                .Builder()
                                .url(request.url.toString())
                            // Headers from the WebView are copied, except User-Agent, which the
                            // interceptor overrides.
                            request.requestHeaders?.forEach { (key, value) ->
                                builder.header(key, value)
                            }
                            builder
                                .cacheControl(CacheControl.FORCE_NETWORK)
                                .build()
                                .let { okHttpClient.newCall(it).execute() }
                                .also { response ->
                                    if (!response.isSuccessful) {
                                        // The body is closed before throwing so the connection is
                                        // released; the catch below turns this into an empty page.
                                        response.close()
                                        throw IllegalStateException("Unexpected ad response code ${response.code}")
                                    }
                                }
                        } catch (e: Exception) {
                            // An empty HTML page leaves nothing visible, and the flag keeps show()
                            // from revealing it.
                            isAdLoadErrorHappened = true
                            Logger.e(e, "Ad request was unsuccessful, fallback to an empty page. ")
                            val emptyStream = "".toByteArray(
                                Charsets.UTF_8,
                            ).inputStream()
                            return WebResourceResponse("text/html", "utf-8", emptyStream)
                        }

                        // Null when the header is absent, in which case show() sends no
                        // impression.
                        pauseAdCallbackUrl = okHttpResponse.header(HEADER_GOOGLE_DELAYED_IMPRESSION)
                        isAdLoadErrorHappened = false
                        // A new creative counts as not yet displayed, so a later hide() will not
                        // replace it until it has been shown.
                        wasPauseAdDisplayed = false

                        Logger.i("Success ad response. Pause ad callback URL: $pauseAdCallbackUrl")
                        // For example "text/html; charset=ISO-8859-1" gives mime text/html and
                        // encoding ISO-8859-1; a missing or unparsable header falls back to
                        // text/html with utf-8.
                        val mediaType = okHttpResponse.header("content-type")
                            ?.toMediaTypeOrNull()
                            ?: defaultMediaType

                        return WebResourceResponse(
                            "${mediaType.type}/${mediaType.subtype}",
                            mediaType.parameter("charset") ?: "utf-8",
                            okHttpResponse.body?.byteStream(),
                        )
                    }
                }
                webView.loadUrl(resolvedUrl)
            }
        }
    }

    override fun onAdEvent(videoAds: VideoAds, event: VideoAds.AdEvent, adInfo: VideoAds.AdInfo) {
        // Only pod start and completion change the flag; show() refuses while a pod plays, and
        // other events are ignored.
        if (event == VideoAds.AdEvent.AD_POD_START) {
            isAdBeingPlayed = true
        } else if (event == VideoAds.AdEvent.AD_POD_COMPLETE) {
            isAdBeingPlayed = false
        }
    }

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        super.onPlayerStateChanged(playWhenReady, playbackState)
        // Playback state 3: the player is ready
        if (playbackState == 3 && !playWhenReady) {
            // Only schedules while the hosting fragment is resumed.
            if (fragment?.lifecycle?.currentState == Lifecycle.State.RESUMED) {
                showAdJob?.let { job ->
                    job.cancel()
                }
                // Launched in lifecycleScope so the pending show is cancelled when the owner is
                // destroyed.
                showAdJob = lifecycleOwner.lifecycleScope.launch {
                    // Wait for the configured delay, then skip showing while the track selector is open
                    delay(pauseAdDelay.coerceAtLeast(100))
                    // Looks up the track selector in the activity's fragment manager; an added
                    // dialog suppresses this show.
                    if ((fragment?.activity?.supportFragmentManager?.fragments?.firstOrNull {
                            it is TrackSelectorDialogFragment
                        } as? TrackSelectorDialogFragment)?.isAdded == true
                    ) {
                        Logger.d("TrackSelector is shown, don't show PauseAd if not already shown!")
                    } else {
                        show()
                    }
                }
            }
        } else if (playbackState == 3 && playWhenReady) {
            // Ready and playing hides the ad; other states such as buffering or ended leave it
            // unchanged.
            hide()
        }
    }

    /**
     * Checks run in order: no URL, picture-in-picture, running ad pod, load error, already
     * visible; any one returns without showing.
     */
    fun show() {
        Logger.d("show()")

        if (pauseAdUrl == null) {
            Logger.w("Nothing to show, return")
            return
        }

        if (container.isViewInPictureInPictureMode()) {
            return
        }

        if (isAdBeingPlayed) {
            return
        }

        if (isAdLoadErrorHappened) {
            return
        }

        // Also keeps a second impression from being sent for a creative already on screen.
        if (webView.visibility == View.VISIBLE) {
            return
        }

        webView.apply {
            visibility = View.VISIBLE
            requestLayout()
        }
        // Marks the creative as shown so the next hide() loads a new one.
        wasPauseAdDisplayed = true

        // send ad impression request
        pauseAdCallbackUrl?.let {
            // Runs on IO because execute() blocks.
            lifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
                try {
                    okHttpClient.newCall(Request.Builder().url(it).build()).execute().close()
                    // Clears the URL only if no newer creative replaced it meanwhile; on failure
                    // it stays set, so the next show() retries the impression.
                    if (pauseAdCallbackUrl == it) {
                        pauseAdCallbackUrl = null
                    }
                    Logger.d("Ad-impress triggered successfully for url: $it")
                } catch (e: Exception) {
                    Logger.e(e, "Ad-impress triggering has failed for url: $it")
                }
            }
        } ?: run {
            Logger.i("No pause ad callback URL to report ad impress.")
        }
    }

    companion object {
        const val EXTRA_PAUSE_SCREEN_TAGLESS_URL = "pauseScreenTaglessUrl"
        const val HEADER_GOOGLE_DELAYED_IMPRESSION = "Google-Delayed-Impression"
        /**
         * Fallback used when the ad response has no usable content-type.
         */
        private val DEFAULT_MEDIA_TYPE = "text/html; charset=utf-8".toMediaType()

        val defaultMediaType get() = DEFAULT_MEDIA_TYPE
    }
}
