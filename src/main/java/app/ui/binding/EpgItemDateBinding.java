package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.bloomberg.btva.R;

import app.annotations.n0_2;
import app.annotations.p0_2;

import p5.b_2;

/**
 * The layout is a single view, so rootView and dateText are the same object.
 */
public final class EpgItemDateBinding implements b_2 {
    @n0_2
    public final AppCompatCheckedTextView rootView;

    @n0_2
    public final AppCompatCheckedTextView dateText;

    public EpgItemDateBinding(@n0_2 AppCompatCheckedTextView rootView,
                              @n0_2 AppCompatCheckedTextView dateText) {
        this.rootView = rootView;
        this.dateText = dateText;
    }

    @Override
    @n0_2
    public AppCompatCheckedTextView a() {
        return rootView;
    }

    @n0_2
    public static EpgItemDateBinding inflate(@n0_2 LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @n0_2
    public static EpgItemDateBinding inflate(@n0_2 LayoutInflater inflater,
                                             @p0_2 ViewGroup parent, boolean attachToParent) {
        // If attachToParent is true and parent is null, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.epg_item_date, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @n0_2
    public static EpgItemDateBinding bind(@n0_2 View rootView) {
        // This check is needed because casting null succeeds. Without it, a null root would
        // produce a binding with null fields.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root view is also the date text view
        return new EpgItemDateBinding((AppCompatCheckedTextView) rootView,
                (AppCompatCheckedTextView) rootView);
    }
}
