/*
 * Binds the selection list item layout, requiring a RadioGroup and allowing the title to be
 * absent. bind checks the radio group and throws with its resource name if it is missing, then
 * looks up the title without a check.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bloomberg.btva.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SelectionListItemBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    @NonNull
    public final RadioGroup radioGroup;

    @Nullable
    public final TextView title;

    public SelectionListItemBinding(@NonNull View rootView, @NonNull RadioGroup radioGroup,
            @Nullable TextView title) {
        this.rootView = rootView;
        this.radioGroup = radioGroup;
        this.title = title;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectionListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SelectionListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes layout params; addView below attaches and needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.more_item_selectionlist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectionListItemBinding bind(@NonNull View rootView) {
        // With only one required view, a single if takes the place of a labeled block with breaks.
        int id = R.id.radio_group;
        RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
        if (radioGroup == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        // Unchecked lookup: title is null when the layout has no view with this ID, so callers
        // must test it.
        TextView title = (TextView) ViewBindings.findChildViewById(rootView, R.id.title);

        return new SelectionListItemBinding(rootView, radioGroup, title);
    }
}
