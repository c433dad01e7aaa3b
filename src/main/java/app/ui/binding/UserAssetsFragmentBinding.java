/*
 * Holds typed references to the user assets screen: a loading spinner and a page view of results,
 * which are required, plus an optional no-result view, inner layout, navigation bar and
 * swipe-refresh wrapper. The inflate overloads create the layout and pass it to bind. bind throws
 * only when the spinner or the result page is missing; the four optional fields may be null and
 * need checks before use. The root is kept as a plain View, so no root type is enforced.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

import tv.accedo.one.app.customview.LoadingSpinner;
import tv.accedo.one.app.customview.NoResultView;
import tv.accedo.one.app.customview.OneNavigationBar;
import tv.accedo.one.dynamicui.components.page.OnePageView;

public final class UserAssetsFragmentBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final LoadingSpinner loadingSpinner;

  @Nullable
  public final ConstraintLayout userAssetsLayout;

  @Nullable
  public final OneNavigationBar userAssetsNavigationbar;

  @Nullable
  public final NoResultView pageNoResult;

  @NonNull
  public final OnePageView userAssetsResult;

  @Nullable
  public final SwipeRefreshLayout userAssetsSwipeRefresh;

  /**
   * Parameter order differs from field order: pageNoResult comes second here but is declared after
   * the navigation bar. Direct callers must follow this parameter list.
   */
  public UserAssetsFragmentBinding(@NonNull View rootView, @NonNull LoadingSpinner loadingSpinner,
      @Nullable NoResultView pageNoResult, @Nullable ConstraintLayout userAssetsLayout,
      @Nullable OneNavigationBar userAssetsNavigationbar, @NonNull OnePageView userAssetsResult,
      @Nullable SwipeRefreshLayout userAssetsSwipeRefresh) {
    this.rootView = rootView;
    this.loadingSpinner = loadingSpinner;
    this.userAssetsLayout = userAssetsLayout;
    this.userAssetsNavigationbar = userAssetsNavigationbar;
    this.pageNoResult = pageNoResult;
    this.userAssetsResult = userAssetsResult;
    this.userAssetsSwipeRefresh = userAssetsSwipeRefresh;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static UserAssetsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation; the returned root must be added to a container by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserAssetsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. The view is added below when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.user_assets_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserAssetsFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its id.
    int id;
    missingId: {
      id = R.id.loading_spinner;
      LoadingSpinner loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      // Optional lookups leave null in place. The next required lookup reassigns id, so a failure
      // message never names one of these.
      id = R.id.page_no_result;
      NoResultView pageNoResult = ViewBindings.findChildViewById(rootView, id);

      id = R.id.userAssetsLayout;
      ConstraintLayout userAssetsLayout = ViewBindings.findChildViewById(rootView, id);

      id = R.id.user_assets_navigationbar;
      OneNavigationBar userAssetsNavigationbar = ViewBindings.findChildViewById(rootView, id);

      // Second and last required check. For example, with the spinner present but
      // user_assets_result absent, the message names user_assets_result.
      id = R.id.user_assets_result;
      OnePageView userAssetsResult = ViewBindings.findChildViewById(rootView, id);
      if (userAssetsResult == null) {
        break missingId;
      }

      id = R.id.user_assets_swipe_refresh;
      SwipeRefreshLayout userAssetsSwipeRefresh = ViewBindings.findChildViewById(rootView, id);

      // Arguments follow the constructor order, with pageNoResult second, not the field
      // declaration order.
      return new UserAssetsFragmentBinding(rootView, loadingSpinner, pageNoResult, userAssetsLayout,
          userAssetsNavigationbar, userAssetsResult, userAssetsSwipeRefresh);
    }
    // Only a break from one of the two required checks reaches this line. The NullPointerException
    // carries that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
