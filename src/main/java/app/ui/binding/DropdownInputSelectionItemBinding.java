/*
 * Binds a dropdown selection row whose whole layout is one MaterialTextView, so there are no
 * children to look up. Through bind, root and textView point at the same view, and a change made
 * through either shows through the other.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bloomberg.btva.R;
import com.google.android.material.textview.MaterialTextView;
import androidx.viewbinding.ViewBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DropdownInputSelectionItemBinding implements ViewBinding {
  @NonNull
  public final MaterialTextView root;

  @NonNull
  public final MaterialTextView textView;

  public DropdownInputSelectionItemBinding(@NonNull MaterialTextView rootView,
      @NonNull MaterialTextView textView) {
    this.root = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public MaterialTextView getRoot() {
    return root;
  }

  @NonNull
  public static DropdownInputSelectionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DropdownInputSelectionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dropdown_input_selection_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DropdownInputSelectionItemBinding bind(@NonNull View rootView) {
    // With no child lookups to fail first, this explicit check gives the NullPointerException that
    // names the argument.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the text view itself; a root of any other type throws ClassCastException here.
    MaterialTextView textView = (MaterialTextView) rootView;

    return new DropdownInputSelectionItemBinding((MaterialTextView) rootView, textView);
  }
}
