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
import com.bloomberg.btva.R.Ids;

import app.annotations.n0_2;
import app.annotations.p0_2;

import p5.b_2;
import p5.c_2;

/**
 * Holds the views of R.layout.programlist_schedule. All eleven child views, including the
 * guideline, are required.
 */
public final class ProgramlistScheduleBinding implements b_2 {
    @n0_2
    public final LinearLayout rootView;

    @n0_2
    public final TextView description;

    @n0_2
    public final LinearLayout descriptionContainer;

    @n0_2
    public final View divider;

    @n0_2
    public final Guideline guideline;

    @n0_2
    public final TextView onNow;

    @n0_2
    public final ImageView play;

    @n0_2
    public final ProgressBar progressBar;

    @n0_2
    public final TextView subtitle;

    @n0_2
    public final TextView time;

    @n0_2
    public final View timeBg;

    @n0_2
    public final TextView title;

    public ProgramlistScheduleBinding(@n0_2 LinearLayout rootView,
                                      @n0_2 TextView description,
                                      @n0_2 LinearLayout descriptionContainer,
                                      @n0_2 View divider,
                                      @n0_2 Guideline guideline,
                                      @n0_2 TextView onNow, @n0_2 ImageView play,
                                      @n0_2 ProgressBar progressBar,
                                      @n0_2 TextView subtitle, @n0_2 TextView time,
                                      @n0_2 View timeBg, @n0_2 TextView title) {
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
    @n0_2
    public LinearLayout a() {
        return rootView;
    }

    @n0_2
    public static ProgramlistScheduleBinding inflate(@n0_2 LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @n0_2
    public static ProgramlistScheduleBinding inflate(@n0_2 LayoutInflater inflater,
                                                     @p0_2 ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and then adds the root by hand, so parent can still supply
        // layout params. If attachToParent is true and parent is null, this throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.programlist_schedule, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @n0_2
    public static ProgramlistScheduleBinding bind(@n0_2 View rootView) {
        int id;
        // Left with the id of the first required view that is missing
        missingId:
        {
            // id is set before each lookup so that after a break it names the missing view. The
            // first one missing in this order is reported.
            id = Ids.description;
            TextView description = (TextView) c_2.a(rootView, id);
            if (description == null) {
                break missingId;
            }

            id = Ids.description_container;
            LinearLayout descriptionContainer = (LinearLayout) c_2.a(rootView, id);
            if (descriptionContainer == null) {
                break missingId;
            }

            id = Ids.divider;
            // divider and timeBg are kept as plain View, so any view type with these ids is
            // accepted.
            View divider = c_2.a(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = Ids.guideline;
            Guideline guideline = (Guideline) c_2.a(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = Ids.on_now;
            TextView onNow = (TextView) c_2.a(rootView, id);
            if (onNow == null) {
                break missingId;
            }

            id = Ids.play;
            ImageView play = (ImageView) c_2.a(rootView, id);
            if (play == null) {
                break missingId;
            }

            id = Ids.progressbar;
            ProgressBar progressBar = (ProgressBar) c_2.a(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = Ids.subtitle;
            TextView subtitle = (TextView) c_2.a(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            // time and title use ids from com.npaw.ima.R.id_2 rather than Ids, so the layout's
            // views must carry those exact ids for the lookup to succeed.
            id = com.npaw.ima.R.id_2.time;
            TextView time = (TextView) c_2.a(rootView, id);
            if (time == null) {
                break missingId;
            }

            id = Ids.time_bg;
            View timeBg = c_2.a(rootView, id);
            if (timeBg == null) {
                break missingId;
            }

            id = com.npaw.ima.R.id_2.title;
            TextView title = (TextView) c_2.a(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a LinearLayout.
            return new ProgramlistScheduleBinding((LinearLayout) rootView, description,
                    descriptionContainer, divider, guideline, onNow, play, progressBar, subtitle, time,
                    timeBg, title);
        }
        // Reached only through a break, so id holds the missing view's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
