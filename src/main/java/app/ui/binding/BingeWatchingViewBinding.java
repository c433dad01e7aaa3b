/*
 * Gives typed access to the views of the binge-watching layout, including a nested binding for the
 * embedded up-next item. bind treats the root itself as the content layout and looks up three
 * guidelines and the up-next view. It then wraps that view with UpnextItemBinding.bind before
 * constructing this object. A missing required child makes bind throw with that child's resource
 * name, so no field is null after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.bloomberg.btva.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BingeWatchingViewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Holds the same object as rootView; bind casts the root again rather than finding a child by
     * ID.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final Guideline bottomGuideline;

    @NonNull
    public final Guideline endGuideline;

    @NonNull
    public final Guideline startGuideline;

    /**
     * Wraps the included up-next child in its own binding, so that child's inner views are reached
     * through this field, not through this class.
     */
    @NonNull
    public final UpnextItemBinding upnextItem;

    public BingeWatchingViewBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout contentLayout, @NonNull Guideline bottomGuideline,
            @NonNull Guideline endGuideline, @NonNull Guideline startGuideline,
            @NonNull UpnextItemBinding upnextItem) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.bottomGuideline = bottomGuideline;
        this.endGuideline = endGuideline;
        this.startGuideline = startGuideline;
        this.upnextItem = upnextItem;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BingeWatchingViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BingeWatchingViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attaching happens through addView, which
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.binge_watching_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BingeWatchingViewBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so a missing required view is reported by its resource name.
        int id;
        missingId: {
            // The root is not looked up by ID, so it can never trigger the missing-view error; a
            // root of another type fails with ClassCastException instead.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            id = R.id.bottom_guideline;
            Guideline bottomGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (bottomGuideline == null) {
                break missingId;
            }

            id = R.id.end_guideline;
            Guideline endGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (endGuideline == null) {
                break missingId;
            }

            id = R.id.start_guideline;
            Guideline startGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (startGuideline == null) {
                break missingId;
            }

            id = R.id.upnext_item;
            View upnextItem = ViewBindings.findChildViewById(rootView, id);
            if (upnextItem == null) {
                break missingId;
            }
            // Runs only after the up-next view was found; any failure inside this nested bind
            // comes from UpnextItemBinding, not from the missingId path here.
            UpnextItemBinding binding_upnextItem = UpnextItemBinding.bind(upnextItem);

            return new BingeWatchingViewBinding((ConstraintLayout) rootView, contentLayout, bottomGuideline, endGuideline, startGuideline, binding_upnextItem);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
