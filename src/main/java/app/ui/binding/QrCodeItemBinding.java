/*
 * Binds the QR code item layout: a QR image, a text, a title and an optional button. bind fetches
 * the button first without checking it, then requires the image and both text views. It throws
 * with the name of the first of those that is missing. The button field is therefore null whenever
 * the inflated layout has no view with the button ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bloomberg.btva.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class QrCodeItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Nullable, so callers must check it before use.
     */
    @Nullable
    public final AppCompatButton button;

    @NonNull
    public final AppCompatImageView qrImageView;

    @NonNull
    public final TextView text;

    @NonNull
    public final TextView title;

    public QrCodeItemBinding(@NonNull ConstraintLayout rootView, @Nullable AppCompatButton button, @NonNull AppCompatImageView qrImageView,
            @NonNull TextView text, @NonNull TextView title) {
        this.rootView = rootView;
        this.button = button;
        this.qrImageView = qrImageView;
        this.text = text;
        this.title = title;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QrCodeItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QrCodeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching happens only through addView below, which requires a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.more_item_qrcode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QrCodeItemBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so a missing required view is reported by its resource name.
        int id;
        missingId: {
            // This lookup neither sets id nor is checked, so a missing button never causes the
            // exception and never appears in its message.
            AppCompatButton button = (AppCompatButton) ViewBindings.findChildViewById(rootView, R.id.button);
            id = R.id.qrImageView;
            AppCompatImageView qrImageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (qrImageView == null) {
                break missingId;
            }
            id = R.id.text;
            TextView text = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }
            id = R.id.title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            // Reached only when the image and both texts were found; button may still be null at
            // this point.
            return new QrCodeItemBinding((ConstraintLayout) rootView, button, qrImageView, text, title);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
