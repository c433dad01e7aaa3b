/*
 * Gives typed access to the views of the banner layout, so callers need no lookups of their own.
 * Either inflate overload creates the layout and passes its root to bind. bind finds each required
 * child by ID, casts it and hands them all to the constructor. If any required view is absent,
 * bind throws rather than return a partly filled binding, so every field is non-null once
 * construction succeeds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.bloomberg.btva.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BannerBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final ConstraintLayout background;

    @NonNull
    public final AppCompatImageView closeButton;

    @NonNull
    public final Guideline leftGuideline;

    @NonNull
    public final AppCompatTextView message;

    @NonNull
    public final Guideline rightGuideline;

    /**
     * Holds the same object as rootView, because bind casts the root a second time instead of
     * looking up a child.
     */
    @NonNull
    public final FrameLayout rootFrame;

    public BannerBinding(@NonNull FrameLayout rootView, @NonNull ConstraintLayout background,
            @NonNull AppCompatImageView closeButton, @NonNull Guideline leftGuideline,
            @NonNull AppCompatTextView message, @NonNull Guideline rightGuideline,
            @NonNull FrameLayout rootFrame) {
        this.rootView = rootView;
        this.background = background;
        this.closeButton = closeButton;
        this.leftGuideline = leftGuideline;
        this.message = message;
        this.rightGuideline = rightGuideline;
        this.rootFrame = rootFrame;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BannerBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and the
        // caller must attach it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is passed as false even when attaching, so the parent only supplies layout
        // params. The explicit addView below does the attaching, so parent must be non-null
        // whenever attachToParent is true.
        View root = inflater.inflate(R.layout.banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BannerBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so a missing required view is reported by its resource name.
        int id;
        // A break from this labeled block skips the return and lands on the throw, with id still
        // naming the view that was not found. Lookups run in this order, so only the first missing
        // view is reported.
        missingId: {
            id = R.id.background;
            ConstraintLayout background = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = R.id.close_button;
            AppCompatImageView closeButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.left_guideline;
            Guideline leftGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (leftGuideline == null) {
                break missingId;
            }

            id = R.id.message;
            AppCompatTextView message = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            id = R.id.right_guideline;
            Guideline rightGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (rightGuideline == null) {
                break missingId;
            }

            // No lookup or null check here; a root that is not a FrameLayout fails with
            // ClassCastException, not with the missing-view error.
            FrameLayout rootFrame = (FrameLayout) rootView;

            return new BannerBinding((FrameLayout) rootView, background, closeButton, leftGuideline, message, rightGuideline, rootFrame);
        }
        // Example: if close_button is absent, id equals R.id.close_button at the break, and the
        // message ends with that ID's full resource name from getResourceName.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
