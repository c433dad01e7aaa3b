/*
 * Gives typed access to the views of the dialog layout: an icon, title and message texts, and
 * positive and negative buttons. bind checks them in a fixed order, negative button first and
 * title last. It either returns a binding with all five set or throws naming the first ID it could
 * not find. The root is cast to ConstraintLayout without a lookup, so a different root type fails
 * with ClassCastException rather than the missing-view error.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bloomberg.btva.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Bound from button_action_negative; field names here differ from the layout IDs, so search
     * the layout by ID, not by field name.
     */
    @NonNull
    public final AppCompatButton negativeButton;

    @NonNull
    public final AppCompatButton positiveButton;

    @NonNull
    public final AppCompatImageView dialogIcon;

    /**
     * messageText and titleText come from text_message and text_title respectively.
     */
    @NonNull
    public final AppCompatTextView messageText;

    @NonNull
    public final AppCompatTextView titleText;

    public DialogBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton negativeButton,
            @NonNull AppCompatButton positiveButton, @NonNull AppCompatImageView dialogIcon,
            @NonNull AppCompatTextView messageText, @NonNull AppCompatTextView titleText) {
        this.rootView = rootView;
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
        this.dialogIcon = dialogIcon;
        this.messageText = messageText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent, if given, only shapes layout params; attaching is done by the addView below
        // and needs a non-null parent.
        View root = inflater.inflate(R.layout.dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so a missing required view is reported by its resource name.
        int id;
        // Example: if the layout lacks both text_message and text_title, the break at text_message
        // fires first. Only that name appears in the exception, and the missing title shows up
        // only once text_message exists.
        missingId: {
            id = R.id.button_action_negative;
            AppCompatButton negativeButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (negativeButton == null) {
                break missingId;
            }

            id = R.id.button_action_positive;
            AppCompatButton positiveButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (positiveButton == null) {
                break missingId;
            }

            id = R.id.dialog_icon;
            AppCompatImageView dialogIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (dialogIcon == null) {
                break missingId;
            }

            id = R.id.text_message;
            AppCompatTextView messageText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.text_title;
            AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root cast runs only after all five lookups succeed, so missing children are
            // reported before a wrong root type is.
            return new DialogBinding((ConstraintLayout) rootView, negativeButton, positiveButton, dialogIcon, messageText, titleText);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
