/*
 * Binds a layout whose root view is itself the button: inflate creates it, and bind casts the root
 * and stores that same MaterialButton as both root and button. No child lookup is made, so there
 * is no missing-ID error path.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bloomberg.btva.R;
import com.google.android.material.button.MaterialButton;

public final class MoreItemButtonBinding implements ViewBinding {
  @NonNull
  public final MaterialButton root;

  @NonNull
  public final MaterialButton button;

  public MoreItemButtonBinding(@NonNull MaterialButton root, @NonNull MaterialButton button) {
    this.root = root;
    this.button = button;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return root;
  }

  @NonNull
  public static MoreItemButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreItemButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.more_item_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreItemButtonBinding bind(@NonNull View rootView) {
    // Explicit check, because the parameter is only annotated; a null root fails here with the
    // argument's name as the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root of the layout is not a MaterialButton; root and button
    // end up as the same object.
    MaterialButton button = (MaterialButton) rootView;

    return new MoreItemButtonBinding((MaterialButton) rootView, button);
  }
}
