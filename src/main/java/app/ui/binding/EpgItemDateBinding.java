/*
 * Wraps the epg_item_date layout, whose root is a single AppCompatCheckedTextView, as a binding.
 * bind does no id lookups: it casts the root and uses it for both fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.bloomberg.btva.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class EpgItemDateBinding implements ViewBinding {
    @NonNull
    public final AppCompatCheckedTextView rootView;

    /**
     * When built by bind, this is the same object as rootView, so changes made through either
     * field affect the one view.
     */
    @NonNull
    public final AppCompatCheckedTextView dateText;

    public EpgItemDateBinding(@NonNull AppCompatCheckedTextView rootView,
                              @NonNull AppCompatCheckedTextView dateText) {
        this.rootView = rootView;
        this.dateText = dateText;
    }

    @Override
    @NonNull
    public AppCompatCheckedTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static EpgItemDateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EpgItemDateBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach the root; it is added to parent below only when
        // attachToParent is true, and parent must then be non-null.
        View root = inflater.inflate(R.layout.epg_item_date, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EpgItemDateBinding bind(@NonNull View rootView) {
        // The @NonNull annotation is not enforced at run time, so null is rejected here with the
        // parameter name as the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root view is also the date text view
        return new EpgItemDateBinding((AppCompatCheckedTextView) rootView,
                (AppCompatCheckedTextView) rootView);
    }
}
