/*
 * Gives typed references to the views of the player controls layout. inflate loads the layout,
 * attaches it by hand if asked, and passes the root to bind. bind looks up each child by id,
 * checks the required ones in a fixed order, and builds the binding through the constructor. Four
 * views may be null: back, rewind, fullscreen and center controls. Every other field is non-null
 * once bind returns, and all fields are final.
 */
package app.playercontrols.binding;

import com.bloomberg.btva.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.accedo.one.playercontrols.one.OneSeekBar;

public final class PlayerControlsBinding implements ViewBinding {
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * The root that bind casts to ConstraintLayout and getRoot returns; add this to a hierarchy
     * when inflate was called without attaching.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ConstraintLayout topBar;
    @NonNull
    public final ConstraintLayout bottomBar;
    /**
     * Nullable because bind fetches it without a check; test for null before use, as with
     * backButton, rewindButton and fullscreenButton.
     */
    @Nullable
    public final ConstraintLayout centerControls;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final ImageView previousButton;
    @Nullable
    public final ImageView rewindButton;
    @NonNull
    public final ImageView forwardButton;
    @NonNull
    public final ImageView nextButton;
    @NonNull
    public final TextView currentTimeText;
    @NonNull
    public final TextView durationText;
    @NonNull
    public final OneSeekBar seekBar;
    /**
     * Bound from the view with id progress_bar, the same id name the playlist binding uses for its
     * progressBar field.
     */
    @NonNull
    public final ProgressBar loadingSpinner;
    @NonNull
    public final ConstraintLayout controlsContainer;
    @NonNull
    public final TextView bufferingText;
    /**
     * Typed as AppCompatTextView, unlike the plain TextView fields, so a view of another type
     * under live_label fails the cast in bind.
     */
    @NonNull
    public final AppCompatTextView liveLabel;
    @NonNull
    public final ImageView subtitleButton;
    @NonNull
    public final ImageView audioButton;
    @NonNull
    public final ImageView settingsButton;
    @Nullable
    public final ImageView backButton;
    @Nullable
    public final ImageView fullscreenButton;
    @NonNull
    public final ImageView castButton;
    @NonNull
    public final View seekDivider;
    @NonNull
    public final View divider;
    @NonNull
    public final ImageView shareButton;
    @NonNull
    public final ImageView moreButton;

    @NonNull
    public final ImageView backwardButton;

    @NonNull
    public final ImageView libraryButton;

    @NonNull
    public final ImageView liveIndicator;

    @NonNull
    public final TextView contentTitleText;

    /**
     * Parameter order follows the lookup order in bind, not the field order. Many ImageView
     * parameters sit side by side, so swapping two arguments still compiles but binds the wrong
     * views.
     */
    public PlayerControlsBinding(@NonNull ConstraintLayout rootLayout,
        @Nullable ImageView backButton, @NonNull ConstraintLayout topBar,
        @NonNull ConstraintLayout bottomBar, @Nullable ImageView rewindButton,
        @NonNull ImageView forwardButton, @NonNull ImageView previousButton,
        @NonNull ImageView nextButton, @NonNull ImageView subtitleButton,
        @NonNull ImageView audioButton, @NonNull ImageView settingsButton,
        @Nullable ImageView fullscreenButton,
        @NonNull ImageView castButton, @NonNull ImageView shareButton,
        @NonNull ImageView moreButton, @Nullable ConstraintLayout centerControls,
        @NonNull View divider, @NonNull TextView currentTimeText,
        @NonNull ProgressBar loadingSpinner, @NonNull View seekDivider,
        @NonNull OneSeekBar seekBar, @NonNull TextView durationText,
        @NonNull TextView titleText, @NonNull TextView subtitleText,
        @NonNull AppCompatTextView liveLabel, @NonNull ConstraintLayout controlsContainer,
        @NonNull TextView bufferingText, @NonNull ImageView backwardButton,
        @NonNull ImageView libraryButton, @NonNull ImageView liveIndicator,
        @NonNull TextView contentTitleText) {
        this.rootLayout = rootLayout;
        this.topBar = topBar;
        this.bottomBar = bottomBar;
        this.centerControls = centerControls;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.previousButton = previousButton;
        this.rewindButton = rewindButton;
        this.forwardButton = forwardButton;
        this.nextButton = nextButton;
        this.currentTimeText = currentTimeText;
        this.durationText = durationText;
        this.seekBar = seekBar;
        this.loadingSpinner = loadingSpinner;
        this.controlsContainer = controlsContainer;
        this.bufferingText = bufferingText;
        this.liveLabel = liveLabel;
        this.subtitleButton = subtitleButton;
        this.audioButton = audioButton;
        this.settingsButton = settingsButton;
        this.backButton = backButton;
        this.fullscreenButton = fullscreenButton;
        this.castButton = castButton;
        this.seekDivider = seekDivider;
        this.divider = divider;
        this.shareButton = shareButton;
        this.moreButton = moreButton;
        this.backwardButton = backwardButton;
        this.libraryButton = libraryButton;
        this.liveIndicator = liveIndicator;
        this.contentTitleText = contentTitleText;
    }

