/*
 * Binds the personalisation_widget_single_item layout to final fields: a LinearLayoutCompat root
 * holding a logo image and a title text. inflate creates the tree, can attach it to a parent, and
 * calls bind. bind looks up the two children and throws a NullPointerException naming the first
 * missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

public final class PersonalisationWidgetSingleItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView imageLogo;

  /**
   * Refers to the same object as rootView, because bind fills both fields from the one root view.
   */
  @NonNull
  public final LinearLayoutCompat container;

  @NonNull
  public final AppCompatTextView textTitle;

  public PersonalisationWidgetSingleItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView imageLogo, @NonNull LinearLayoutCompat container,
      @NonNull AppCompatTextView textTitle) {
    this.rootView = rootView;
    this.imageLogo = imageLogo;
    this.container = container;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonalisationWidgetSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonalisationWidgetSingleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. It must be non-null if attachToParent is true,
    // since addView below is called on it.
    View root = inflater.inflate(R.layout.personalisation_widget_single_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonalisationWidgetSingleItemBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.image_logo;
      AppCompatImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      // Taken from the root itself rather than looked up, so it has no ID check. The cast throws a
      // ClassCastException if the root is not a LinearLayoutCompat, and that happens before
      // text_title is looked up.
      LinearLayoutCompat container = (LinearLayoutCompat) rootView;

      id = R.id.text_title;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Passes the root twice, once as rootView and once as container, after both child lookups
      // have returned non-null.
      return new PersonalisationWidgetSingleItemBinding((LinearLayoutCompat) rootView, imageLogo,
          container, textTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
