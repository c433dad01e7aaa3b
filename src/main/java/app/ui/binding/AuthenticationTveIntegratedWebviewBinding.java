/*
 * Holds typed references to the web-view authentication layout: a loading spinner, a navigation
 * bar and a WebView under a RelativeLayout root. The inflate overloads create the view hierarchy
 * and hand it to bind. bind checks the three children in order and either returns a fully
 * populated holder or throws naming the first id it could not find. Every field is non-null once
 * construction succeeds.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

import tv.accedo.one.app.customview.LoadingSpinner;
import tv.accedo.one.app.customview.OneNavigationBar;

public final class AuthenticationTveIntegratedWebviewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LoadingSpinner loadingSpinner;

  @NonNull
  public final OneNavigationBar navigationBar;

  @NonNull
  public final WebView webview;

  public AuthenticationTveIntegratedWebviewBinding(@NonNull RelativeLayout rootView,
      @NonNull LoadingSpinner loadingSpinner, @NonNull OneNavigationBar navigationBar,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.loadingSpinner = loadingSpinner;
    this.navigationBar = navigationBar;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthenticationTveIntegratedWebviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attachment. The caller becomes responsible for
    // placing the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthenticationTveIntegratedWebviewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params at inflation time. Attachment happens separately
    // so bind always receives the inflated root, not the parent.
    View root = inflater.inflate(R.layout.authentication_tve_integrated_webview_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthenticationTveIntegratedWebviewBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its id.
    int id;
    // Each required lookup assigns id before searching, so a break leaves id naming exactly the
    // view that was missing. The order is spinner, navigation bar, then web view, so if both the
    // bar and the web view are missing only the bar is reported.
    missingId: {
      id = R.id.loading_spinner;
      LoadingSpinner loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      id = R.id.navigation_bar;
      OneNavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);
      if (navigationBar == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // Requires a RelativeLayout root. A different root type throws ClassCastException here even
      // when all three children exist.
      return new AuthenticationTveIntegratedWebviewBinding((RelativeLayout) rootView, loadingSpinner,
          navigationBar, webview);
    }
    // Converts the numeric id to its full resource name for the message. The failure is reported
    // as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
