/*
 * Gives typed access to the text view that makes up the label layout: inflate loads the layout and
 * passes its root to bind, which casts the root itself instead of searching for children.
 */
package app.playercontrols.binding;

import com.bloomberg.btva.R;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;


public final class LabelBinding implements ViewBinding {
    @NonNull
    @Override
    public AppCompatTextView getRoot() {
        // The root is the primary text view itself, as bind casts rootView directly.
        return primaryText;
    }

    @NonNull
    public final AppCompatTextView primaryText;

    @NonNull
    public final AppCompatTextView secondaryText;

    public LabelBinding(@NonNull AppCompatTextView primaryText,
        @NonNull AppCompatTextView secondaryText) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    @NonNull
    public static LabelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LabelBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent lets the inflater build layout params, and false keeps it from attaching;
        // the attach happens by hand below, so attachToParent true with a null parent throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.label, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LabelBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Both fields are filled from the same root view; a root that is not an AppCompatTextView
        // fails here with ClassCastException.
        AppCompatTextView secondaryText = (AppCompatTextView) rootView;
        return new LabelBinding((AppCompatTextView) rootView, secondaryText);
    }
}
