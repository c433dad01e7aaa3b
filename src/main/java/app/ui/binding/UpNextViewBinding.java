/*
 * Holds typed references to an up-next panel: a flexbox of items, a title text and a background
 * image under a ConstraintLayout root. The inflate overloads inflate the layout and hand it to
 * bind. bind finds all three children, each required, and otherwise throws naming the first
 * missing id. Field names differ from the layout ids, for example itemsLayout comes from
 * layout_upnext_items.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;
import com.google.android.flexbox.FlexboxLayout;

public final class UpNextViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FlexboxLayout itemsLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView upNextViewImageBackground;

  public UpNextViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull FlexboxLayout itemsLayout, @NonNull TextView titleText,
      @NonNull ImageView upNextViewImageBackground) {
    this.rootView = rootView;
    this.itemsLayout = itemsLayout;
    this.titleText = titleText;
    this.upNextViewImageBackground = upNextViewImageBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpNextViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root has no container layout params until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpNextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses parent for layout params while attachment is handled below, at most once.
    View root = inflater.inflate(R.layout.upnext_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpNextViewBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its id.
    int id;
    missingId: {
      // Lookups run in the order items layout, title, background image. id is set before each
      // lookup so a failure reports the right one.
      id = R.id.layout_upnext_items;
      FlexboxLayout itemsLayout = ViewBindings.findChildViewById(rootView, id);
      if (itemsLayout == null) {
        break missingId;
      }

      // The title field is bound from text_recommendation_title.
      id = R.id.text_recommendation_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.upNext_view_image_background;
      ImageView upNextViewImageBackground = ViewBindings.findChildViewById(rootView, id);
      if (upNextViewImageBackground == null) {
        break missingId;
      }

      // Cast to ConstraintLayout; a different root type throws ClassCastException even when all
      // children are present.
      return new UpNextViewBinding((ConstraintLayout) rootView, itemsLayout, titleText,
          upNextViewImageBackground);
    }
    // The numeric id becomes a full resource name in the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
