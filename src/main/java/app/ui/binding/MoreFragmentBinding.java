/*
 * Holds the views of the more_fragment layout: inflate builds the tree, and bind looks up its two
 * fragment containers and keeps them with the root. The items container must exist. The subitems
 * container is stored as null when the inflated layout lacks it, so callers must check that field
 * before using it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

public final class MoreFragmentBinding implements ViewBinding {
  @NonNull
  public final View root;

  @NonNull
  public final FragmentContainerView moreItemsContainer;

  /**
   * Null whenever the inflated layout has no view with this ID; check before use.
   */
  @Nullable
  public final FragmentContainerView moreSubitemsContainer;

  public MoreFragmentBinding(@NonNull View root,
      @NonNull FragmentContainerView moreItemsContainer,
      @Nullable FragmentContainerView moreSubitemsContainer) {
    this.root = root;
    this.moreItemsContainer = moreItemsContainer;
    this.moreSubitemsContainer = moreSubitemsContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static MoreFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and attached only on request; with attachToParent true the parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.more_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreFragmentBinding bind(@NonNull View rootView) {
    // The items container is required; the subitems container may be absent.
    int id;
    missingId: {
      id = R.id.more_items_container;
      FragmentContainerView moreItemsContainer = ViewBindings.findChildViewById(rootView, R.id.more_items_container);
      if (moreItemsContainer == null) {
        break missingId;
      }

      FragmentContainerView moreSubitemsContainer = ViewBindings.findChildViewById(rootView, R.id.more_subitems_container);

      // The root stays a plain View here, so unlike the other bindings no root cast can fail.
      return new MoreFragmentBinding(rootView, moreItemsContainer, moreSubitemsContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
