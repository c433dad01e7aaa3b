/*
 * Holds a body TextView and an optional title TextView for a markdown list item. The inflate
 * overloads create the layout and pass the result to bind. bind requires the body view and accepts
 * a missing title. The root is kept as a plain View, so no root type is enforced.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

public final class MoreItemMarkdownBinding implements ViewBinding {
  /**
   * Declared as View, so bind accepts any root without casting.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView bodyText;

  /**
   * Null when the layout has no title child; bind does not check it.
   */
  @Nullable
  public final TextView titleText;

  public MoreItemMarkdownBinding(@NonNull View rootView, @NonNull TextView bodyText,
      @Nullable TextView titleText) {
    this.rootView = rootView;
    this.bodyText = bodyText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreItemMarkdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreItemMarkdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the fully qualified resource class; it resolves to the same R that is imported.
    View root = inflater.inflate(com.bloomberg.btva.R.layout.more_item_markdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreItemMarkdownBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its id.
    int id;
    missingId: {
      // The body is found under the id text and is the only required child, so failure messages
      // name text.
      id = R.id.text;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      // Optional: a null here is stored as is and does not raise an exception.
      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);

      // Passes the uncast root, so a root of any View type is accepted.
      return new MoreItemMarkdownBinding(rootView, bodyText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
