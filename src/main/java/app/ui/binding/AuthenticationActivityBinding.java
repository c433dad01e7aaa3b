/*
 * Binds the FrameLayout root of the authentication_activity layout and its two required child
 * views to typed fields. inflate creates the view tree and passes the root to bind. bind looks up
 * each child by id and casts it, and at the first missing one it throws a NullPointerException
 * with that id's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentContainerView;

import com.bloomberg.btva.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import tv.accedo.one.app.customview.NoInternetBannerView;

public final class AuthenticationActivityBinding implements ViewBinding {
    /**
     * bind casts the inflated root to FrameLayout, so a root of any other type throws
     * ClassCastException.
     */
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final FragmentContainerView authFragmentContainer;

    @NonNull
    public final NoInternetBannerView noInternetBannerView;

    public AuthenticationActivityBinding(@NonNull FrameLayout rootView,
                                         @NonNull FragmentContainerView authFragmentContainer,
                                         @NonNull NoInternetBannerView noInternetBannerView) {
        this.rootView = rootView;
        this.authFragmentContainer = authFragmentContainer;
        this.noInternetBannerView = noInternetBannerView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AuthenticationActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attachment, the root is not added anywhere and gets no layout
        // params from a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AuthenticationActivityBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told never to attach, and the root is added by hand below only when
        // asked; attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.authentication_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AuthenticationActivityBinding bind(@NonNull View rootView) {
        int id;
        // Left with the id of the first required view that is missing
        missingId:
        {
            // id is set before the lookup, so a break at either check leaves id naming the view
            // that was not found; if both views are missing, auth_fragment_container is reported.
            id = R.id.auth_fragment_container;
            FragmentContainerView authFragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (authFragmentContainer == null) {
                break missingId;
            }

            id = R.id.no_internet_banner_view;
            NoInternetBannerView noInternetBannerView = (NoInternetBannerView) ViewBindings.findChildViewById(rootView, id);
            if (noInternetBannerView == null) {
                break missingId;
            }

            return new AuthenticationActivityBinding((FrameLayout) rootView, authFragmentContainer,
                    noInternetBannerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
