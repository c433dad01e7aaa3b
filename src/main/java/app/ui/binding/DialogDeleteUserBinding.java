/*
 * Holds typed references to the views of the delete-user dialog layout, so callers can reach them
 * without repeated lookups. Either inflate overload creates the layout and passes the new root to
 * bind. bind looks up six child views by id and throws NullPointerException naming the first one
 * it cannot find, so only a complete set reaches the constructor. The resulting object keeps the
 * root and children as final fields. It therefore reflects one inflated view tree and has to be
 * created again if the layout is inflated again.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

import tv.accedo.one.app.customview.LoadingSpinner;

/**
 * Once an instance exists, every field points into the same view tree that bind received.
 */
public final class DialogDeleteUserBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton buttonCancel;

  @NonNull
  public final AppCompatButton buttonDelete;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final LoadingSpinner loadingSpinner;

  @NonNull
  public final AppCompatTextView textDescription;

  @NonNull
  public final AppCompatTextView textTitle;

  public DialogDeleteUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton buttonCancel, @NonNull AppCompatButton buttonDelete,
      @NonNull AppCompatImageView icon, @NonNull LoadingSpinner loadingSpinner,
      @NonNull AppCompatTextView textDescription, @NonNull AppCompatTextView textTitle) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonDelete = buttonDelete;
    this.icon = icon;
    this.loadingSpinner = loadingSpinner;
    this.textDescription = textDescription;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeleteUserBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent and false creates the view detached, so no parent supplies layout
    // params to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeleteUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false even when the caller asks to attach; the
    // parent then only supplies layout params and the view is added explicitly below. A null
    // parent with attachToParent true reaches addView on null and throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_delete_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeleteUserBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing required view can be reported.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call straight to the
    // error path, with id still holding the id just tried. For example, if the cancel button is
    // found but the delete button is not, id equals R.id.button_delete when the break happens.
    missingId: {
      id = R.id.button_cancel;
      AppCompatButton buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_delete;
      AppCompatButton buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      LoadingSpinner loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.text_description;
      AppCompatTextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.text_title;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // This cast runs only after all six lookups succeed, and it throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new DialogDeleteUserBinding((ConstraintLayout) rootView, buttonCancel, buttonDelete,
          icon, loadingSpinner, textDescription, textTitle);
    }
    // getResourceName turns the numeric id back into its resource name so the message is readable.
    // It throws Resources.NotFoundException if the id is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
