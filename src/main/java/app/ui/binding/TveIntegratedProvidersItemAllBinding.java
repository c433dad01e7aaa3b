/*
 * Binds one item layout of the integrated-providers list: a RelativeLayout root with an icon and a
 * title. inflate creates the item, and bind resolves both children by ID, throwing for whichever
 * one is missing first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

public final class TveIntegratedProvidersItemAllBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final AppCompatImageView imageIcon;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Stores the views as given; bind is the path that checks them.
   */
  public TveIntegratedProvidersItemAllBinding(@NonNull RelativeLayout root,
      @NonNull AppCompatImageView imageIcon, @NonNull AppCompatTextView titleText) {
    this.root = root;
    this.imageIcon = imageIcon;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static TveIntegratedProvidersItemAllBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TveIntegratedProvidersItemAllBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached only on request; with attachToParent true, the parent must
    // not be null.
    View root = inflater.inflate(R.layout.authentication_tve_integrated_providers_item_all, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TveIntegratedProvidersItemAllBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.image_icon;
      AppCompatImageView imageIcon = ViewBindings.findChildViewById(rootView, R.id.image_icon);
      if (imageIcon == null) {
        break missingId;
      }

      // Other layouts also use text_title; the search stays inside this rootView, so only this
      // item's title is found.
      id = R.id.text_title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, R.id.text_title);
      if (titleText == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root of the layout is not a RelativeLayout.
      return new TveIntegratedProvidersItemAllBinding((RelativeLayout) rootView, imageIcon,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
