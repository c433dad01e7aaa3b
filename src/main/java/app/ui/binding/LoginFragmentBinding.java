package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;
import com.google.android.material.button.MaterialButton;

import tv.accedo.one.app.customview.FocusLockFrameLayout;
import tv.accedo.one.app.customview.LoadingSpinner;

/**
 * Holds the login layout views. The button containers, guidelines, title text and second-screen
 * button are optional and may be null. All the others are always present once bind returns.
 */
public final class LoginFragmentBinding implements ViewBinding {
  @NonNull
  public final FocusLockFrameLayout rootView;

  @NonNull
  public final AppCompatImageView appLogo;

  @NonNull
  public final View baseInputContainer;

  @Nullable
  public final LinearLayout buttonDisplayContainer;

  @Nullable
  public final LinearLayout buttonInfoContainer;

  @Nullable
  public final Guideline endGuidelineInput;

  @NonNull
  public final LinearLayout inputDisplayContainer;

  @NonNull
  public final LoadingSpinner loadingSpinner;

  @NonNull
  public final MaterialButton loginButton;

  @Nullable
  public final AppCompatTextView loginTitleText;

  @NonNull
  public final AppCompatTextView navigateToForgotPasswordButton;

  @NonNull
  public final AppCompatTextView navigateToRegisterButton;

  /**
   * This is optional because bind does not require it, so check it for null before showing or
   * wiring it.
   */
  @Nullable
  public final AppCompatTextView secondScreenLoginButton;

  @Nullable
  public final Guideline startGuidelineInput;

  @Nullable
  public final Guideline topGuidelineInput;

  public LoginFragmentBinding(@NonNull FocusLockFrameLayout rootView,
      @NonNull AppCompatImageView appLogo, @NonNull View baseInputContainer,
      @Nullable LinearLayout buttonDisplayContainer, @Nullable LinearLayout buttonInfoContainer,
      @Nullable Guideline endGuidelineInput, @NonNull LinearLayout inputDisplayContainer,
      @NonNull LoadingSpinner loadingSpinner, @NonNull MaterialButton loginButton,
      @Nullable AppCompatTextView loginTitleText,
      @NonNull AppCompatTextView navigateToForgotPasswordButton,
      @NonNull AppCompatTextView navigateToRegisterButton,
      @Nullable AppCompatTextView secondScreenLoginButton,
      @Nullable Guideline startGuidelineInput, @Nullable Guideline topGuidelineInput) {
    this.rootView = rootView;
    this.appLogo = appLogo;
    this.baseInputContainer = baseInputContainer;
    this.buttonDisplayContainer = buttonDisplayContainer;
    this.buttonInfoContainer = buttonInfoContainer;
    this.endGuidelineInput = endGuidelineInput;
    this.inputDisplayContainer = inputDisplayContainer;
    this.loadingSpinner = loadingSpinner;
    this.loginButton = loginButton;
    this.loginTitleText = loginTitleText;
    this.navigateToForgotPasswordButton = navigateToForgotPasswordButton;
    this.navigateToRegisterButton = navigateToRegisterButton;
    this.secondScreenLoginButton = secondScreenLoginButton;
    this.startGuidelineInput = startGuidelineInput;
    this.topGuidelineInput = topGuidelineInput;
  }

  @Override
  @NonNull
  public FocusLockFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_* attributes produce no layout params.
    return inflateAndAttach(inflater, null, false);
  }

  @NonNull
  public static LoginFragmentBinding inflateAndAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. Attaching happens below, and a true attachToParent
    // with a null parent throws.
    View root = inflater.inflate(R.layout.authentication_login_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginFragmentBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its ID.
    int id;
    // Only the first missing required view is reported. Optional lookups overwrite id but never
    // break, so at the break id always names the required view that failed.
    missingId: {
      id = R.id.app_logo;
      AppCompatImageView appLogo = ViewBindings.findChildViewById(rootView, id);
      if (appLogo == null) {
        break missingId;
      }

      id = R.id.base_input_container;
      View baseInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (baseInputContainer == null) {
        break missingId;
      }

      // These three lookups are optional. A null result is kept, not reported.
      id = R.id.button_display_container;
      LinearLayout buttonDisplayContainer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.button_info_container;
      LinearLayout buttonInfoContainer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.end_guideline_input;
      Guideline endGuidelineInput = ViewBindings.findChildViewById(rootView, id);

      id = R.id.input_display_container;
      LinearLayout inputDisplayContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputDisplayContainer == null) {
        break missingId;
      }

      id = R.id.loading_spinner;
      LoadingSpinner loadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingSpinner == null) {
        break missingId;
      }

      // If both loginButton and navigateToRegisterButton are missing, only loginButton is named.
      id = R.id.loginButton;
      MaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginTitleText;
      AppCompatTextView loginTitleText = ViewBindings.findChildViewById(rootView, id);

      id = R.id.navigateToForgotPasswordButton;
      AppCompatTextView navigateToForgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (navigateToForgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.navigateToRegisterButton;
      AppCompatTextView navigateToRegisterButton = ViewBindings.findChildViewById(rootView, id);
      if (navigateToRegisterButton == null) {
        break missingId;
      }

      id = R.id.secondScreenLoginButton;
      AppCompatTextView secondScreenLoginButton = ViewBindings.findChildViewById(rootView, id);

      id = R.id.start_guideline_input;
      Guideline startGuidelineInput = ViewBindings.findChildViewById(rootView, id);

      id = R.id.top_guideline_input;
      Guideline topGuidelineInput = ViewBindings.findChildViewById(rootView, id);

      // The cast to FocusLockFrameLayout runs after every lookup. A wrong root type therefore
      // throws ClassCastException only when all required children exist.
      return new LoginFragmentBinding((FocusLockFrameLayout) rootView, appLogo, baseInputContainer,
          buttonDisplayContainer, buttonInfoContainer, endGuidelineInput, inputDisplayContainer,
          loadingSpinner, loginButton, loginTitleText, navigateToForgotPasswordButton,
          navigateToRegisterButton, secondScreenLoginButton, startGuidelineInput,
          topGuidelineInput);
    }
    // The resource name comes from the last id assigned, which is the required view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
