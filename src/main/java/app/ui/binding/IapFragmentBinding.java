/*
 * Binds the views of the iap_fragment layout to typed fields: a list, a no-results view, a
 * spinner, a description text, a subscribe button, and several views the layout may leave out.
 * inflate builds the layout from the resource and passes its root to bind. bind resolves each ID
 * in a fixed order and returns the instance, or throws naming the first required view that is
 * missing. Five fields may be null after bind: app logo, navigation bar, page title, page subtitle
 * and scroll view. Callers must null-check those five, while the other five child fields are
 * guaranteed non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bloomberg.btva.R;

import tv.accedo.one.app.customview.LoadingSpinner;
import tv.accedo.one.app.customview.NoResultView;
import tv.accedo.one.app.customview.OneNavigationBar;

/**
 * ViewBinding for <code>iap_fragment</code>.
 *
 */
public final class IapFragmentBinding implements ViewBinding {
    /**
     * Layout root. bind casts the inflated view to ConstraintLayout, which must match the root
     * type in the layout file.
     */
    @NonNull
    public final ConstraintLayout root;

    /**
     * Optional: null when the layout has no app_logo view below the root.
     */
    @Nullable
    public final AppCompatImageView appLogo;

    /**
     * Bound from the ID iap_navigationbar and null when that view is absent.
     */
    @Nullable
    public final OneNavigationBar iapNavigationBar;

    @NonNull
    public final LoadingSpinner loadingSpinner;

    @NonNull
    public final NoResultView noIapLayout;

    @Nullable
    public final AppCompatTextView pageSubtitle;

    @Nullable
    public final AppCompatTextView pageTitle;

    /**
     * Required: bound from the ID recyclerview, and bind fails if it is missing.
     */
    @NonNull
    public final RecyclerView recyclerView;

    @Nullable
    public final ScrollView scrollerView;

    @NonNull
    public final AppCompatTextView secondTextDescription;

    @NonNull
    public final Button subscribeButton;

    /**
     * Assigns fields directly without checks. Nullable arguments are expected for the optional
     * views; NonNull ones are verified only by bind.
     */
    public IapFragmentBinding(@NonNull ConstraintLayout root, @Nullable AppCompatImageView appLogo,
        @Nullable OneNavigationBar iapNavigationBar, @NonNull LoadingSpinner loadingSpinner,
        @NonNull NoResultView noIapLayout, @Nullable AppCompatTextView pageSubtitle,
        @Nullable AppCompatTextView pageTitle, @NonNull RecyclerView recyclerView,
        @Nullable ScrollView scrollerViewInput,
        @NonNull AppCompatTextView secondTextDescription, @NonNull Button subscribeButton) {
        this.root = root;
        this.appLogo = appLogo;
        this.iapNavigationBar = iapNavigationBar;
        this.loadingSpinner = loadingSpinner;
        this.noIapLayout = noIapLayout;
        this.pageSubtitle = pageSubtitle;
        this.pageTitle = pageTitle;
        this.recyclerView = recyclerView;
        this.scrollerView = scrollerViewInput;
        this.secondTextDescription = secondTextDescription;
        this.subscribeButton = subscribeButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static IapFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and does not attach, so the root receives no parent layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IapFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so the layout's own root is returned; parent only supplies layout
        // parameters. attachToParent true requires a non-null parent for addView.
        final View root = inflater.inflate(R.layout.iap_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IapFragmentBinding bind(@NonNull final View rootView) {
        int id;
        // Required lookups break out on null; optional ones just record null and continue.
        missingId: {
            id = R.id.app_logo;
            // The first two lookups are optional, so a missing app logo or navigation bar never
            // breaks. If the layout also lacked the spinner, id would by then be loading_spinner,
            // and that is what the message names.
            final AppCompatImageView appLogo = ViewBindings.findChildViewById(rootView, id);

            id = R.id.iap_navigationbar;
            final OneNavigationBar iapNavigationBar = ViewBindings.findChildViewById(rootView, id);

            id = R.id.loading_spinner;
            final LoadingSpinner loadingSpinner = ViewBindings.findChildViewById(rootView, id);
            if (loadingSpinner == null) {
                break missingId;
            }

            id = R.id.no_iap_layout;
            final NoResultView noIapLayout = ViewBindings.findChildViewById(rootView, id);
            if (noIapLayout == null) {
                break missingId;
            }

            id = R.id.page_subtitle;
            final AppCompatTextView pageSubtitle = ViewBindings.findChildViewById(rootView, id);

            id = R.id.page_title;
            final AppCompatTextView pageTitle = ViewBindings.findChildViewById(rootView, id);

            id = R.id.recyclerview;
            final RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.scroller_view;
            // Optional scroll view: a null result is kept and passed to the constructor as is.
            final ScrollView scrollerView = ViewBindings.findChildViewById(rootView, id);

            id = R.id.second_text_description;
            final AppCompatTextView secondTextDescription = ViewBindings.findChildViewById(rootView, id);
            if (secondTextDescription == null) {
                break missingId;
            }

            id = R.id.subscribe_button;
            final Button subscribeButton = ViewBindings.findChildViewById(rootView, id);
            if (subscribeButton == null) {
                break missingId;
            }

            // Reached only when loadingSpinner, noIapLayout, recyclerView, secondTextDescription
            // and subscribeButton are all non-null.
            return new IapFragmentBinding((ConstraintLayout) rootView, appLogo, iapNavigationBar,
                    loadingSpinner, noIapLayout, pageSubtitle, pageTitle, recyclerView, scrollerView,
                    secondTextDescription, subscribeButton);
        }
        // Builds the full resource name of the failing ID, for example one ending in
        // id/subscribe_button, for the exception text.
        final String missingId =
                rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
