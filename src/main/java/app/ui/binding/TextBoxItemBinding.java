/*
 * Gives typed access to the views of the text box item layout. These are title and value texts,
 * left and right icons, a frame around the right icon, a switch, a progress bar, two guidelines
 * and an inner layout. bind looks up all ten children in a fixed order and throws with the
 * resource name of the first one missing, so a returned binding has every field non-null. Any
 * layout inflated through this class must therefore define all ten IDs.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.bloomberg.btva.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TextBoxItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Guideline leftGuideline;

    @NonNull
    public final AppCompatImageView leftIcon;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final Guideline rightGuideline;

    @NonNull
    public final AppCompatImageView rightIcon;

    /**
     * Found under right_icon_layout, an ID separate from right_icon, so both must be present for
     * bind to succeed.
     */
    @NonNull
    public final FrameLayout rightIconLayout;

    /**
     * A child found by ID, distinct from rootView even though both are ConstraintLayouts.
     */
    @NonNull
    public final ConstraintLayout textBoxLayout;

    /**
     * The cast fails with ClassCastException if the view under text_box_switch is not a
     * SwitchMaterial.
     */
    @NonNull
    public final SwitchMaterial textBoxSwitch;

    @NonNull
    public final AppCompatTextView textBoxTitle;

    @NonNull
    public final AppCompatTextView textBoxValue;

    public TextBoxItemBinding(@NonNull ConstraintLayout rootView, @NonNull Guideline leftGuideline,
            @NonNull AppCompatImageView leftIcon, @NonNull ProgressBar progressBar,
            @NonNull Guideline rightGuideline, @NonNull AppCompatImageView rightIcon,
            @NonNull FrameLayout rightIconLayout, @NonNull ConstraintLayout textBoxLayout,
            @NonNull SwitchMaterial textBoxSwitch, @NonNull AppCompatTextView textBoxTitle,
            @NonNull AppCompatTextView textBoxValue) {
        this.rootView = rootView;
        this.leftGuideline = leftGuideline;
        this.leftIcon = leftIcon;
        this.progressBar = progressBar;
        this.rightGuideline = rightGuideline;
        this.rightIcon = rightIcon;
        this.rightIconLayout = rightIconLayout;
        this.textBoxLayout = textBoxLayout;
        this.textBoxSwitch = textBoxSwitch;
        this.textBoxTitle = textBoxTitle;
        this.textBoxValue = textBoxValue;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TextBoxItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TextBoxItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching; the addView below attaches it and needs a non-null parent
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.more_item_textbox, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TextBoxItemBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so a missing required view is reported by its resource name.
        int id;
        // Example: with progress_bar and right_icon both absent, the break after the third lookup
        // fires with id equal to R.id.progress_bar. The message names only progress_bar, and
        // right_icon is reported on a later attempt, once progress_bar exists.
        missingId: {
            id = R.id.left_guideline;
            Guideline leftGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (leftGuideline == null) {
                break missingId;
            }

            id = R.id.left_icon;
            AppCompatImageView leftIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.right_guideline;
            Guideline rightGuideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
            if (rightGuideline == null) {
                break missingId;
            }

            id = R.id.right_icon;
            AppCompatImageView rightIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (rightIcon == null) {
                break missingId;
            }

            id = R.id.right_icon_layout;
            FrameLayout rightIconLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (rightIconLayout == null) {
                break missingId;
            }

            id = R.id.text_box_layout;
            ConstraintLayout textBoxLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (textBoxLayout == null) {
                break missingId;
            }

            id = R.id.text_box_switch;
            SwitchMaterial textBoxSwitch = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
            if (textBoxSwitch == null) {
                break missingId;
            }

            id = R.id.text_box_title;
            AppCompatTextView textBoxTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (textBoxTitle == null) {
                break missingId;
            }

            id = R.id.text_box_value;
            AppCompatTextView textBoxValue = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (textBoxValue == null) {
                break missingId;
            }

            // Argument order must match the constructor's parameters. Several share a type (two
            // Guidelines, two AppCompatImageViews, two AppCompatTextViews, two ConstraintLayouts),
            // so a swap would still compile and bind the wrong views.
            return new TextBoxItemBinding((ConstraintLayout) rootView, leftGuideline, leftIcon, progressBar, rightGuideline, rightIcon, rightIconLayout, textBoxLayout, textBoxSwitch, textBoxTitle, textBoxValue);
        }
        // Reached only through a break, so id always holds the ID whose lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