    @NonNull
    public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has nothing to build layout params from, and the caller
        // must add getRoot() to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlayerControlsBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached and adds the view afterwards, so bind gets the inflated root
        // rather than the parent that an attaching inflate returns. A null parent with
        // attachToParent true throws NullPointerException.
        View root = inflater.inflate(R.layout.player_controls, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayerControlsBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress; a break out of the labeled block leaves it on
        // the first missing required view, which the code after the block turns into the error
        // message.
        int id;
        // Left with the id of the first required view that is missing.
        missingId: {
            // Optional views are fetched without setting id or checking for null, so their absence
            // never breaks out of the block.
            ImageView backButton = ViewBindings.findChildViewById(rootView, R.id.back_button);

            // Required views are checked in this order, and only the first missing one is
            // reported: with both top_bar and cast_button absent, the message names top_bar.
            id = R.id.top_bar;
            ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.bottom_bar;
            ConstraintLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomBar == null) {
                break missingId;
            }

            ImageView rewindButton = ViewBindings.findChildViewById(rootView, R.id.rewind_button);

            id = R.id.forward_button;
            ImageView forwardButton = ViewBindings.findChildViewById(rootView, id);
            if (forwardButton == null) {
                break missingId;
            }

            id = R.id.previous_button;
            ImageView previousButton = ViewBindings.findChildViewById(rootView, id);
            if (previousButton == null) {
                break missingId;
            }

            id = R.id.next_button;
            ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = R.id.subtitle_button;
            ImageView subtitleButton = ViewBindings.findChildViewById(rootView, id);
            if (subtitleButton == null) {
                break missingId;
            }

            id = R.id.audio_button;
            ImageView audioButton = ViewBindings.findChildViewById(rootView, id);
            if (audioButton == null) {
                break missingId;
            }

            id = R.id.settings_button;
            ImageView settingsButton = ViewBindings.findChildViewById(rootView, id);
            if (settingsButton == null) {
                break missingId;
            }

            ImageView fullscreenButton = ViewBindings.findChildViewById(rootView, R.id.fullscreen_button);

            id = R.id.cast_button;
            ImageView castButton = ViewBindings.findChildViewById(rootView, id);
            if (castButton == null) {
                break missingId;
            }

            id = R.id.share_button;
            ImageView shareButton = ViewBindings.findChildViewById(rootView, id);
            if (shareButton == null) {
                break missingId;
            }

            id = R.id.more_button;
            ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
            if (moreButton == null) {
                break missingId;
            }

            ConstraintLayout centerControls = ViewBindings.findChildViewById(rootView, R.id.center_controls);

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.current_time_text;
            TextView currentTimeText = ViewBindings.findChildViewById(rootView, id);
            if (currentTimeText == null) {
                break missingId;
            }

            // The loadingSpinner field is bound from the progress_bar id, so renaming only one
            // side breaks the match.
            id = R.id.progress_bar;
            ProgressBar loadingSpinner = ViewBindings.findChildViewById(rootView, id);
            if (loadingSpinner == null) {
                break missingId;
            }

            id = R.id.seek_divider;
            View seekDivider = ViewBindings.findChildViewById(rootView, id);
            if (seekDivider == null) {
                break missingId;
            }

            id = R.id.seek_bar;
            OneSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            id = R.id.duration_text;
            TextView durationText = ViewBindings.findChildViewById(rootView, id);
            if (durationText == null) {
                break missingId;
            }

            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.subtitle_text;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.live_label;
            AppCompatTextView liveLabel = ViewBindings.findChildViewById(rootView, id);
            if (liveLabel == null) {
                break missingId;
            }

            id = R.id.controls_container;
            ConstraintLayout controlsContainer = ViewBindings.findChildViewById(rootView, id);
            if (controlsContainer == null) {
                break missingId;
            }

            id = R.id.buffering_text;
            TextView bufferingText = ViewBindings.findChildViewById(rootView, id);
            if (bufferingText == null) {
                break missingId;
            }

            id = R.id.backward_button;
            ImageView backwardButton = ViewBindings.findChildViewById(rootView, id);
            if (backwardButton == null) {
                break missingId;
            }

            id = R.id.library_button;
            ImageView libraryButton = ViewBindings.findChildViewById(rootView, id);
            if (libraryButton == null) {
                break missingId;
            }

            id = R.id.live_indicator;
            ImageView liveIndicator = ViewBindings.findChildViewById(rootView, id);
            if (liveIndicator == null) {
                break missingId;
            }

            id = R.id.content_title_text;
            TextView contentTitleText = ViewBindings.findChildViewById(rootView, id);
            if (contentTitleText == null) {
                break missingId;
            }

            // Reached only when every required lookup succeeded; the root must itself be a
            // ConstraintLayout, or the cast throws ClassCastException.
            return new PlayerControlsBinding((ConstraintLayout) rootView, backButton, topBar,
                    bottomBar, rewindButton, forwardButton, previousButton, nextButton,
                    subtitleButton, audioButton, settingsButton, fullscreenButton,
                    castButton, shareButton, moreButton, centerControls, divider, currentTimeText,
                    loadingSpinner, seekDivider, seekBar, durationText, titleText, subtitleText,
                    liveLabel, controlsContainer, bufferingText, backwardButton, libraryButton,
                    liveIndicator, contentTitleText);
        }
        // getResourceName gives the package:type/entry form of the id, so the message names the
        // exact missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
