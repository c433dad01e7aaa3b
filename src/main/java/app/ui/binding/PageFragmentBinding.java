/*
 * Binds the page screen layout inside a FrameLayout root. A loading spinner, a no-result view and
 * the page view are required. The navigation bar and swipe-refresh layout may be absent, and are
 * then stored as null. bind checks the required views in order and throws NullPointerException
 * with the name of the first missing id. Callers that use the nullable fields must test them
 * first.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

import tv.accedo.one.app.customview.LoadingSpinner;
import tv.accedo.one.app.customview.NoResultView;
import tv.accedo.one.app.customview.OneNavigationBar;
import tv.accedo.one.dynamicui.components.page.OnePageView;

public final class PageFragmentBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LoadingSpinner loadingSpinner;

  /**
   * Null when the tree has no page_navigation_bar view.
   */
  @Nullable
  public final OneNavigationBar navigationBar;

  @NonNull
  public final NoResultView noResultView;

  /**
   * Null when the tree has no page_swipe_refresh view, for example in a layout without
   * pull-to-refresh.
   */
  @Nullable
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final OnePageView pageView;

  public PageFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull LoadingSpinner loadingSpinner, @Nullable OneNavigationBar navigationBar,
      @NonNull NoResultView noResultView, @Nullable SwipeRefreshLayout swipeRefreshLayout,
      @NonNull OnePageView pageView) {
    this.rootView = rootView;
    this.loadingSpinner = loadingSpinner;
    this.navigationBar = navigationBar;
    this.noResultView = noResultView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.pageView = pageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the view detached, with no parent supplying layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below, so attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.page_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing required view can be reported.
    int id;
    missingId: {
      id = R.id.page_loading_spinner;
      LoadingSpinner loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.page_navigation_bar;
      // This lookup is not checked; id is overwritten by the next lookup, so a missing navigation
      // bar never appears in the error message.
      OneNavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);

      id = R.id.page_no_result;
      NoResultView noResultView = ViewBindings.findChildViewById(rootView, id);
      if (noResultView == null) {
        break missingId;
      }

      id = R.id.page_swipe_refresh;
      // The swipe-refresh lookup is also optional, and a null result is passed to the constructor
      // as is.
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);

      id = R.id.page_view;
      OnePageView pageView = ViewBindings.findChildViewById(rootView, id);
      if (pageView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a FrameLayout.
      return new PageFragmentBinding((FrameLayout) rootView, loadingSpinner, navigationBar,
          noResultView, swipeRefreshLayout, pageView);
    }
    // Here id is one of page_loading_spinner, page_no_result or page_view, the only lookups that
    // break. For example, with no page_view child, both nullable views are passed over and the
    // message names page_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
