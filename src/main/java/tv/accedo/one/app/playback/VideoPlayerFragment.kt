/*
 * Hosts a video player plugin inside a fragment and drives it from view model data. On view
 * creation it gets a player bundle from the plugin factory and registers itself as the player's
 * listener. It stacks the player, controls, ad and feature-overlay views into the binding's
 * container, then observes the view model so each resolved playback item is loaded into the
 * player. Player events come back through the listener methods, which keep the screen on, refresh
 * DRM tokens, route errors to dialogs and analytics, and on the end state hand off to
 * binge-watching, up-next or the end-of-playback path. Back press, view destruction, dialog
 * dismissal and play-next selection all call triggerPlaybackEnded, which a flag limits to one
 * dispatch per player setup.
 */
package tv.accedo.one.app.playback

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.datastore.PreferencesDataStore
import app.extensions.booleanToString
import app.extensions.buildPlayerAnalytics
import app.extensions.ignoreValue
import app.extensions.isFragmentInPictureInPictureMode
import app.extensions.isNetworkConnected
import app.extensions.restartInPictureInPicture
import app.playback.InjectableFragment
import app.playback.PlaybackOverCellular
import app.playback.VideoPlayerFragmentArgs
import app.playback.resumePosition
import app.playback.resolveWatchedStatus
import app.playback.resolveContentItem
import app.playback.resolveResumePositionMs
import app.playback.toVideoItem
import app.playback2.ConfigRepository
import app.playback2.PlaybackItem
import app.plugins.PluginFactory
import app.plugins.PluginFactory.Player as PlayerBundle
import app.remote.api.ServiceResult
import app.remote.api.asContentItem
import app.dalveno.OneDialogFragment
import app.ui.binding.VideoPlayerFragmentBinding
import app.ui.util.showErrorForFragment
import app.ui.util.showMessageForFragment
import app.ui.util.addBackPressedListener
import databinding.condition.BindingDictionaryFactory.createDictionary as bindingDataOf
import consent.OneConsentManagementFactory
import consent.needsConsentPrompt
import consent.toCcpaString
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import logging.Logger
import tv.accedo.one.app.playback.features.BingeWatching
import tv.accedo.one.app.playback.features.KeyPressToaster
import tv.accedo.one.app.playback.features.OnAir
import tv.accedo.one.app.playback.features.PauseScreenAds
import tv.accedo.one.app.playback.features.PlaybackFlow
import tv.accedo.one.app.playback.features.DalveNo
import tv.accedo.one.app.playback.features.UpNextOverlay
import tv.accedo.one.app.playback.features.WatchHistoryTracker
import tv.accedo.one.app.playback.features.WatchNext
import tv.accedo.one.app.programlist.ProgramListViewModel
import tv.accedo.one.core.analytics.OneAnalytics
import tv.accedo.one.core.databinding.GlobalBindings
import tv.accedo.one.core.databinding.RootBindings
import tv.accedo.one.core.model.content.AdvertisementVastVmap
import tv.accedo.one.core.model.content.ContentItem
import tv.accedo.one.core.model.content.PlaybackDescriptor
import tv.accedo.one.core.model.content.PlaybackDescriptor.PlaybackInfo.Companion.isServerSideAdInsertion
import tv.accedo.one.core.network.NetworkErrorCodes
import tv.accedo.one.core.plugins.interfaces.VideoPlayer

/**
 * Hilt fills the injected lateinit fields before onViewCreated uses them. The fragment registers
 * itself as the player's listener, so the plugin reports errors, state changes and DRM expiry back
 * through the overrides below.
 */
@AndroidEntryPoint
class VideoPlayerFragment : InjectableFragment(), VideoPlayer.PlayerListener {

    /**
     * Fragment-scoped view model that supplies errors, playback info, play-next data and
     * ad-tracking state, and resolves the video from the navigation args.
     */
    private val viewModel by viewModels<VideoPlayerViewModel>()
    /**
     * Used only by the OnAir feature.
     */
    private val programListViewModel by viewModels<ProgramListViewModel>()

    @Inject
    lateinit var analytics: OneAnalytics

    @Inject
    lateinit var pluginFactory: PluginFactory

    @Inject
    lateinit var consentManagementFactory: OneConsentManagementFactory

    @Inject
    lateinit var configRepository: ConfigRepository

    @Inject
    lateinit var preferencesDataStore: PreferencesDataStore

