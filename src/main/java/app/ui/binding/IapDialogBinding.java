/*
 * Maps the iap_dialog layout onto typed fields: an action button, header and message texts, logo,
 * error icon, loading spinner, and an optional divider and inner dialog container. inflate builds
 * the layout and passes its root to bind. bind resolves each child ID in order and throws with the
 * resource name of the first required view that is missing. The divider and inner container may be
 * null, so callers must check those two before use; the rest are guaranteed after bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

import tv.accedo.one.app.customview.LoadingSpinner;

/**
 * ViewBinding for <code>iap_dialog</code>.
 *
 */
public final class IapDialogBinding implements ViewBinding {
    /**
     * Root of the dialog layout. bind casts the inflated view to ConstraintLayout, so the layout
     * root must be of that type.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final Button actionButton;

    /**
     * Null when the layout has no divider view under the root; bind does not check it.
     */
    @Nullable
    public final View divider;

    /**
     * Looked up by the ID iap_dialog below the root and left null if absent. It is a separate
     * field from root, which is the inflated view itself.
     */
    @Nullable
    public final ConstraintLayout iapDialog;

    /**
     * Bound from the ID iap_dialog_loading_spinner even though the field is named loadingSpinner.
     */
    @NonNull
    public final LoadingSpinner loadingSpinner;

    @NonNull
    public final AppCompatImageView iconError;

    @NonNull
    public final AppCompatImageView logo;

    @NonNull
    public final AppCompatTextView textHeader;

    @NonNull
    public final AppCompatTextView textMessage;

    /**
     * Stores each argument directly; nothing checks the NonNull ones, so only bind ensures they
     * are present.
     */
    public IapDialogBinding(@NonNull ConstraintLayout root, @NonNull Button actionButton,
        @Nullable View divider, @Nullable ConstraintLayout iapDialog,
        @NonNull LoadingSpinner loadingSpinner, @NonNull AppCompatImageView iconError,
        @NonNull AppCompatImageView logo, @NonNull AppCompatTextView textHeader,
        @NonNull AppCompatTextView textMessageInput) {
        this.root = root;
        this.actionButton = actionButton;
        this.divider = divider;
        this.iapDialog = iapDialog;
        this.loadingSpinner = loadingSpinner;
        this.iconError = iconError;
        this.logo = logo;
        this.textHeader = textHeader;
        this.textMessage = textMessageInput;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static IapDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IapDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the dialog root rather than parent.
        // Attaching is then done explicitly and needs a non-null parent.
        final View root = inflater.inflate(R.layout.iap_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IapDialogBinding bind(@NonNull final View rootView) {
        int id;
        // A null result for any required view breaks out of this block to the throw. The two
        // optional lookups have no such check.
        missingId: {
            id = R.id.action_button;
            final Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.divider;
            // Optional: a missing divider leaves this null, and the next assignment to id replaces
            // divider's ID before any break can report it.
            final View divider = ViewBindings.findChildViewById(rootView, id);

            id = R.id.iap_dialog;
            final ConstraintLayout iapDialog = ViewBindings.findChildViewById(rootView, id);

            // The first required check after the optional ones. If this spinner is missing, id
            // holds iap_dialog_loading_spinner when the message is built.
            id = R.id.iap_dialog_loading_spinner;
            final LoadingSpinner loadingSpinner = ViewBindings.findChildViewById(rootView, id);
            if (loadingSpinner == null) {
                break missingId;
            }

            id = R.id.icon_error;
            final AppCompatImageView iconError = ViewBindings.findChildViewById(rootView, id);
            if (iconError == null) {
                break missingId;
            }

            id = R.id.logo;
            final AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.text_header;
            final AppCompatTextView textHeader = ViewBindings.findChildViewById(rootView, id);
            if (textHeader == null) {
                break missingId;
            }

            id = R.id.text_message;
            final AppCompatTextView textMessage = ViewBindings.findChildViewById(rootView, id);
            if (textMessage == null) {
                break missingId;
            }

            // Reached only with every required view non-null. divider and iapDialog may still be
            // null here.
            return new IapDialogBinding((ConstraintLayout) rootView, actionButton, divider,
                    iapDialog, loadingSpinner, iconError, logo, textHeader, textMessage);
        }
        // Converts the stored numeric ID to its full resource name for the exception message, for
        // example one ending in id/text_message.
        final String missingId =
                rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
