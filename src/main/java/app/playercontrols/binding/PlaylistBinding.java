/*
 * Gives typed references to the playlist layout's views: two lists, a title, a progress bar, an
 * empty-state text and four guidelines. inflate loads the layout, attaches it by hand when asked,
 * and passes the root to bind. bind checks every child in a fixed order and fails on the first one
 * missing. No field here is optional, so a binding that bind returns has all fields non-null.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;


public final class PlaylistBinding implements ViewBinding {
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView titleText;
    /**
     * Guidelines are looked up like any other child, so the layout must keep all four ids or bind
     * fails.
     */
    @NonNull
    public final Guideline guidelineTop;
    @NonNull
    public final Guideline guidelineBottom;
    @NonNull
    public final Guideline guidelineStart;
    @NonNull
    public final Guideline guidelineEnd;
    @NonNull
    public final ProgressBar progressBar;
    /**
     * A second list, looked up separately from recyclerView; both are required, so a layout
     * holding only one of them cannot be bound.
     */
    @NonNull
    public final RecyclerView episodeRecyclerView;
    @NonNull
    public final TextView emptyText;

    public PlaylistBinding(@NonNull ConstraintLayout rootLayout,
        @NonNull RecyclerView recyclerView, @NonNull TextView titleText,
        @NonNull Guideline guidelineTop, @NonNull Guideline guidelineBottom,
        @NonNull Guideline guidelineStart, @NonNull Guideline guidelineEnd,
        @NonNull ProgressBar progressBar, @NonNull RecyclerView episodeRecyclerView,
        @NonNull TextView emptyText) {
        this.rootLayout = rootLayout;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.guidelineTop = guidelineTop;
        this.guidelineBottom = guidelineBottom;
        this.guidelineStart = guidelineStart;
        this.guidelineEnd = guidelineEnd;
        this.progressBar = progressBar;
        this.episodeRecyclerView = episodeRecyclerView;
        this.emptyText = emptyText;
    }

    @NonNull
    public static PlaylistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PlaylistBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so that bind receives the inflated root; attachToParent true with a
        // null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.playlist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlaylistBinding bind(@NonNull View rootView) {
        // Set before each lookup so the code after the labeled block can name the first missing
        // view. For example, with recycler_view present and playlist_title_text absent, the
        // message names playlist_title_text.
        int id;
        // Left with the id of the first required view that is missing.
        missingId: {
            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.playlist_title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.guideline_top;
            Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
            if (guidelineTop == null) {
                break missingId;
            }

            id = R.id.guideline_bottom;
            Guideline guidelineBottom = ViewBindings.findChildViewById(rootView, id);
            if (guidelineBottom == null) {
                break missingId;
            }

            id = R.id.guideline_start;
            Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
            if (guidelineStart == null) {
                break missingId;
            }

            id = R.id.guideline_end;
            Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
            if (guidelineEnd == null) {
                break missingId;
            }

            // Shares the progress_bar id name with the player controls spinner; lookups search
            // only under rootView, so the two layouts do not collide.
            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.episode_recycler_view;
            RecyclerView episodeRecyclerView = ViewBindings.findChildViewById(rootView, id);
            if (episodeRecyclerView == null) {
                break missingId;
            }

            id = R.id.empty_text;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; any other root type throws ClassCastException
            // here even when every child was found.
            return new PlaylistBinding((ConstraintLayout) rootView, recyclerView, titleText,
                    guidelineTop, guidelineBottom, guidelineStart, guidelineEnd, progressBar,
                    episodeRecyclerView, emptyText);
        }
        // Only reached through a break, with id on the first missing required view;
        // getResourceName turns it into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
