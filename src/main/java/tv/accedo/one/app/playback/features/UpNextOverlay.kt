/*
 * Builds and shows the "up next" overlay in a player container, listing the play-next items and
 * optionally running an autoplay countdown on the first one. show() reads the play-next list and
 * its metadata from the view model, fills a reusable binding with one item view per entry, starts
 * a CountdownController when autoplay is on, and then swaps the overlay in as the container's only
 * child. Item clicks and the end of the countdown both go out through itemClickListener, with
 * userTriggered telling them apart. observeLifecycle ties the countdown to the host lifecycle, and
 * hide() detaches the overlay while keeping the binding for reuse.
 */
package tv.accedo.one.app.playback.features

import android.os.Build
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.ui.binding.UpNextViewBinding
import app.ui.binding.UpnextItemBinding
import com.bloomberg.btva.R
import app.playback2.ConfigRepository
import app.datastore.PreferencesDataStore
import app.dynamicui.ShapeUtils
import app.extensions.dpToPx
import android.view.LayoutInflater
import app.extensions.getUrlFromKeyPath
import app.extensions.isViewInPictureInPictureMode
import app.extensions.resolveColor
import app.extensions.resolveColorWithOpacity
import app.playback.CountdownController
import app.playback.bind
import app.playback.resolveContentItem
import tv.accedo.one.app.playback.PlaybackProgress
import tv.accedo.one.app.playback.VideoPlayerViewModel
import tv.accedo.one.core.databinding.ThemeBindings
import tv.accedo.one.core.imageloader.ResourceLoader
import tv.accedo.one.core.model.components.GradientDirection
import tv.accedo.one.core.model.components.GradientProperty
import tv.accedo.one.core.model.components.OneColor
import tv.accedo.one.core.model.content.ContentItem

/**
 * Class to build Up Next overlay
 */
