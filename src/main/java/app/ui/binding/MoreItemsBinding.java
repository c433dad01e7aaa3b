/*
 * Binds the more-items layout, where the navigation bar is optional and only the recycler view is
 * required. The root also serves as the container field, so container and getRoot return the same
 * ConstraintLayout. The inflate methods load the more_items_fragment layout and hand its root to
 * bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

import tv.accedo.one.app.customview.OneNavigationBar;
import tv.accedo.one.app.more.MoreRecyclerView;

public final class MoreItemsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout container;

  /**
   * Null when the inflated tree has no view with id more_navigationbar, because bind does not
   * require it.
   */
  @Nullable
  public final OneNavigationBar navigationBar;

  @NonNull
  public final MoreRecyclerView recyclerView;

  public MoreItemsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @Nullable OneNavigationBar navigationBar,
      @NonNull MoreRecyclerView recyclerView) {
    this.rootView = rootView;
    this.container = container;
    this.navigationBar = navigationBar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the view detached, with no parent supplying layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below, so attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.more_items_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreItemsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing required view can be reported.
    int id;
    missingId: {
      // The root is cast directly rather than looked up, so a root that is not a ConstraintLayout
      // throws ClassCastException before any lookup.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.more_navigationbar;
      // There is no null check: a missing navigation bar is allowed and stored as null, and id
      // simply moves on to the next lookup.
      OneNavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);

      id = R.id.more_recyclerView;
      MoreRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      return new MoreItemsBinding((ConstraintLayout) rootView, container, navigationBar,
          recyclerView);
    }
    // The only break follows the recycler view lookup, so id is always R.id.more_recyclerView
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
