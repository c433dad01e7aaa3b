/*
 * Wraps the selection list option layout, whose root is itself the MaterialRadioButton, so both
 * fields refer to one view and bind looks up no children.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bloomberg.btva.R;
import com.google.android.material.radiobutton.MaterialRadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

public final class SelectionListOptionBinding implements ViewBinding {
    @NonNull
    public final MaterialRadioButton rootView;

    @NonNull
    public final MaterialRadioButton radioButton;

    public SelectionListOptionBinding(@NonNull MaterialRadioButton rootView,
            @NonNull MaterialRadioButton radioButton) {
        this.rootView = rootView;
        this.radioButton = radioButton;
    }

    @Override
    @NonNull
    public MaterialRadioButton getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectionListOptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectionListOptionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false, so the addView below does the attaching and requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.more_item_selectionlist_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectionListOptionBinding bind(@NonNull View rootView) {
        // Casting null succeeds in Java, so without this check a null root would pass both casts
        // and yield a binding whose fields are null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a MaterialRadioButton fails here with ClassCastException, the only
        // other way bind can fail.
        MaterialRadioButton radioButton = (MaterialRadioButton) rootView;
        return new SelectionListOptionBinding((MaterialRadioButton) rootView, radioButton);
    }
}
