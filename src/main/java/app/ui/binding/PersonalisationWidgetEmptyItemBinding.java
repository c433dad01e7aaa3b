/*
 * Binds the empty-state item of the personalisation widget, which holds an icon, a description and
 * a title inside a ConstraintLayout root. inflate creates the tree and defers to bind. bind finds
 * the three children in a fixed order and either returns the binding or throws, naming the first
 * ID it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

public final class PersonalisationWidgetEmptyItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatTextView title;

  public PersonalisationWidgetEmptyItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView icon, @NonNull AppCompatTextView description,
      @NonNull AppCompatTextView title) {
    this.root = rootView;
    this.icon = icon;
    this.description = description;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PersonalisationWidgetEmptyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonalisationWidgetEmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by hand below when requested, and
    // then a null parent throws from addView.
    View root = inflater.inflate(com.bloomberg.btva.R.layout.personalisation_widget_empty_item,
        parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonalisationWidgetEmptyItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first child view that is missing.
    int id;
    missingId: {
      // The order is icon, then text_description, then text_title; if only the description and
      // title are missing, the error names text_description.
      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = com.bloomberg.btva.R.id.text_description;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = com.bloomberg.btva.R.id.text_title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The description comes before the title, matching the constructor's parameter order; both
      // are AppCompatTextView, so swapping them would still compile but would bind the wrong
      // views.
      return new PersonalisationWidgetEmptyItemBinding((ConstraintLayout) rootView, icon,
          description, title);
    }
    // Reached only after a break, with id holding the missing ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
