/*
 * Maps the views of the fragment_playlist layout to typed fields so callers need no findViewById.
 * Both inflate overloads build the layout and hand its root to bind, which looks up each required
 * child by id in a fixed order and either builds the binding or throws, naming the first view that
 * is missing.
 */
package app.playercontrols.binding;

import com.bloomberg.btva.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout fragment_playlist: the audio and subtitle track lists of
 * TrackSelectorDialogFragment, each under its title, and a progress bar shown while they load.
 */
public final class FragmentPlaylistBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView audioTitle;

    @NonNull
    public final RecyclerView audioRecyclerView;

    @NonNull
    public final TextView subtitleTitle;

    @NonNull
    public final RecyclerView subtitleRecyclerView;

    /**
     * Private, so instances come only from bind after every required view was found; hence each
     * field is non-null.
     */
    private FragmentPlaylistBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar progressBar,
        @NonNull TextView audioTitle, @NonNull RecyclerView audioRecyclerView,
        @NonNull TextView subtitleTitle, @NonNull RecyclerView subtitleRecyclerView) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.audioTitle = audioTitle;
        this.audioRecyclerView = audioRecyclerView;
        this.subtitleTitle = subtitleTitle;
        this.subtitleRecyclerView = subtitleRecyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container.
     */
    @NonNull
    public static FragmentPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPlaylistBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflated with attach false and added by hand below, because inflating with attach
        // true would return the parent, not this layout's root, and bind needs the root.
        View root = inflater.inflate(R.layout.fragment_playlist, parent, false);
        // When attachToParent is true the caller must pass a non-null parent; the view is added
        // before it is bound.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPlaylistBinding bind(@NonNull View rootView) {
        // Holds the last id looked up, so after a break it names the view that was missing.
        int id;
        // Each lookup breaks out of this block at the first missing view; reaching the return
        // means all five views were found.
        missingId: {
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.audio_title;
            TextView audioTitle = ViewBindings.findChildViewById(rootView, id);
            if (audioTitle == null) {
                break missingId;
            }
            id = R.id.audio_recycler_view;
            RecyclerView audioRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (audioRecyclerView == null) {
                break missingId;
            }
            id = R.id.subtitle_title;
            TextView subtitleTitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitleTitle == null) {
                break missingId;
            }
            id = R.id.subtitle_recycler_view;
            RecyclerView subtitleRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (subtitleRecyclerView == null) {
                break missingId;
            }
            // The root is cast to ConstraintLayout, so binding a root of another type throws
            // ClassCastException.
            return new FragmentPlaylistBinding((ConstraintLayout) rootView, progressBar, audioTitle,
                audioRecyclerView, subtitleTitle, subtitleRecyclerView);
        }
        // The message carries the id's resource name, such as one ending in id/audio_title, not
        // the raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
