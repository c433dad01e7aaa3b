/*
 * Binds the integrated-providers screen: a RelativeLayout root with a filter mode button, a filter
 * edit text, a loading spinner, a navigation bar, a recycler view and a title. inflate builds the
 * tree from its layout and hands the root to bind, which resolves the six children by ID one after
 * another and stops at the first that is absent. The binding keeps the views in final fields, so
 * callers reach them without further lookups.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

import tv.accedo.one.app.customview.LoadingSpinner;
import tv.accedo.one.app.customview.OneNavigationBar;

public final class TveIntegratedProvidersFragmentBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final Button filterModeButton;

  @NonNull
  public final AppCompatEditText filterEditText;

  /**
   * LoadingSpinner and OneNavigationBar are custom view classes; the lookup result is cast to the
   * declared type, so a view of another class under this ID fails with ClassCastException.
   */
  @NonNull
  public final LoadingSpinner loadingSpinner;

  @NonNull
  public final OneNavigationBar navigationBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleText;

  public TveIntegratedProvidersFragmentBinding(@NonNull RelativeLayout root,
      @NonNull Button filterModeButton, @NonNull AppCompatEditText filterEditText,
      @NonNull LoadingSpinner loadingSpinner, @NonNull OneNavigationBar navigationBar,
      @NonNull RecyclerView recyclerView, @NonNull TextView titleText) {
    this.root = root;
    this.filterModeButton = filterModeButton;
    this.filterEditText = filterEditText;
    this.loadingSpinner = loadingSpinner;
    this.navigationBar = navigationBar;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static TveIntegratedProvidersFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root; attaching is left to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TveIntegratedProvidersFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding the view afterwards still applies the parent's layout params
    // but makes attaching a separate step; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.authentication_tve_integrated_providers_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TveIntegratedProvidersFragmentBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    // Example: with navigation_bar missing, the first three lookups succeed, id is set to
    // R.id.navigation_bar, the break skips the return, and the exception message names
    // navigation_bar.
    missingId: {
      id = R.id.button_filter_mode;
      Button filterModeButton = ViewBindings.findChildViewById(rootView, R.id.button_filter_mode);
      if (filterModeButton == null) {
        break missingId;
      }

      id = R.id.edit_text_filter;
      AppCompatEditText filterEditText = ViewBindings.findChildViewById(rootView, R.id.edit_text_filter);
      if (filterEditText == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      LoadingSpinner loadingSpinner = ViewBindings.findChildViewById(rootView, R.id.loading_spinner);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.navigation_bar;
      OneNavigationBar navigationBar = ViewBindings.findChildViewById(rootView, R.id.navigation_bar);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerview);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, R.id.text_title);
      if (titleText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a RelativeLayout, and
      // only after all child lookups have passed.
      return new TveIntegratedProvidersFragmentBinding((RelativeLayout) rootView, filterModeButton,
          filterEditText, loadingSpinner, navigationBar, recyclerView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
