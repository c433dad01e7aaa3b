/*
 * Binds the restore-purchase dialog layout, which needs only two children: a loading spinner and a
 * title text view. Both inflate overloads go through bind, which throws NullPointerException
 * naming the first missing child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

import tv.accedo.one.app.customview.LoadingSpinner;

public final class DialogRestorePurchaseBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LoadingSpinner loadingSpinner;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Stores the references as given without any checks, so a direct caller must pass views taken
   * from the same tree.
   */
  public DialogRestorePurchaseBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoadingSpinner loadingSpinner, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.loadingSpinner = loadingSpinner;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRestorePurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRestorePurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached through addView only when requested, so a null parent with
    // attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.dialog_restore_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRestorePurchaseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing required view can be reported.
    int id;
    // With two lookups there are three outcomes: loading_spinner missing, text_title missing, or
    // both found and the binding built.
    missingId: {
      id = R.id.loading_spinner;
      LoadingSpinner loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      // The field is named title, but the resource id is text_title.
      id = R.id.text_title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
      return new DialogRestorePurchaseBinding((ConstraintLayout) rootView, loadingSpinner, title);
    }
    // Converts the id of the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
