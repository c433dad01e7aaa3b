/*
 * Binds the three views of the still_watching_dialog layout, two buttons and a title text, to
 * final fields under a ConstraintLayout root. inflate creates the layout and delegates to bind,
 * which requires every view and throws naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

/**
 * ViewBinding for <code>still_watching_dialog</code>.
 *
 */
public final class DalveNoDialogBinding implements ViewBinding {
    /**
     * Layout root. bind casts the inflated view to ConstraintLayout, so a root of another type
     * fails with a ClassCastException.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final AppCompatButton buttonBack;

    @NonNull
    public final AppCompatButton buttonContinue;

    @NonNull
    public final AppCompatTextView textTitle;

    /**
     * Assigns the views without checks; bind is where their presence is verified.
     */
    public DalveNoDialogBinding(@NonNull ConstraintLayout root,
        @NonNull AppCompatButton buttonBack, @NonNull AppCompatButton buttonContinue,
        @NonNull AppCompatTextView textTitle) {
        this.root = root;
        this.buttonBack = buttonBack;
        this.buttonContinue = buttonContinue;
        this.textTitle = textTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static DalveNoDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DalveNoDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added to parent only on request, so the method always returns
        // the dialog's own root. A null parent with attachToParent true fails at addView.
        final View root = inflater.inflate(R.layout.still_watching_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DalveNoDialogBinding bind(@NonNull final View rootView) {
        int id;
        // Each failed lookup breaks here with id still set. For example, if button_continue is
        // missing, id keeps that value and the message names it.
        missingId: {
            id = R.id.button_back;
            final AppCompatButton buttonBack = ViewBindings.findChildViewById(rootView, id);
            if (buttonBack == null) {
                break missingId;
            }

            id = R.id.button_continue;
            final AppCompatButton buttonContinue = ViewBindings.findChildViewById(rootView, id);
            if (buttonContinue == null) {
                break missingId;
            }

            id = R.id.text_title;
            final AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }

            // All three children were found. The root must be a ConstraintLayout for this cast to
            // succeed.
            return new DalveNoDialogBinding((ConstraintLayout) rootView, buttonBack,
                    buttonContinue, textTitle);
        }
        final String missingId =
                rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
