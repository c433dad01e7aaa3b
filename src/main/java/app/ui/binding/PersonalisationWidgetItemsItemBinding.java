/*
 * Binds a widget tile consisting of a logo image and a plus text inside a FrameLayout root.
 * inflate builds the tree and passes it to bind. bind looks up both children in order and either
 * constructs the binding or throws, naming the first missing ID.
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

public final class PersonalisationWidgetItemsItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final AppCompatImageView logo;

  /**
   * Declared as plain TextView, so the layout may use any TextView subclass for text_plus.
   */
  @NonNull
  public final TextView plusText;

  public PersonalisationWidgetItemsItemBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView logo, @NonNull TextView plusText) {
    this.root = rootView;
    this.logo = logo;
    this.plusText = plusText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static PersonalisationWidgetItemsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonalisationWidgetItemsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only drives layout params here; the view is attached next only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.personalisation_widget_items_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonalisationWidgetItemsItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first child view that is missing.
    int id;
    missingId: {
      // image_logo is checked before text_plus, so when both are missing the message names
      // image_logo.
      id = R.id.image_logo;
      AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.text_plus;
      TextView plusText = ViewBindings.findChildViewById(rootView, id);
      if (plusText == null) {
        break missingId;
      }

      // The FrameLayout cast runs last, so a root of another type fails with ClassCastException
      // only after both children were found.
      return new PersonalisationWidgetItemsItemBinding((FrameLayout) rootView, logo, plusText);
    }
    // getResourceName turns the ID left by the failed lookup into its package:type/entry name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
