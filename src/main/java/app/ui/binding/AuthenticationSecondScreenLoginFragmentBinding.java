/*
 * Gives typed access to the fourteen views of the authentication_second_screen_login_fragment
 * layout, the root included: logo, code and link texts, QR image, two buttons, containers, spinner
 * and title. inflate creates the view tree from the layout resource and passes its root to bind.
 * bind resolves every child ID in a fixed order and builds the instance. Unlike some sibling
 * layouts, every view here is required, so a successful bind guarantees no field is null. A
 * missing view aborts with a NullPointerException carrying the resource name of the first absent
 * ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;
import com.google.android.material.button.MaterialButton;

import tv.accedo.one.app.customview.FocusLockFrameLayout;
import tv.accedo.one.app.customview.LoadingSpinner;

/**
 * ViewBinding for <code>authentication_second_screen_login_fragment</code>.
 *
 */
public final class AuthenticationSecondScreenLoginFragmentBinding implements ViewBinding {
    /**
     * Root view of the layout, reached through getRoot. bind casts the inflated root to this
     * class, so the layout root must be a FocusLockFrameLayout.
     */
    @NonNull
    public final FocusLockFrameLayout root;

    @NonNull
    public final AppCompatImageView appLogo;

    /**
     * A separate container from the one below. Both are looked up by their own IDs anywhere under
     * the root, so nesting between them does not matter to bind.
     */
    @NonNull
    public final ConstraintLayout buttonContainer;

    @NonNull
    public final AppCompatTextView codeText;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final AppCompatTextView enterCodeText;

    @NonNull
    public final MaterialButton getNewCodeButton;

    @NonNull
    public final AppCompatTextView goToLinkText;

    @NonNull
    public final AppCompatTextView linkText;

    /**
     * Uses the ID loadingSpinner, not the loading_spinner ID that the registration layout uses, so
     * the two layouts cannot share one ID for their spinners.
     */
    @NonNull
    public final LoadingSpinner loadingSpinner;

    @NonNull
    public final AppCompatImageView qrImageView;

    @NonNull
    public final AppCompatTextView signInInformationText;

    @NonNull
    public final MaterialButton signInWithRemoteButton;

    @NonNull
    public final AppCompatTextView titleText;

    /**
     * Plain field assignment with no validation. Passing null here bypasses the guarantees bind
     * gives, so instances are normally obtained through bind or inflate.
     */
    public AuthenticationSecondScreenLoginFragmentBinding(@NonNull FocusLockFrameLayout root,
        @NonNull AppCompatImageView appLogo, @NonNull ConstraintLayout buttonContainer,
        @NonNull AppCompatTextView codeText, @NonNull ConstraintLayout containerInput,
        @NonNull AppCompatTextView enterCodeText, @NonNull MaterialButton getNewCodeButton,
        @NonNull AppCompatTextView goToLinkText, @NonNull AppCompatTextView linkTextInput,
        @NonNull LoadingSpinner loadingSpinner, @NonNull AppCompatImageView qrImageView,
        @NonNull AppCompatTextView signInInformationText,
        @NonNull MaterialButton signInWithRemoteButton, @NonNull AppCompatTextView titleText) {
        this.root = root;
        this.appLogo = appLogo;
        this.buttonContainer = buttonContainer;
        this.codeText = codeText;
        this.container = containerInput;
        this.enterCodeText = enterCodeText;
        this.getNewCodeButton = getNewCodeButton;
        this.goToLinkText = goToLinkText;
        this.linkText = linkTextInput;
        this.loadingSpinner = loadingSpinner;
        this.qrImageView = qrImageView;
        this.signInInformationText = signInInformationText;
        this.signInWithRemoteButton = signInWithRemoteButton;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public FocusLockFrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static AuthenticationSecondScreenLoginFragmentBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Convenience overload: inflates without a parent and without attaching, leaving the
        // caller to place the returned root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AuthenticationSecondScreenLoginFragmentBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false so that, even with a parent, the returned view is the
        // layout root; attaching is done afterwards with addView. attachToParent true with a null
        // parent fails at that call.
        final View root = inflater.inflate(R.layout.authentication_second_screen_login_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AuthenticationSecondScreenLoginFragmentBinding bind(@NonNull final View rootView) {
        // Updated before every lookup, so the throw after the block reports whichever ID failed
        // last, which is also the first missing one in this order.
        int id;
        // Lookups run in the order below, and the first null breaks out. If both codeText and
        // titleText were missing, the message would name codeText, because it is checked earlier.
        missingId: {
            id = R.id.app_logo;
            final AppCompatImageView appLogo = ViewBindings.findChildViewById(rootView, id);
            if (appLogo == null) {
                break missingId;
            }

            id = R.id.buttonContainer;
            final ConstraintLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
            if (buttonContainer == null) {
                break missingId;
            }

            id = R.id.codeText;
            final AppCompatTextView codeText = ViewBindings.findChildViewById(rootView, id);
            if (codeText == null) {
                break missingId;
            }

            id = R.id.container;
            final ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.enterCodeText;
            final AppCompatTextView enterCodeText = ViewBindings.findChildViewById(rootView, id);
            if (enterCodeText == null) {
                break missingId;
            }

            id = R.id.getNewCodeButton;
            final MaterialButton getNewCodeButton = ViewBindings.findChildViewById(rootView, id);
            if (getNewCodeButton == null) {
                break missingId;
            }

            id = R.id.goToLinkText;
            final AppCompatTextView goToLinkText = ViewBindings.findChildViewById(rootView, id);
            if (goToLinkText == null) {
                break missingId;
            }

            id = R.id.linkText;
            final AppCompatTextView linkText = ViewBindings.findChildViewById(rootView, id);
            if (linkText == null) {
                break missingId;
            }

            id = R.id.loadingSpinner;
            final LoadingSpinner loadingSpinner = ViewBindings.findChildViewById(rootView, id);
            if (loadingSpinner == null) {
                break missingId;
            }

            id = R.id.qrImageView;
            final AppCompatImageView qrImageView = ViewBindings.findChildViewById(rootView, id);
            if (qrImageView == null) {
                break missingId;
            }

            id = R.id.signInInformationText;
            final AppCompatTextView signInInformationText = ViewBindings.findChildViewById(rootView, id);
            if (signInInformationText == null) {
                break missingId;
            }

            id = R.id.signInWithRemoteButton;
            final MaterialButton signInWithRemoteButton =
                    ViewBindings.findChildViewById(rootView, id);
            if (signInWithRemoteButton == null) {
                break missingId;
            }

            id = R.id.titleText;
            final AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // Runs only after all thirteen child lookups returned non-null views. The root cast
            // can still fail if the layout root has another type.
            return new AuthenticationSecondScreenLoginFragmentBinding((FocusLockFrameLayout) rootView,
                    appLogo, buttonContainer, codeText, container, enterCodeText, getNewCodeButton,
                    goToLinkText, linkText, loadingSpinner, qrImageView, signInInformationText,
                    signInWithRemoteButton, titleText);
        }
        // getResourceName gives the full name of the ID, so the message reads like "Missing
        // required view with ID: " followed by a name ending in id/ and the entry, for example
        // id/qrImageView.
        final String missingId =
                rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
