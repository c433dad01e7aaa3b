package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentContainerView;

import com.bloomberg.btva.R;
import com.bloomberg.btva.R.Ids;

import app.annotations.n0_2;
import app.annotations.p0_2;

import p5.b_2;
import p5.c_2;

import tv.accedo.one.app.customview.NoInternetBannerView;

/**
 * Holds the views of R.layout.authentication_activity. The fragment container and the banner are
 * both required.
 */
public final class AuthenticationActivityBinding implements b_2 {
    @n0_2
    public final FrameLayout rootView;

    @n0_2
    public final FragmentContainerView authFragmentContainer;

    @n0_2
    public final NoInternetBannerView noInternetBannerView;

    public AuthenticationActivityBinding(@n0_2 FrameLayout rootView,
                                         @n0_2 FragmentContainerView authFragmentContainer,
                                         @n0_2 NoInternetBannerView noInternetBannerView) {
        this.rootView = rootView;
        this.authFragmentContainer = authFragmentContainer;
        this.noInternetBannerView = noInternetBannerView;
    }

    @Override
    @n0_2
    public FrameLayout a() {
        return rootView;
    }

    @n0_2
    public static AuthenticationActivityBinding inflate(@n0_2 LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @n0_2
    public static AuthenticationActivityBinding inflate(@n0_2 LayoutInflater inflater,
                                                        @p0_2 ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and then adds the root by hand. If attachToParent is true and
        // parent is null, this throws NullPointerException.
        View root = inflater.inflate(R.layout.authentication_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @n0_2
    public static AuthenticationActivityBinding bind(@n0_2 View rootView) {
        int id;
        // Left with the id of the first required view that is missing
        missingId:
        {
            // id is assigned before each lookup so that after a break it names the missing view.
            id = Ids.auth_fragment_container;
            FragmentContainerView authFragmentContainer = (FragmentContainerView) c_2.a(rootView, id);
            if (authFragmentContainer == null) {
                break missingId;
            }

            id = Ids.no_internet_banner_view;
            NoInternetBannerView noInternetBannerView = (NoInternetBannerView) c_2.a(rootView, id);
            if (noInternetBannerView == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the layout root is not a FrameLayout.
            return new AuthenticationActivityBinding((FrameLayout) rootView, authFragmentContainer,
                    noInternetBannerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
