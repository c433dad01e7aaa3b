/*
 * Holds the typed views of the personalisation screen, all inside a ConstraintLayout root. The
 * screen has cancel and save buttons, a loading spinner, a navigation bar, a no-result view, a
 * recycler view and two text views. inflate creates the tree and passes it to bind. bind resolves
 * each child by ID in a fixed order and either builds the binding or throws, naming the first
 * missing ID. The fields are final, so after construction callers only read them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

import tv.accedo.one.app.customview.LoadingSpinner;
import tv.accedo.one.app.customview.NoResultView;
import tv.accedo.one.app.customview.OneNavigationBar;

public final class PersonalisationFragmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final AppCompatButton saveButton;

  @NonNull
  public final LoadingSpinner loadingSpinner;

  @NonNull
  public final OneNavigationBar navigationBar;

  @NonNull
  public final NoResultView noResultView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView textDescription;

  @NonNull
  public final AppCompatTextView textTitle;

  public PersonalisationFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton cancelButton, @NonNull AppCompatButton saveButton,
      @NonNull LoadingSpinner loadingSpinner, @NonNull OneNavigationBar navigationBar,
      @NonNull NoResultView noResultView, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView textDescription, @NonNull AppCompatTextView textTitle) {
    this.root = rootView;
    this.cancelButton = cancelButton;
    this.saveButton = saveButton;
    this.loadingSpinner = loadingSpinner;
    this.navigationBar = navigationBar;
    this.noResultView = noResultView;
    this.recyclerView = recyclerView;
    this.textDescription = textDescription;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static PersonalisationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PersonalisationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; the view is attached below only when attachToParent is
    // true, which also requires a non-null parent.
    View root = inflater.inflate(R.layout.personalisation_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonalisationFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first child view that is missing.
    int id;
    missingId: {
      // The order of these eight lookups decides which ID the error reports; if both button_save
      // and text_title are absent, the block exits at button_save and names it.
      id = R.id.button_cancel;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.button_save;
      AppCompatButton saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      // findChildViewById returns the type of the variable it is assigned to, so an ID that maps
      // to a different view class fails here with ClassCastException, not with the missing-view
      // message.
      LoadingSpinner loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.navigationbar;
      OneNavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.no_result_layout;
      NoResultView noResultView = ViewBindings.findChildViewById(rootView, id);
      if (noResultView == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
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

      // The root is cast only here, after every child was found.
      return new PersonalisationFragmentBinding((ConstraintLayout) rootView, cancelButton,
          saveButton, loadingSpinner, navigationBar, noResultView, recyclerView, textDescription,
          textTitle);
    }
    // Runs only on the break path, with id holding the first ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
