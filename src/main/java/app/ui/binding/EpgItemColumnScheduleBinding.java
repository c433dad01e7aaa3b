package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bloomberg.btva.R;
import com.bloomberg.btva.R.Ids;

import app.annotations.n0_2;
import app.annotations.p0_2;

import p5.b_2;
import p5.c_2;

/**
 * Holds the views of R.layout.epg_item_column_schedule. All five child views are required, and
 * bind fails if any is absent.
 */
public final class EpgItemColumnScheduleBinding implements b_2 {
    @n0_2
    public final ConstraintLayout rootView;

    @n0_2
    public final LinearLayoutCompat layoutTitleSubtitle;

    @n0_2
    public final ProgressBar progressBar;

    @n0_2
    public final AppCompatTextView textStartsAt;

    @n0_2
    public final AppCompatTextView textSubtitle;

    @n0_2
    public final AppCompatTextView textTitle;

    public EpgItemColumnScheduleBinding(@n0_2 ConstraintLayout rootView,
                                        @n0_2 LinearLayoutCompat layoutTitleSubtitle,
                                        @n0_2 ProgressBar progressBar,
                                        @n0_2 AppCompatTextView textStartsAt,
                                        @n0_2 AppCompatTextView textSubtitle,
                                        @n0_2 AppCompatTextView textTitle) {
        this.rootView = rootView;
        this.layoutTitleSubtitle = layoutTitleSubtitle;
        this.progressBar = progressBar;
        this.textStartsAt = textStartsAt;
        this.textSubtitle = textSubtitle;
        this.textTitle = textTitle;
    }

    @Override
    @n0_2
    public ConstraintLayout a() {
        return rootView;
    }

    @n0_2
    public static EpgItemColumnScheduleBinding inflate(@n0_2 LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @n0_2
    public static EpgItemColumnScheduleBinding inflate(@n0_2 LayoutInflater inflater,
                                                       @p0_2 ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and then adds the root by hand, so parent can still supply
        // layout params. If attachToParent is true and parent is null, this throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.epg_item_column_schedule, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @n0_2
    public static EpgItemColumnScheduleBinding bind(@n0_2 View rootView) {
        int id;
        // Left with the id of the first required view that is missing
        missingId:
        {
            // id is set before each lookup so that after a break it names the view that was not
            // found. When several are missing, the first in this order is reported.
            id = Ids.layout_title_subtitle;
            LinearLayoutCompat layoutTitleSubtitle = (LinearLayoutCompat) c_2.a(rootView, id);
            if (layoutTitleSubtitle == null) {
                break missingId;
            }

            id = Ids.progressbar;
            ProgressBar progressBar = (ProgressBar) c_2.a(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = Ids.text_starts_at;
            AppCompatTextView textStartsAt = (AppCompatTextView) c_2.a(rootView, id);
            if (textStartsAt == null) {
                break missingId;
            }

            id = Ids.text_subtitle;
            AppCompatTextView textSubtitle = (AppCompatTextView) c_2.a(rootView, id);
            if (textSubtitle == null) {
                break missingId;
            }

            id = Ids.text_title;
            AppCompatTextView textTitle = (AppCompatTextView) c_2.a(rootView, id);
            if (textTitle == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
            return new EpgItemColumnScheduleBinding((ConstraintLayout) rootView, layoutTitleSubtitle,
                    progressBar, textStartsAt, textSubtitle, textTitle);
        }
        // Reached only through a break, so id holds the missing view's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