class UpNextOverlay(
    val configRepository: ConfigRepository,
    val preferencesDataStore: PreferencesDataStore,
    val viewModel: VideoPlayerViewModel,
    val container: ViewGroup,
    val playbackProgress: PlaybackProgress,
) {
    /**
     * Receives the chosen item; userTriggered is true for clicks and false for autoplay, whether
     * immediate or after the countdown.
     */
    var itemClickListener: ((contentItem: ContentItem, userTriggered: Boolean) -> Unit)? = null
    /**
     * Kept after hide() so a later show() reuses the inflated views.
     */
    private var binding: UpNextViewBinding? = null
    private var countDown: CountdownController? = null

    /**
     * Resumes the countdown on ON_RESUME and cancels it on ON_PAUSE, so autoplay cannot fire while
     * the host is paused.
     */
    private val lifecycleObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                countDown?.tick()
            }
            Lifecycle.Event.ON_PAUSE -> {
                countDown?.cancel()
            }
            else -> return@LifecycleEventObserver
        }
    }

    /**
     * Live streams never get the overlay, even when up next is enabled.
     */
    fun shouldShow(): Boolean = isUpNextEnabled() && !playbackProgress.player.videoPlayer.isLive

    fun isUpNextEnabled(): Boolean {
        val meta = viewModel.playNextMeta.value

        // The "autoplay" preference counts as on when it was never set.
        return meta?.type == "UP_NEXT" && preferencesDataStore.getBoolean("autoplay", true)
    }

    /**
     * The overlay counts as attached while its root has a parent.
     */
    fun isAttached(): Boolean = binding?.root?.parent != null

    /** True once the overlay has been built (shown at least once). */
    fun isInitialized(): Boolean = binding != null

    /**
     * The user moves between the items (D-pad left/right; focus search moves the focus): the
     * autoplay countdown stops, so the item the user is looking at is not replaced by autoplay.
     */
    fun switchFocus() {
        cancelCountDown()
    }

    fun cancelCountDown() {
        // Only hides the countdown; the overlay stays attached.
        countDown?.hide()
    }

    fun hide() {
        countDown?.cancel()
        countDown = null
        // The binding is not cleared, so isInitialized() stays true after hiding.
        binding?.let { container.removeView(it.root) }
    }

    fun observeLifecycle() {
        if (isUpNextEnabled()) {
            // Without a lifecycle owner in the view tree, no observer is registered and the
            // countdown ignores pause and resume.
            val owner = container.findViewTreeLifecycleOwner() ?: return

            owner.lifecycle.addObserver(lifecycleObserver)
        }
    }

    /**
     * Does nothing if the overlay is already attached, the container is in picture-in-picture, or
     * there is no play-next list.
     */
    fun show() {
        if (isAttached()) {
            return
        }
        if (container.isViewInPictureInPictureMode()) {
            return
        }
        val playNext = viewModel.playNext.value ?: return

        val imageProperty =
            viewModel.playNextMeta.value?.overlay?.images?.thumbnail.orEmpty()
        val autoplay = viewModel.playNextMeta.value?.autoplayFirst ?: false
        val countdownSeconds = viewModel.playNextMeta.value?.countdownSeconds ?: 0
        // A zero countdown with autoplay plays the first item at once and shows no overlay; with
        // an empty list nothing happens.
        if (countdownSeconds == 0 && autoplay) {
            playNext.firstOrNull()?.let { itemClickListener?.invoke(it, false) }
            return
        }

        val ubinding = binding ?: UpNextViewBinding.inflate(
            LayoutInflater.from(container.context),
            container,
            false
        )

        ubinding.titleText.text = ThemeBindings.translate("upNext.recommendations.title")
        // Clears items left from an earlier show() before the binding is refilled.
        ubinding.itemsLayout.removeAllViews()
        var countdownView: TextView? = null
        var countdownItem: ContentItem? = null
        // Items are laid out in reverse, so the last one shown carries the autoplay countdown
        playNext.reversed().forEachIndexed { index, contentItem ->
            val itemBinding = UpnextItemBinding.inflate(
                LayoutInflater.from(ubinding.root.context),
                ubinding.root,
                false
            )

            contentItem.bind(
                itemBinding.titleText,
                itemBinding.contentImage,
                imageProperty,
                itemBinding.metadataText
            )
            itemBinding.contentImageFocusable.setOnClickListener { view ->
                itemClickListener?.invoke(contentItem, true)
            }
            itemBinding.root.layoutParams =
                ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                ).apply {
                    // 3 dp on each side, so neighbouring items are 6 dp apart.
                    setMargins(
                        ubinding.root.context.dpToPx(
                            3
                        ),
                        0,
                        ubinding.root.context.dpToPx(
                            3
                        ),
                        0
                    )
                }

            // In the reversed list the last index is the original first item; for [A, B, C] the
            // order is [C, B, A], so A at index 2 gets the countdown and the focus.
            if (index == playNext.size - 1 && autoplay) {
                countdownView = itemBinding.countdownText
                countdownItem = contentItem
                itemBinding.contentImageFocusable.requestFocus()
            }

            ubinding.itemsLayout.addView(itemBinding.root)
        }

        // The background image and its gradient are set only when the metadata names a thumbnail
        // key path.
        imageProperty.takeIf { it.isNotEmpty() }?.let {
            ResourceLoader.load(
                view = ubinding.upNextViewImageBackground,
                url = ThemeBindings.plusElement(
                    viewModel.playbackInfo.value?.let {
                        // The key path is resolved against the current playback item merged into
                        // the theme bindings.
                        it.resolveContentItem()
                    }
                ).getUrlFromKeyPath(it)
            )
            // View.setForeground needs API 23, so older devices dim the image with alpha 0.7
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ubinding.upNextViewImageBackground.foreground = ShapeUtils.createGradientDrawable(
                    GradientProperty(
                        direction = GradientDirection.UP,
                        oneColor = OneColor(
                            colorValue = ubinding.upNextViewImageBackground.resolveColor(
                                R.color.imageOverlayBackground
                            )
                        )
                    ),
                    ubinding.upNextViewImageBackground.resolveColorWithOpacity(
                        colorRes = R.color.imageOverlayBackground,
                        opacity = .1f
                    ),
                )
            } else {
                ubinding.upNextViewImageBackground.alpha = .7f
            }
        }
        // Stops any earlier countdown so two cannot both fire the listener.
        countDown?.cancel()
        if (autoplay) {
            // With an empty play-next list no item gets the countdown, and show() returns here
            // before the overlay is stored or attached.
            val countDownItems = countdownItem ?: return
            val countDownView = countdownView ?: return
            countDown = CountdownController(countDownView, "upNext.autoPlay.countDown").apply {
                this.onFinishedListener = {
                    itemClickListener?.invoke(
                        countDownItems,
                        false
                    )
                }
                start(
                    countdown = countdownSeconds,
                    nextContentItem = countDownItems
                )
            }
        }

        binding = ubinding
        // All other children of the container are removed, so the overlay is its only child.
        container.removeAllViews()
        container.addView(binding?.root)
    }
}