    /**
     * Created on first access. Every consumer uses safe calls, so a null plugin means the player
     * is requested with no consent state and the consent binding values are empty strings.
     */
    private val consentManagement by lazy {
        consentManagementFactory.createPlugin()
    }

    /**
     * Lazy because requireContext needs the fragment attached. It is first read in onViewCreated.
     */
    private val playbackOverCellular by lazy {
        PlaybackOverCellular(
            requireContext(),
            this,
            configRepository,
            preferencesDataStore
        )
    }

    /**
     * Null until onViewCreated. It stays null if the factory returns no player, and then every
     * player?. call in this class does nothing.
     */
    private var player: PlayerBundle? = null
    /**
     * This and the feature fields below are created only when the cellular check in onViewCreated
     * passes. Otherwise they stay null.
     */
    private var bingeWatching: BingeWatching? = null
    private var upNext: UpNextOverlay? = null
    private var onAir: OnAir? = null
    private var dalveNo: DalveNo? = null
    private var watchHistory: WatchHistoryTracker? = null
    private var watchNext: WatchNext? = null
    private var keyEventVisualiser: KeyPressToaster? = null
    /**
     * Null until the first onStop outside picture-in-picture. onStart resumes only when it is
     * true.
     */
    private var wasPlaying: Boolean? = null
    /**
     * Set by the first triggerPlaybackEnded and reset when the listener is registered in
     * onViewCreated.
     */
    private var wasPlaybackEndedDispatched: Boolean = false

    private var binding: VideoPlayerFragmentBinding? = null

    /**
     * Watch-history progress uses the configured update interval. The end-content progress in the
     * next field is shared by binge, up-next and on-air.
     */
    private var playbackWatchHistoryProgress: PlaybackProgress? = null
    private var playbackProgress: PlaybackProgress? = null

    private var playbackFlow: PlaybackFlow? = null
    private var playbackActionReceiver: MediaActionReceiver? = null
    /**
     * Overlay layer above the player views, hidden while in picture-in-picture.
     */
    private var playbackFeatureContainer: FrameLayout? = null
    private var pauseScreenAds: PauseScreenAds? = null

    /** Callback that will be executed once the player is ready. */
    var onPlayerReady: ((PlayerBundle) -> Unit)? = null

    /** Callback that will be executed once there is a playback info ready. */
    var onPlaybackReady: ((PlayerBundle, PlaybackItem) -> Unit)? = null

    /** Callback that fires once the playback has ended. */
    var onPlaybackEnded: ((contentItemId: String?, contentItemType: String?) -> Unit)? = null

    /** Callback that will be executed when an error occurs. */
    var onError: ((errorCode: String, errorMessage: String) -> Unit)? = null

    private val args: VideoPlayerFragmentArgs by navArgs()

