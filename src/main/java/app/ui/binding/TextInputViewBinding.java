/*
 * Binds the text input layout: inflate creates the tree under a MotionLayout root, and bind
 * resolves the hint, info and input text views, both icons and a background view by ID. Lookups
 * run in a fixed order, and the first missing ID stops binding with a NullPointerException naming
 * that resource. The root is also exposed as motionLayout, so both fields refer to the same
 * object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import com.google.android.material.internal.CheckableImageButton;

public final class TextInputViewBinding implements ViewBinding {
  @NonNull
  public final MotionLayout root;

  @NonNull
  public final AppCompatTextView hintText;

  @NonNull
  public final AppCompatImageView leftIcon;

  @NonNull
  public final CheckableImageButton rightIcon;

  @NonNull
  public final AppCompatTextView infoText;

  /**
   * This is the same object as root; it is cast from the root view, not looked up by ID.
   */
  @NonNull
  public final MotionLayout motionLayout;

  @NonNull
  public final MaterialAutoCompleteTextView inputText;

  @NonNull
  public final View backgroundView;

  /**
   * All arguments are stored as given, with no null checks; bind is the path that guarantees they
   * are non-null.
   */
  public TextInputViewBinding(@NonNull MotionLayout root, @NonNull AppCompatTextView hintText,
      @NonNull AppCompatImageView leftIcon, @NonNull CheckableImageButton rightIcon,
      @NonNull AppCompatTextView infoText, @NonNull MotionLayout motionLayout,
      @NonNull MaterialAutoCompleteTextView inputText, @NonNull View backgroundView) {
    this.root = root;
    this.hintText = hintText;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.infoText = infoText;
    this.motionLayout = motionLayout;
    this.inputText = inputText;
    this.backgroundView = backgroundView;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return root;
  }

  @NonNull
  public static TextInputViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextInputViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.text_input_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextInputViewBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    // Example: if icon_left is missing, id holds R.id.icon_left when the block is left, so the
    // message names that resource and the later views are never searched.
    missingId: {
      id = R.id.hint_text_view;
      AppCompatTextView hintText = ViewBindings.findChildViewById(rootView, R.id.hint_text_view);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.icon_left;
      AppCompatImageView leftIcon = ViewBindings.findChildViewById(rootView, R.id.icon_left);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.icon_right;
      CheckableImageButton rightIcon = ViewBindings.findChildViewById(rootView, R.id.icon_right);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.info_text_view;
      AppCompatTextView infoText = ViewBindings.findChildViewById(rootView, R.id.info_text_view);
      if (infoText == null) {
        break missingId;
      }

      // The cast sits between lookups, so if the root is not a MotionLayout it throws
      // ClassCastException before input_text is checked.
      MotionLayout motionLayout = (MotionLayout) rootView;

      id = R.id.input_text;
      MaterialAutoCompleteTextView inputText = ViewBindings.findChildViewById(rootView, R.id.input_text);
      if (inputText == null) {
        break missingId;
      }

      id = R.id.view_background;
      View backgroundView = ViewBindings.findChildViewById(rootView, R.id.view_background);
      if (backgroundView == null) {
        break missingId;
      }

      return new TextInputViewBinding((MotionLayout) rootView, hintText, leftIcon, rightIcon,
          infoText, motionLayout, inputText, backgroundView);
    }
    // getResourceName turns the numeric ID into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
