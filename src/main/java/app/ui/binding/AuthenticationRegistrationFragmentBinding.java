/*
 * Holds typed references to the views of the authentication_registration_fragment layout, so
 * callers avoid repeated ID lookups. inflate builds the layout from the resource and hands the new
 * root view to bind. bind looks up each ID below that root and either returns a filled instance or
 * throws, naming the first required view it could not find. All fields are final and set once in
 * the constructor. The start and end guidelines and the title text may be null; every other view
 * is present once bind succeeds.
 */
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
 * ViewBinding for <code>authentication_registration_fragment</code>.
 *
 */
public final class AuthenticationRegistrationFragmentBinding implements ViewBinding {
    /**
     * Root of the inflated layout. bind casts the passed view to this type, so a layout whose root
     * is another class fails there with a ClassCastException.
     */
    @NonNull
    public final FocusLockFrameLayout root;

    @NonNull
    public final AppCompatImageView appLogo;

    @NonNull
    public final View baseInputContainer;

    @NonNull
    public final LinearLayout buttonDisplayContainer;

    /**
     * Null when no view with ID end_guideline_input exists under the root. bind does not require
     * it, so callers must check it before use.
     */
    @Nullable
    public final Guideline endGuideline;

    @NonNull
    public final LinearLayout inputDisplayContainer;

    @NonNull
    public final LoadingSpinner loadingSpinner;

    @NonNull
    public final AppCompatTextView navigateToLoginButton;

    @NonNull
    public final MaterialButton registerButton;

    /**
     * Optional like the two outer guidelines: bind leaves it null rather than failing when
     * registrationTitleText is absent.
     */
    @Nullable
    public final AppCompatTextView registrationTitleText;

    @Nullable
    public final Guideline startGuideline;

    @NonNull
    public final Guideline topGuideline;

    /**
     * Stores the views as given without checking them. The NonNull contract is only enforced for
     * instances that come from bind.
     */
    public AuthenticationRegistrationFragmentBinding(@NonNull FocusLockFrameLayout root,
        @NonNull AppCompatImageView appLogo, @NonNull View baseInputContainer,
        @NonNull LinearLayout buttonDisplayContainerInput, @Nullable Guideline endGuideline,
        @NonNull LinearLayout inputDisplayContainer, @NonNull LoadingSpinner loadingSpinner,
        @NonNull AppCompatTextView navigateToLoginButton,
        @NonNull MaterialButton registerButtonInput,
        @Nullable AppCompatTextView registrationTitleText, @Nullable Guideline startGuideline,
        @NonNull Guideline topGuideline) {
        this.root = root;
        this.appLogo = appLogo;
        this.baseInputContainer = baseInputContainer;
        this.buttonDisplayContainer = buttonDisplayContainerInput;
        this.endGuideline = endGuideline;
        this.inputDisplayContainer = inputDisplayContainer;
        this.loadingSpinner = loadingSpinner;
        this.navigateToLoginButton = navigateToLoginButton;
        this.registerButton = registerButtonInput;
        this.registrationTitleText = registrationTitleText;
        this.startGuideline = startGuideline;
        this.topGuideline = topGuideline;
    }

    @Override
    @NonNull
    public FocusLockFrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static AuthenticationRegistrationFragmentBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the layout gets no parent layout parameters and the caller
        // must add the root to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AuthenticationRegistrationFragmentBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false and adds the view by hand, so the returned root
        // is the new layout view and not the parent. When attachToParent is true, parent must be
        // non-null, since addView is then called on it.
        final View root = inflater.inflate(R.layout.authentication_registration_fragment, parent,
                false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AuthenticationRegistrationFragmentBinding bind(@NonNull final View rootView) {
        // Holds the ID currently being looked up, so after a break it still names the view that
        // was missing.
        int id;
        // Any required lookup that returns null breaks out of this labelled block, skipping the
        // return and falling through to the throw below.
        missingId: {
            id = R.id.app_logo;
            final AppCompatImageView appLogo = ViewBindings.findChildViewById(rootView, id);
            if (appLogo == null) {
                break missingId;
            }

            id = R.id.base_input_container;
            final View baseInputContainer = ViewBindings.findChildViewById(rootView, id);
            if (baseInputContainer == null) {
                break missingId;
            }

            id = R.id.button_display_container;
            final LinearLayout buttonDisplayContainer = ViewBindings.findChildViewById(rootView, id);
            if (buttonDisplayContainer == null) {
                break missingId;
            }

            // Optional lookup with no null check: a missing end guideline only leaves the field
            // null, and the next line overwrites id before any later break can report it.
            id = R.id.end_guideline_input;
            final Guideline endGuideline = ViewBindings.findChildViewById(rootView, id);

            id = R.id.input_display_container;
            final LinearLayout inputDisplayContainer = ViewBindings.findChildViewById(rootView, id);
            if (inputDisplayContainer == null) {
                break missingId;
            }

            id = R.id.loading_spinner;
            final LoadingSpinner loadingSpinner = ViewBindings.findChildViewById(rootView, id);
            if (loadingSpinner == null) {
                break missingId;
            }

            id = R.id.navigateToLoginButton;
            final AppCompatTextView navigateToLoginButton = ViewBindings.findChildViewById(rootView, id);
            if (navigateToLoginButton == null) {
                break missingId;
            }

            id = R.id.registerButton;
            final MaterialButton registerButton = ViewBindings.findChildViewById(rootView, id);
            if (registerButton == null) {
                break missingId;
            }

            id = R.id.registrationTitleText;
            final AppCompatTextView registrationTitleText = ViewBindings.findChildViewById(rootView, id);

            id = R.id.start_guideline_input;
            final Guideline startGuideline = ViewBindings.findChildViewById(rootView, id);

            id = R.id.top_guideline_input;
            final Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
            if (topGuideline == null) {
                break missingId;
            }

            // Reached only when every required view was found. The cast assumes the root view is a
            // FocusLockFrameLayout.
            return new AuthenticationRegistrationFragmentBinding((FocusLockFrameLayout) rootView,
                    appLogo, baseInputContainer, buttonDisplayContainer, endGuideline,
                    inputDisplayContainer, loadingSpinner, navigateToLoginButton, registerButton,
                    registrationTitleText, startGuideline, topGuideline);
        }
        // Turns the numeric ID into its full resource name. For example, a layout without the
        // register button gives a message ending in id/registerButton.
        final String missingId =
                rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
