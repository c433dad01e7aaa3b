/*
 * Binds the eleven required views of the programlist_schedule layout to final fields, with a
 * LinearLayout as root. inflate creates the layout and passes its root to bind. bind finds each
 * view by id below the root and casts it to its declared type, and it throws a
 * NullPointerException naming the first id it cannot find. The two fields typed as plain View
 * accept any view class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import com.bloomberg.btva.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProgramlistScheduleBinding implements ViewBinding {
    /**
     * This is the root returned by getRoot; bind casts the inflated root to LinearLayout.
     */
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final TextView description;

    @NonNull
    public final LinearLayout descriptionContainer;

    /**
     * Typed as View, so its lookup has no cast and cannot throw ClassCastException, whatever class
     * the layout uses for it; timeBg is handled the same way.
     */
    @NonNull
    public final View divider;

    /**
     * Declared as a ConstraintLayout Guideline, so the view under R.id.guideline must be one for
     * the cast in bind to pass.
     */
    @NonNull
    public final Guideline guideline;

    @NonNull
    public final TextView onNow;

    @NonNull
    public final ImageView play;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView subtitle;

    @NonNull
    public final TextView time;

    @NonNull
    public final View timeBg;

    @NonNull
    public final TextView title;

    /**
     * Takes the root first and then the eleven views in the same field order that bind uses, and
     * stores them without checks.
     */
    public ProgramlistScheduleBinding(@NonNull LinearLayout rootView,
                                      @NonNull TextView description,
                                      @NonNull LinearLayout descriptionContainer,
                                      @NonNull View divider,
                                      @NonNull Guideline guideline,
                                      @NonNull TextView onNow, @NonNull ImageView play,
                                      @NonNull ProgressBar progressBar,
                                      @NonNull TextView subtitle, @NonNull TextView time,
                                      @NonNull View timeBg, @NonNull TextView title) {
        this.rootView = rootView;
        this.description = description;
        this.descriptionContainer = descriptionContainer;
        this.divider = divider;
        this.guideline = guideline;
        this.onNow = onNow;
        this.play = play;
        this.progressBar = progressBar;
        this.subtitle = subtitle;
        this.time = time;
        this.timeBg = timeBg;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgramlistScheduleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgramlistScheduleBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach. When attachToParent is true, the root is
        // added to parent afterwards, which needs a non-null parent.
        View root = inflater.inflate(R.layout.programlist_schedule, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the root whether or not it was attached.
        return bind(root);
    }

    @NonNull
    public static ProgramlistScheduleBinding bind(@NonNull View rootView) {
        int id;
        // Left with the id of the first required view that is missing
        missingId:
        {
            // Lookups run in the order below. With several views missing, the exception names only
            // the first, for example description rather than title.
            id = R.id.description;
            TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = R.id.description_container;
            LinearLayout descriptionContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (descriptionContainer == null) {
                break missingId;
            }

            id = R.id.divider;
            // There is no cast here, so any view found under R.id.divider is accepted.
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.guideline;
            Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.on_now;
            TextView onNow = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (onNow == null) {
                break missingId;
            }

            id = R.id.play;
            ImageView play = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (play == null) {
                break missingId;
            }

            // The id is progressbar while the field is progressBar; the field name does not have
            // to match the spelling of the id.
            id = R.id.progressbar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.subtitle;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.time;
            TextView time = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (time == null) {
                break missingId;
            }

            id = R.id.time_bg;
            View timeBg = ViewBindings.findChildViewById(rootView, id);
            if (timeBg == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // Reached only when all eleven lookups found a view, though the cast of the root to
            // LinearLayout can still throw ClassCastException here.
            return new ProgramlistScheduleBinding((LinearLayout) rootView, description,
                    descriptionContainer, divider, guideline, onNow, play, progressBar, subtitle, time,
                    timeBg, title);
        }
        // id still holds the value set before the failed lookup, and getResourceName converts it
        // to its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
