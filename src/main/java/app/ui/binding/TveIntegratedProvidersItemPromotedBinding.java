/*
 * Binds one promoted-provider item: a FrameLayout root with a logo image and a title. inflate
 * builds it from its layout, and bind finds both children by ID with the image first, so a layout
 * missing both reports image_logo.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

public final class TveIntegratedProvidersItemPromotedBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final AppCompatImageView imageLogo;

  /**
   * A plain TextView here, while the other provider item types its title as AppCompatTextView; the
   * lookup result is cast to this declared type.
   */
  @NonNull
  public final TextView titleText;

  public TveIntegratedProvidersItemPromotedBinding(@NonNull FrameLayout root,
      @NonNull AppCompatImageView imageLogo, @NonNull TextView titleText) {
    this.root = root;
    this.imageLogo = imageLogo;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static TveIntegratedProvidersItemPromotedBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent; the root starts detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TveIntegratedProvidersItemPromotedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attachToParent true requires a non-null parent,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.authentication_tve_integrated_providers_item_promoted, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TveIntegratedProvidersItemPromotedBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.image_logo;
      AppCompatImageView imageLogo = ViewBindings.findChildViewById(rootView, R.id.image_logo);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, R.id.text_title);
      if (titleText == null) {
        break missingId;
      }

      // The root cast runs after both lookups, so a wrong root type shows up as ClassCastException
      // only when both children exist.
      return new TveIntegratedProvidersItemPromotedBinding((FrameLayout) rootView, imageLogo,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
