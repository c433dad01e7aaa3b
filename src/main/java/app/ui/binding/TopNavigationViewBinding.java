/*
 * Binds the top navigation views into a parent supplied by the caller rather than into a root of
 * their own. inflate adds the layout's views directly to that parent, and bind then finds the gap,
 * the logo container and the logo view under it, so root ends up being the parent itself. There is
 * no inflate without a parent, since the views need a place to attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

public final class TopNavigationViewBinding implements ViewBinding {
  /**
   * Holds whatever view was passed to bind; after inflate, this is the parent ViewGroup, not a
   * view from the layout.
   */
  @NonNull
  public final View root;

  @NonNull
  public final Space gap;

  @NonNull
  public final FrameLayout logoContainer;

  @NonNull
  public final AppCompatImageView logoView;

  public TopNavigationViewBinding(@NonNull View root, @NonNull Space gap,
      @NonNull FrameLayout logoContainer, @NonNull AppCompatImageView logoView) {
    this.root = root;
    this.gap = gap;
    this.logoContainer = logoContainer;
    this.logoView = logoView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static TopNavigationViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent would leave nothing to attach to and nothing for bind to search, so it fails
    // here with the argument's name.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the views to parent immediately, so no separate addView is
    // needed.
    inflater.inflate(R.layout.top_navigation_view, parent);
    return bind(parent);
  }

  @NonNull
  public static TopNavigationViewBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    missingId: {
      id = R.id.gap;
      Space gap = ViewBindings.findChildViewById(rootView, R.id.gap);
      if (gap == null) {
        break missingId;
      }

      id = R.id.logo_container;
      FrameLayout logoContainer = ViewBindings.findChildViewById(rootView, R.id.logo_container);
      if (logoContainer == null) {
        break missingId;
      }

      id = R.id.logo_view;
      AppCompatImageView logoView = ViewBindings.findChildViewById(rootView, R.id.logo_view);
      if (logoView == null) {
        break missingId;
      }

      return new TopNavigationViewBinding(rootView, gap, logoContainer, logoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
