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

import tv.accedo.one.app.customview.LoadingSpinner;
import tv.accedo.one.app.customview.OneNavigationBar;

public final class ForgotPasswordBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final AppCompatImageView appLogo;

  @NonNull
  public final View baseInputContainer;

  /**
   * This is optional because bind accepts a layout without it, so check it for null before use.
   */
  @Nullable
  public final LinearLayout buttonDisplayContainer;

  @Nullable
  public final LinearLayout buttonInfoContainer;

  @Nullable
  public final Guideline endGuidelineInput;

  @Nullable
  public final AppCompatTextView forgotPasswordTitleText;

  @NonNull
  public final LinearLayout inputDisplayContainer;

  @NonNull
  public final LoadingSpinner loadingSpinner;

  @Nullable
  public final OneNavigationBar navigationBar;

  @NonNull
  public final MaterialButton resetButton;

  @Nullable
  public final Guideline startGuidelineInput;

  @Nullable
  public final Guideline topGuidelineInput;

  public ForgotPasswordBinding(@NonNull View rootView, @NonNull AppCompatImageView appLogo,
      @NonNull View baseInputContainer, @Nullable LinearLayout buttonDisplayContainer,
      @Nullable LinearLayout buttonInfoContainer, @Nullable Guideline endGuidelineInput,
      @Nullable AppCompatTextView forgotPasswordTitleText,
      @NonNull LinearLayout inputDisplayContainer, @NonNull LoadingSpinner loadingSpinner,
      @Nullable OneNavigationBar navigationBar, @NonNull MaterialButton resetButton,
      @Nullable Guideline startGuidelineInput, @Nullable Guideline topGuidelineInput) {
    this.rootView = rootView;
    this.appLogo = appLogo;
    this.baseInputContainer = baseInputContainer;
    this.buttonDisplayContainer = buttonDisplayContainer;
    this.buttonInfoContainer = buttonInfoContainer;
    this.endGuidelineInput = endGuidelineInput;
    this.forgotPasswordTitleText = forgotPasswordTitleText;
    this.inputDisplayContainer = inputDisplayContainer;
    this.loadingSpinner = loadingSpinner;
    this.navigationBar = navigationBar;
    this.resetButton = resetButton;
    this.startGuidelineInput = startGuidelineInput;
    this.topGuidelineInput = topGuidelineInput;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_* attributes have no parent to build layout params
    // from. Use inflateAndAttach with a parent when those attributes matter.
    return inflateAndAttach(inflater, null, false);
  }

  @NonNull
  public static ForgotPasswordBinding inflateAndAttach(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater builds matching layout params. Attaching is done
    // separately below. If attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.authentication_forgot_password_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForgotPasswordBinding bind(@NonNull View rootView) {
    // A missing required view breaks out of the block and is reported by its ID.
    int id;
    // Only the first missing required view is reported, so the order of checks decides which ID
    // appears. Optional lookups also overwrite id but never break, so at the break id always names
    // the required view that failed.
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

      // From here to input_display_container the lookups are optional. A null result is kept, not
      // reported.
      id = R.id.button_display_container;
      LinearLayout buttonDisplayContainer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.button_info_container;
      LinearLayout buttonInfoContainer = ViewBindings.findChildViewById(rootView, id);

      id = R.id.end_guideline_input;
      Guideline endGuidelineInput = ViewBindings.findChildViewById(rootView, id);

      id = R.id.forgotPasswordTitleText;
      AppCompatTextView forgotPasswordTitleText = ViewBindings.findChildViewById(rootView, id);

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

      id = R.id.navigationbar;
      OneNavigationBar navigationBar = ViewBindings.findChildViewById(rootView, id);

      id = R.id.resetButton;
      MaterialButton resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.start_guideline_input;
      Guideline startGuidelineInput = ViewBindings.findChildViewById(rootView, id);

      id = R.id.top_guideline_input;
      Guideline topGuidelineInput = ViewBindings.findChildViewById(rootView, id);

      // rootView is passed as a plain View with no cast, so any root type is accepted.
      return new ForgotPasswordBinding(rootView, appLogo, baseInputContainer, buttonDisplayContainer, buttonInfoContainer, endGuidelineInput, forgotPasswordTitleText, inputDisplayContainer, loadingSpinner, navigationBar, resetButton, startGuidelineInput, topGuidelineInput);
    }
    // This turns the numeric ID into its resource name for the message. getResourceName throws
    // Resources.NotFoundException if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
