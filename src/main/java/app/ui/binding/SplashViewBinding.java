/*
 * Binds the splash_view layout, which is inflated directly into a caller-supplied parent rather
 * than as a standalone view tree. The resulting binding's root is that parent, and every child is
 * looked up below it. All six children, three guidelines, two images and a progress bar, are
 * required, and bind throws naming the first one missing. Because bind does not cast the root, the
 * parent can be of any ViewGroup type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

/**
 * ViewBinding for <code>splash_view</code>.
 *
 */
public final class SplashViewBinding implements ViewBinding {
    /**
     * The parent passed to inflate, not a view created from the layout, so getRoot returns the
     * container the splash views were added to.
     */
    @NonNull
    public final View root;

    @NonNull
    public final Guideline bottomGuideline;

    @NonNull
    public final Guideline leftGuideline;

    @NonNull
    public final Guideline rightGuideline;

    @NonNull
    public final AppCompatImageView splashFullscreenImage;

    @NonNull
    public final AppCompatImageView splashLogo;

    @NonNull
    public final ProgressBar splashProgressBar;

    /**
     * Stores the given views unchecked; their presence is verified only in bind.
     */
    public SplashViewBinding(@NonNull View root, @NonNull Guideline bottomGuideline,
        @NonNull Guideline leftGuideline, @NonNull Guideline rightGuideline,
        @NonNull AppCompatImageView splashFullscreenImage, @NonNull AppCompatImageView splashLogo,
        @NonNull ProgressBar splashProgressBar) {
        this.root = root;
        this.bottomGuideline = bottomGuideline;
        this.leftGuideline = leftGuideline;
        this.rightGuideline = rightGuideline;
        this.splashFullscreenImage = splashFullscreenImage;
        this.splashLogo = splashLogo;
        this.splashProgressBar = splashProgressBar;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    @NonNull
    public static SplashViewBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Guards at run time because the annotation alone does not stop a null argument. Failing
        // here reports "parent" before any inflation happens.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the layout's views to parent, so the following bind
        // searches parent for them. Any views already in parent are searched too.
        inflater.inflate(R.layout.splash_view, parent);
        // Binds against parent itself, which becomes the root field.
        return bind(parent);
    }

    @NonNull
    public static SplashViewBinding bind(@NonNull final View rootView) {
        int id;
        // Each required lookup that returns null breaks here with id still set, and control skips
        // to the throw.
        missingId: {
            id = R.id.bottom_guideline;
            final Guideline bottomGuideline = ViewBindings.findChildViewById(rootView, id);
            if (bottomGuideline == null) {
                break missingId;
            }

            id = R.id.left_guideline;
            final Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
            if (leftGuideline == null) {
                break missingId;
            }

            id = R.id.right_guideline;
            final Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
            if (rightGuideline == null) {
                break missingId;
            }

            id = R.id.splash_fullscreen_image;
            final AppCompatImageView splashFullscreenImage =
                    ViewBindings.findChildViewById(rootView, id);
            if (splashFullscreenImage == null) {
                break missingId;
            }

            id = R.id.splash_logo;
            final AppCompatImageView splashLogo = ViewBindings.findChildViewById(rootView, id);
            if (splashLogo == null) {
                break missingId;
            }

            id = R.id.splash_progressBar;
            final ProgressBar splashProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (splashProgressBar == null) {
                break missingId;
            }

            // rootView is passed as is with no cast, so any View works as root as long as all six
            // children were found below it.
            return new SplashViewBinding(rootView, bottomGuideline, leftGuideline, rightGuideline,
                    splashFullscreenImage, splashLogo, splashProgressBar);
        }
        // Resolves the stored ID to its full resource name. For example, a layout without the
        // progress bar produces a message ending in id/splash_progressBar.
        final String missingId =
                rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
