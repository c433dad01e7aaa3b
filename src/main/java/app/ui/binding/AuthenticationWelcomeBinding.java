/*
 * Holds typed references to the welcome screen: an app logo, login and create-account buttons,
 * four guidelines and an optional info container under a ConstraintLayout root. bind checks the
 * logo, the bottom and top guidelines and both buttons, and throws on the first one missing. The
 * end and start guidelines and the info container are looked up but never checked, so those fields
 * may be null and callers must test them before use. The container field is the root itself rather
 * than a looked-up child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;
import com.google.android.material.button.MaterialButton;

public final class AuthenticationWelcomeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView appLogo;

  @NonNull
  public final Guideline bottomGuidelineInput;

  @NonNull
  public final MaterialButton createAccountButton;

  /**
   * May be null, since bind stores whatever the lookup returned without checking it.
   */
  @Nullable
  public final Guideline endGuidelineInput;

  @NonNull
  public final MaterialButton loginButton;

  /**
   * Optional like the end and start guidelines; null when the inflated layout has no
   * login_info_container.
   */
  @Nullable
  public final LinearLayout loginInfoContainer;

  /**
   * Always the same object as rootView, taken by casting the root instead of by id lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @Nullable
  public final Guideline startGuidelineInput;

  @NonNull
  public final Guideline topGuidelineInput;

  public AuthenticationWelcomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView appLogo, @NonNull Guideline bottomGuidelineInput,
      @NonNull MaterialButton createAccountButton, @Nullable Guideline endGuidelineInput,
      @NonNull MaterialButton loginButton, @Nullable LinearLayout loginInfoContainer,
      @NonNull ConstraintLayout container, @Nullable Guideline startGuidelineInput,
      @NonNull Guideline topGuidelineInput) {
    this.rootView = rootView;
    this.appLogo = appLogo;
    this.bottomGuidelineInput = bottomGuidelineInput;
    this.createAccountButton = createAccountButton;
    this.endGuidelineInput = endGuidelineInput;
    this.loginButton = loginButton;
    this.loginInfoContainer = loginInfoContainer;
    this.container = container;
    this.startGuidelineInput = startGuidelineInput;
    this.topGuidelineInput = topGuidelineInput;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthenticationWelcomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthenticationWelcomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params only. The view is added at most once, below,
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.authentication_welcome_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthenticationWelcomeBinding bind(@NonNull View rootView) {
    // Stops at the first missing required view and reports its id.
    int id;
    missingId: {
      id = R.id.app_logo;
      AppCompatImageView appLogo = ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      id = R.id.bottom_guideline_input;
      Guideline bottomGuidelineInput = ViewBindings.findChildViewById(rootView, id);
      if (bottomGuidelineInput == null) {
        break missingId;
      }

      id = R.id.createAccountButton;
      MaterialButton createAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (createAccountButton == null) {
        break missingId;
      }

      // Optional lookup: a null result is kept. id is overwritten by the next required lookup
      // before any break can happen, so the error message never names an optional view.
      id = R.id.end_guideline_input;
      Guideline endGuidelineInput = ViewBindings.findChildViewById(rootView, id);

      id = R.id.loginButton;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_info_container;
      LinearLayout loginInfoContainer = ViewBindings.findChildViewById(rootView, id);

      // The root itself is reused as container, so both this cast and the one in the constructor
      // call need a ConstraintLayout root, or a ClassCastException is thrown.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.start_guideline_input;
      Guideline startGuidelineInput = ViewBindings.findChildViewById(rootView, id);

      // The last required check. If only this guideline is missing, everything above has already
      // been found and the message names top_guideline_input.
      id = R.id.top_guideline_input;
      Guideline topGuidelineInput = ViewBindings.findChildViewById(rootView, id);
      if (topGuidelineInput == null) {
        break missingId;
      }

      return new AuthenticationWelcomeBinding((ConstraintLayout) rootView, appLogo,
          bottomGuidelineInput, createAccountButton, endGuidelineInput, loginButton,
          loginInfoContainer, container, startGuidelineInput, topGuidelineInput);
    }
    // Only a break reaches here. id therefore holds the required view whose lookup just returned
    // null, and its resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
