/*
 * Provides typed references to five required views of the epg_item_column_schedule layout, whose
 * root is a ConstraintLayout. inflate builds the view tree and always ends in bind. bind searches
 * below the root for each id in turn and casts the match, and at the first id without a match it
 * throws a NullPointerException carrying that id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bloomberg.btva.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EpgItemColumnScheduleBinding implements ViewBinding {
    /**
     * This is the root returned by getRoot; bind casts the inflated root to ConstraintLayout and
     * throws ClassCastException for any other root type.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final LinearLayoutCompat layoutTitleSubtitle;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * textStartsAt, textSubtitle and textTitle all have the same type, and bind tells them apart
     * only by their ids.
     */
    @NonNull
    public final AppCompatTextView textStartsAt;

    @NonNull
    public final AppCompatTextView textSubtitle;

    @NonNull
    public final AppCompatTextView textTitle;

    public EpgItemColumnScheduleBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull LinearLayoutCompat layoutTitleSubtitle,
                                        @NonNull ProgressBar progressBar,
                                        @NonNull AppCompatTextView textStartsAt,
                                        @NonNull AppCompatTextView textSubtitle,
                                        @NonNull AppCompatTextView textTitle) {
        this.rootView = rootView;
        this.layoutTitleSubtitle = layoutTitleSubtitle;
        this.progressBar = progressBar;
        this.textStartsAt = textStartsAt;
        this.textSubtitle = textSubtitle;
        this.textTitle = textTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EpgItemColumnScheduleBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attachment, so the root's layout attributes have no
        // parent to build layout params from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EpgItemColumnScheduleBinding inflate(@NonNull LayoutInflater inflater,
                                                       @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is never left to the inflater. A non-null parent only shapes the layout
        // params here, and it gets the root added below when asked.
        View root = inflater.inflate(R.layout.epg_item_column_schedule, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EpgItemColumnScheduleBinding bind(@NonNull View rootView) {
        int id;
        // Left with the id of the first required view that is missing
        missingId:
        {
            // This view is checked first, so when layout_title_subtitle and text_title are both
            // missing, the exception names layout_title_subtitle.
            id = R.id.layout_title_subtitle;
            LinearLayoutCompat layoutTitleSubtitle = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (layoutTitleSubtitle == null) {
                break missingId;
            }

            // The id progressbar is spelled differently from the field progressBar; the lookup
            // goes by the id.
            id = R.id.progressbar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.text_starts_at;
            AppCompatTextView textStartsAt = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (textStartsAt == null) {
                break missingId;
            }

            id = R.id.text_subtitle;
            AppCompatTextView textSubtitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (textSubtitle == null) {
                break missingId;
            }

            id = R.id.text_title;
            AppCompatTextView textTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }

            // Reached only once all five lookups succeed.
            return new EpgItemColumnScheduleBinding((ConstraintLayout) rootView, layoutTitleSubtitle,
                    progressBar, textStartsAt, textSubtitle, textTitle);
        }
        // Converts the number held in id into its resource name, so the message names the view
        // rather than giving a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
