/*
 * Binds the no-result layout, which is inflated straight into an existing parent instead of
 * creating its own root. The parent becomes the binding's root, and bind searches inside it for
 * the button, description, icon and title. All four are required, and the first one missing is
 * reported by name in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;
import com.google.android.material.button.MaterialButton;

public final class NoResultBinding implements ViewBinding {
  /**
   * Typed as plain View because it is the parent passed to inflate, or whatever view is passed to
   * bind, rather than a view created by this layout.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView title;

  public NoResultBinding(@NonNull View rootView, @NonNull MaterialButton button,
      @NonNull AppCompatTextView description, @NonNull AppCompatImageView icon,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.button = button;
    this.description = description;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Unlike the other bindings, there is no detached overload: the parent is mandatory and the
   * layout is always attached to it.
   */
  @NonNull
  public static NoResultBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent. Its return value is not
    // needed because parent is bound next.
    inflater.inflate(R.layout.no_result_view, parent);
    return bind(parent);
  }

  @NonNull
  public static NoResultBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing required view can be reported.
    int id;
    // Lookups run in the order button, description, icon, title; the first one missing leaves its
    // id in id and breaks out.
    missingId: {
      id = R.id.no_result_button;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.no_result_description;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.no_result_icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.no_result_title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // No cast is needed here, because rootView keeps the View type.
      return new NoResultBinding(rootView, button, description, icon, title);
    }
    // Converts the id of the first missing child into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