    /**
     * Any OneDialogFragment child ends playback when it is dismissed, for example an error dialog
     * shown by handleError.
     */
    override fun onAttachFragment(fragment: Fragment) {
        if (fragment is OneDialogFragment) {
            // End the playback once the dialog is dismissed.
            fragment.dismissListener = { triggerPlaybackEnded() }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val viewBinding = VideoPlayerFragmentBinding.inflate(inflater, container, false)
        // Kept so later steps can reach the container through safe calls.
        binding = viewBinding
        return viewBinding.root
    }

    /**
     * Resumes only if onStop saw the player playing. If the app went to the background while
     * paused, wasPlaying is false and the player stays paused.
     */
    override fun onStart() {
        super.onStart()
        player?.videoPlayer?.let { control ->
            if (wasPlaying == true && !control.isPlaying) control.start()
        }
    }

    /**
     * In picture-in-picture the video keeps playing while stopped. Otherwise the play state is
     * recorded for onStart and the player is paused.
     */
    override fun onStop() {
        super.onStop()
        player?.videoPlayer?.let { control ->
            if (!isFragmentInPictureInPictureMode) {
                wasPlaying = control.isPlaying
                control.pause()
            }
        }
    }

    /**
     * End dispatch is launched on the main dispatcher, so the teardown in triggerPlaybackEnded
     * runs after this method returns.
     */
    override fun onDestroyView() {
        triggerPlaybackEnded()
        super.onDestroyView()
    }

    /**
     * Controls and feature overlays are hidden in picture-in-picture and shown again when it is
     * left.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode)
        if (isInPictureInPictureMode) {
            player?.videoPlayerControls?.hide()
            playbackFeatureContainer?.visibility = View.INVISIBLE
        } else {
            player?.videoPlayerControls?.show()
            playbackFeatureContainer?.visibility = View.VISIBLE
        }
        // If the fragment is no longer in picture-in-picture and is only CREATED (already
        // stopped), the player is paused so it does not play unseen.
        if (!isFragmentInPictureInPictureMode && lifecycle.currentState == Lifecycle.State.CREATED) {
            player?.videoPlayer?.pause()
        }
    }

    /**
     * Fetches the playback descriptor again for the expired item and reloads the media at the
     * player's current position, so playback continues from the same point.
     */
    override fun onDrmSessionExpired(contentItem: ContentItem, retryCount: Int) {
        Logger.info("Expired DRM session. Try to get a new token by downloading playback descriptor again.")
        viewModel.refreshPlaybackDescriptor(contentItem) { playbackDescriptor ->
            player?.videoPlayer?.let { videoPlayer ->
                Logger.info("New token is ready to use.")
                lifecycleScope.launch(Dispatchers.Main) {
                    videoPlayer.setMedia(playbackDescriptor.playbackInfo, contentItem, true, videoPlayer.currentPosition.toLong())
                }
            }
        }
    }

    /**
     * A null exception reaches handleError as null and shows the generic message. A non-null one
     * is wrapped as an OTHER error carrying its message.
     */
    override fun onPlayerError(e: Exception?) {
        Logger.error(e ?: Throwable("Player error"))
        handleError(
            e?.let {
                ServiceResult.Error<Any>(
                    NetworkErrorCodes.OTHER,
                    Throwable(it.message)
                )
            }
        )
    }

    /**
     * Launched on the main dispatcher because it touches the view. The screen stays on only while
     * playWhenReady is true and the status is 2 or 3. For example, playWhenReady true with status
     * 3 keeps it on, and status 4 lets it turn off.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackStatus: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            player?.videoPlayer?.view?.let { view ->
                view.keepScreenOn =
                    playWhenReady && when (playbackStatus) {
                        3,
                        2
                        -> true

                        else -> false
                    }
            }
        }

        // State 4 is handled as the end of the playback.
        if (playbackStatus == 4) {
            // Once the binge overlay is attached, further end states are ignored so the overlay
            // stays in charge.
            if (bingeWatching?.isOverlayAttached() == true) {
                return
            }

            // Binge takes priority over up-next, and up-next is skipped in picture-in-picture. If
            // neither applies, playback ends with null ids, so the host gets no next item.
            if (bingeWatching?.isBingeEnabled() == true && viewModel.playNextMeta.value?.type == "BINGE") {
                bingeWatching?.showOverlay()
                return
            } else if (upNext?.isUpNextEnabled() == true &&
                viewModel.playNextMeta.value?.type == "UP_NEXT" && !isFragmentInPictureInPictureMode
            ) {
                upNext?.show()
                return
            }
            triggerPlaybackEnded()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        /** Render the player defined in the platform runtime config. */
        val playerBundle = pluginFactory.getPlayer(requireContext(), consentManagement?.consentState?.value)
        player = playerBundle
        // Without a player nothing else is set up. The host decides what to do through onError.
        if (playerBundle == null) {
            val message = "No player defined in runtime config. Closing player page."
            Logger.warn(message)
            onError?.invoke(ERROR_CODE_NO_PLAYER, message)
            return
        }

        /** Support back press button on every devices */
        requireActivity()
            .onBackPressedDispatcher
            .addBackPressedListener(viewLifecycleOwner) {
                onBackPressed()
            }

        /** Register the player listener */
        player?.videoPlayer?.apply {
            // Removing first keeps a recreated view from registering the same listener twice.
            removeListener(this@VideoPlayerFragment)
            addListener(this@VideoPlayerFragment)
            // Re-arms the end-of-playback guard for this player setup.
            wasPlaybackEndedDispatched = false
        }
        // Notify parent the video player is in place and is ready to use.
        player?.let { onPlayerReady?.invoke(it) }

        /** Add the player view (and the platform overlays) into the container */
        binding?.container?.apply {
            player?.let {
                // Order of addView is the stacking order: player view at the bottom, then
                // controls, then ad views, then the feature container added later on top.
                addView(
                    it.videoPlayer.view,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                )

                // The controls view is added only when the controls are not the player itself.
                if (it.videoPlayer != it.videoPlayerControls) {
                    it.videoPlayerControls?.view?.let { videoPlayerControlsView ->
                        addView(
                            videoPlayerControlsView,
                            FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                            )
                        )
                    }
                }

                // Ad plugins without a view are skipped.
                it.videoAds
                    .mapNotNull { videoPlugin -> videoPlugin.view }
                    .forEach { videoPluginView ->
                        addView(
                            videoPluginView,
                            FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                            )
                        )
                    }
            }
        }

        // All feature setup and media loading depend on this value being true when the view is
        // created. Otherwise only the error is shown, and dispatchKeyEvent passes keys straight to
        // the player because the overlays are null.
        if (playbackOverCellular.playOverCellular.value == true) {
            // If the value later turns false, the cellular error is shown and playback is paused.
            playbackOverCellular.playOverCellular.observe(viewLifecycleOwner) { canPlay ->
                if (!canPlay) {
                    showOverCellularError()
                }
            }
            viewModel.errors.observe(viewLifecycleOwner) { error ->
                handleError(error)
            }
            // Each newly resolved playback item is loaded by play.
            viewModel.playbackInfo.observe(viewLifecycleOwner) { item ->
                play(item!!)
            }
            // When play-next data arrives, only the feature that matches its type starts
            // observing.
            viewModel.playNext.observe(viewLifecycleOwner) {
                setupPlayNext()
            }
            // Starts resolving the video. Results arrive through the observers registered above.
            viewModel.setVideo(args.videoId, args.itemType, args.itemSearchParams)
            viewModel.requestAdvertisingTrackInfo()

            /** Overlay the platform features on top of the player */
            val updateInterval =
                configRepository.getS3Config().features.watchHistory
                    .firstOrNull { history -> history.enabled }?.properties?.playbackProgressUpdateInterval
                    ?.let { updateIntervalInSeconds ->
                        updateIntervalInSeconds * 1000L
                    } ?: 15000L

            binding?.container?.let { container ->
                /** Sits on top of the video player */

                val featureContainer = FrameLayout(container.context)
                // Added after the player, controls and ad views, so every feature view drawn here
                // sits above them.
                container.addView(
                    featureContainer,
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                )
                playbackFeatureContainer = featureContainer
                playbackActionReceiver = MediaActionReceiver(playerBundle.videoPlayer)
                playbackFlow = PlaybackFlow(this, viewModel, playerBundle)

                // The interval comes from the first enabled watch-history config, in seconds times
                // 1000. For example, 30 becomes 30000 ms. With no enabled entry or no interval it
                // is 15000 ms.
                val watchHistoryProgress = PlaybackProgress(playerBundle, updateInterval)
                watchHistory = WatchHistoryTracker(
                    configRepository,
                    viewLifecycleOwner,
                    viewModel,
                    watchHistoryProgress
                )
                // Shares the watch-history progress tracker, so both features advance on the same
                // interval.
                watchNext = WatchNext(configRepository, viewLifecycleOwner, viewModel, watchHistoryProgress)
                playbackWatchHistoryProgress = watchHistoryProgress

                // One tracker created with the default interval is shared by binge, up-next and
                // on-air.
                val endContentProgress = PlaybackProgress(playerBundle)
                bingeWatching =
                    BingeWatching(
                        configRepository,
                        preferencesDataStore,
                        viewModel,
                        featureContainer,
                        endContentProgress
                    )
                        .apply {
                            // A binge selection continues playback with "bingeWatching" as the
                            // container id in the action bindings.
                            onItemSelected = { config, isManualSelection ->
                                playNextItem("bingeWatching", config, isManualSelection)
                            }
                        }

                upNext =
                    UpNextOverlay(
                        configRepository,
                        preferencesDataStore,
                        viewModel,
                        featureContainer,
                        endContentProgress
                    ).apply {
                        // An up-next selection goes through the same path with "upNext" as the
                        // container id.
                        itemClickListener = { config, isManualSelection ->
                            playNextItem("upNext", config, isManualSelection)
                        }
                    }
                onAir =
                    OnAir(
                        configRepository,
                        viewLifecycleOwner,
                        viewModel,
                        programListViewModel,
                        endContentProgress
                    ).apply {
                        // On a program change, analytics is registered again with the program as
                        // the current item.
                        onProgramChange = { _, program ->
                            analytics.setVideoPlayer(activity, playerBundle.videoPlayer, playerBundle.videoAds, program)
                        }
                    }

                playbackProgress = endContentProgress
                // playNextItem checks this feature before passing the next item to the host.
                dalveNo = DalveNo(configRepository, this)
                /** Display pause screen ads when the video player is paused. */
                pauseScreenAds = PauseScreenAds(viewLifecycleOwner, viewModel, playerBundle, container)
                keyEventVisualiser = KeyPressToaster(view.context)
            }
        } else {
            showOverCellularError()
        }
    }

    /**
     * Every key goes to the key visualiser and to binge first. Left and right swap focus inside an
     * attached up-next overlay. The player's controls, then the player view, get the key only when
     * no overlay is attached. It returns true only when one of those two consumes the key, so keys
     * handled by an overlay return false.
     */
    fun dispatchKeyEvent(event: KeyEvent): Boolean {
        keyEventVisualiser?.onKeyEvent(event)
        bingeWatching?.onKeyEvent(event)
        if (upNext?.isInitialized() == true && upNext?.isAttached() == true &&
            (event.keyCode == KeyEvent.KEYCODE_DPAD_LEFT || event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
        ) {
            upNext?.switchFocus()
        }
        // Keys reach the player only while no overlay is shown.
        if (upNext?.isAttached() != true && bingeWatching?.isOverlayAttached() != true) {
            if (player?.videoPlayerControls?.view?.dispatchKeyEvent(event) == true) {
                return true
            }
            if (player?.videoPlayer?.view?.dispatchKeyEvent(event) == true) {
                return true
            }
        }
        return false
    }

    private fun showOverCellularError() {
        // In picture-in-picture, the activity is restarted before the message is shown.
        if (isFragmentInPictureInPictureMode) {
            activity?.also { activity ->
                activity.restartInPictureInPicture()
            }
        }
        activity?.also { activity ->
            if (!activity.isDestroyed && !isStateSaved) {
                showMessageForFragment(
                    titleKey = ERROR_VIDEO_OVER_CELLULAR_TITLE,
                    messageKey = ERROR_VIDEO_OVER_CELLULAR_MESSAGE
                )
            }
        }
        // Pause is posted to the container's queue. With no binding, nothing is paused.
        binding?.container?.post {
            player?.videoPlayer?.pause()
        }
    }

    /**
     * Returns the launched Job. It bails out if the fragment is detached or has no player.
     */
    private fun play(playbackItem: PlaybackItem) = lifecycleScope.launch(Dispatchers.Main) {
        val context = context ?: return@launch
        val player = player ?: return@launch
        val contentItem =
            playbackItem.resolveContentItem()

        analytics.setVideoPlayer(activity, player.videoPlayer, player.videoAds, contentItem)

        // Suspends until the view model emits its first ad-tracking state.
        val adTrackingInfo = viewModel.state.asFlow().first()
        val consentState = consentManagement?.consentState?.value
        // Fills the app bindings used by URL templates. rdid is empty when ad tracking is limited,
        // npa is the negation of needsConsentPrompt, and npa and us_privacy are empty strings
        // without a consent state.
        GlobalBindings.context.update(
            bindingDataOf(
                "app",
                mapOf(
                    "idtype" to adTrackingInfo.adIdType,
                    "is_lat" to adTrackingInfo.limitAdTracking.booleanToString(),
                    "rdid" to if (!adTrackingInfo.limitAdTracking) adTrackingInfo.adId else "",
                    "npa" to (consentState?.let { (!it.needsConsentPrompt()).booleanToString() } ?: ""),
                    "us_privacy" to (consentState?.ccpa?.toCcpaString() ?: "")
                )
            )
        )
        // Evaluated after the app bindings are updated, so the templated URLs see the new values.
        val playbackInfo = playbackItem
            .playbackInfo
            .evaluatePlaybackUrl()

        val bindingContext = RootBindings.context.plusElement(contentItem)
        // Takes the larger of the saved watched position and the configured resume position. For
        // example, 120000 saved against 0 resolved resumes at 120000.
        val resumePosition = maxOf(
            playbackItem.watched.resumePosition(),
            resolveResumePositionMs(requireContext(), configRepository.getS3Config(), bindingContext)
        )
        val mediaMetadata = playbackItem.toVideoItem(resumePosition)

        // Check server side ads info, will have different handling
        val isSSAI = playbackInfo.advertisements.isServerSideAdInsertion()

        // Handle playback evaluation start
        onPlaybackReady?.invoke(player, playbackItem)
        // playback.requested carries the item bindings plus the player's analytics bindings.
        analytics.track(
            "playback.requested",
            bindingContext.plus(player.videoPlayer.buildPlayerAnalytics(configRepository.getS3Config()))
        )

        // Set ads info and start to load and evaluate playback
        val videoStream = with(player.videoPlayer) {
            // Without server-side ad insertion, or with no ad plugins, the player loads the media
            // and each ad plugin gets the stream's ad id and cue points (empty when the stream has
            // none). With server-side ads and ad plugins, only the metadata is handed to the
            // plugins, and the player's current stream is returned.
            if (!isSSAI || player.videoAds.isEmpty()) {
                // Set playback descriptor and start playing its content
                setMedia(playbackInfo, contentItem, true, resumePosition, mediaMetadata)
                val stream = videoStream
                player.videoAds.forEach { ads ->
                    ads.setMediaMetadata(
                        mediaMetadata.copy(
                            adId = stream?.extras?.adId ?: "",
                            adCuePoints = stream?.extras?.adCuePoints ?: emptyList()
                        )
                    )
                }
                stream
            } else {
                // Pass the media metadata to every ads plugin
                player.videoAds.forEach { ads ->
                    ads.setMediaMetadata(mediaMetadata)
                }
                videoStream
            }
        }

        // Fetch the next items for content that is not live while online
        if (context.isNetworkConnected() && videoStream?.live != true) {
            // Play-next is fetched only while online and when the stream is not live. A null
            // stream counts as not live.
            viewModel.fetchPlayNext()
        }

        // Progress tracking starts only after the media has been set.
        watchHistory?.observeProgress()
        watchNext?.launch()
        // Trick play stays enabled unless the stream explicitly sets it to false. A null stream or
        // null features leave it on.
        player.videoPlayerControls?.setTrickPlayEnabled(videoStream?.playerFeatures?.trickPlay != false)
    }

    /**
     * Any type other than BINGE or UP_NEXT sets up nothing.
     */
    private fun setupPlayNext() = when (viewModel.playNextMeta.value?.type) {
        "BINGE" -> bingeWatching?.observeProgress()
        "UP_NEXT" -> upNext?.observeLifecycle()
        else -> Unit
    }

    /**
     * Returns a copy in which every stream URL and every VAST/VMAP ad URL is run through the
     * global binding templates. Other ad types are kept unchanged.
     */
    private fun PlaybackDescriptor.PlaybackInfo.evaluatePlaybackUrl() = copy(
        videoStreams = videoStreams.map { videoStream ->
            videoStream.copy(
                url = GlobalBindings.context.evaluate(videoStream.url)
            )
        },
        advertisements = advertisements.map {
            when (it) {
                is AdvertisementVastVmap -> it.copy(url = GlobalBindings.context.evaluate(it.url))
                else -> it
            }
        }
    )

    private fun handleError(error: ServiceResult.Error<*>?) {
        // Steps run in order: restart picture-in-picture, show the dialog, pause on concurrency
        // errors, track the error, then call onError.
        if (isFragmentInPictureInPictureMode) {
            activity?.also { activity ->
                activity.restartInPictureInPicture()
            }
        }
        val currentActivity = activity
        if (currentActivity != null && !currentActivity.isDestroyed && !isStateSaved) {
            when (error) {
                // A null error shows the generic message.
                null -> showMessageForFragment(
                    titleKey = ERROR_GENERIC_TITLE,
                    messageKey = ERROR_GENERIC_MESSAGE
                )
                else -> {
                    // The item comes from the error itself, or else from the current playback
                    // info. It feeds the dialog's itemId and entitlement tags.
                    val contentItem = error.asContentItem()
                        ?: viewModel.playbackInfo.value?.resolveContentItem()
                    showErrorForFragment(
                        configRepository = configRepository,
                        error = error,
                        extras = bundleOf(
                            "itemId" to contentItem?.id,
                            "entitlementTags" to contentItem?.videoEntitlementTags?.toTypedArray()
                        )
                    )
                }
            }
        } else {
            Logger.info("Activity is destroyed, or Fragment state is saved. Skipping to display the error dialog.")
        }
        // Pause the playback on device concurrency errors.
        if (error?.code == NetworkErrorCodes.DEVICE_CONCURRENCY) {
            player?.videoPlayer?.pause()
        }
        val playbackItemAnalytics = viewModel.playbackInfo.value?.resolveContentItem()
        // playback.error is tracked even when the dialog was skipped. onError then gets empty
        // strings for a missing code or message.
        analytics.track(
            "playback.error",
            RootBindings.context.plusElement(playbackItemAnalytics)
                .plusElement(bindingDataOf("player", mapOf("errorMessage" to error?.reason?.message)))
        )

        // Trigger error callback
        onError?.invoke(error?.code?.toString() ?: "", error?.reason?.message ?: "")
    }

    private fun onBackPressed() {
        // Tracks playback.stop with the current item and player bindings before ending playback.
        runBlocking {
            val playbackItemAnalytics = viewModel.playbackInfo.value?.resolveContentItem()
            analytics.track(
                "playback.stop",
                RootBindings.context.plusElement(playbackItemAnalytics)
                    .plus(player?.videoPlayer?.buildPlayerAnalytics(configRepository.getS3Config()))
            )
            triggerPlaybackEnded()
        }
    }

    private fun playNextItem(
        fromScheduler: String,
        contentItem: ContentItem,
        isManualSelection: Boolean
    ) {
        // Analytics refer to the item that is finishing, not to the next item.
        val playbackItem = viewModel.playbackInfo.value
        val playbackItemAnalytics = playbackItem?.resolveContentItem()
        val bindingContext = RootBindings.context.plusElement(playbackItemAnalytics)
        // playback.complete is sent only when the watched-status check on the current item's
        // markers passes.
        if (player.resolveWatchedStatus(playbackItem?.markers)) {
            player?.videoPlayer?.let { videoPlayer ->
                analytics.track(
                    "playback.complete",
                    bindingContext.plus(videoPlayer.buildPlayerAnalytics(configRepository.getS3Config()))
                )
            }
        }
        // Page and container are first set to null, then the full action for the next item is
        // written.
        GlobalBindings.context.update(bindingDataOf("action", mapOf("page" to null, "container" to null)))
        GlobalBindings.context.update(
            bindingDataOf(
                "action",
                mapOf(
                    "screen" to mapOf(
                        "type" to "player",
                        "title" to bindingContext.evaluate("{{item.tvShow.title | default: item.title}}")
                    ),
                    "page" to null,
                    "container" to mapOf("id" to fromScheduler, "feed" to viewModel.refsNext),
                    "item" to contentItem,
                    "isHomePage" to false,
                    "fromUser" to isManualSelection
                )
            )
        )
        // The host gets the next item's id and type when there is no such feature or when it
        // allows continuing. Otherwise playback ends with null ids.
        lifecycleScope.launch(Dispatchers.Main) {
            val watching = dalveNo
            if (watching == null) {
                triggerPlaybackEnded(contentItem.id, contentItem.type)
                return@launch
            }
            if (!watching.isAllowedToContinue()) {
                triggerPlaybackEnded()
            } else {
                triggerPlaybackEnded(contentItem.id, contentItem.type)
            }
        }
    }

    /**
     * Runs on the main dispatcher.
     */
    fun triggerPlaybackEnded(contentItemId: String? = null, contentItemType: String? = null) {
        ignoreValue(GlobalScope.launch(Dispatchers.Main) {
            // Dispatch only once until the player is set up again.
            if (wasPlaybackEndedDispatched) {
                return@launch
            }
            // Set before the suspending wait, so a second call arriving during the wait returns
            // early and the callback fires only once.
            wasPlaybackEndedDispatched = true

            // Dispatch the player's main exit callback.
            analytics.awaitForIdle(1000L)
            player?.videoPlayer?.mediaSession?.isActive = false
            player?.videoPlayer?.mediaSession?.release()
            player?.videoPlayer?.clearMedia()
            analytics.setVideoPlayer(null, null, null, null)
            onPlaybackEnded?.invoke(contentItemId, contentItemType)
        })
    }

    companion object {
        /**
         * Code passed to onError when the factory returns no player. The other constants are
         * string keys for the message dialogs.
         */
        const val ERROR_CODE_NO_PLAYER = "NO_PLAYER"
        const val ERROR_GENERIC_TITLE = "error.generic.title"
        const val ERROR_GENERIC_MESSAGE = "error.generic.message"
        const val ERROR_VIDEO_OVER_CELLULAR_TITLE = "error.videoOverCellular.title"
        const val ERROR_VIDEO_OVER_CELLULAR_MESSAGE = "error.videoOverCellular.message"
    }
}
