/*
 * Binds the bootstrap activity layout: a navigation host container, a menu view, a splash view and
 * a no-internet banner, plus an error banner and a loading spinner that may be absent. bind looks
 * up the two optional views first with no null check. It then checks the four required ones in
 * order and throws with the first missing one's resource name. Callers must null-check bannerView
 * and loadingSpinner; the other fields are non-null after construction.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentContainerView;

import com.bloomberg.btva.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import tv.accedo.one.app.customview.BannerView;
import tv.accedo.one.app.customview.LoadingSpinner;
import tv.accedo.one.app.customview.NoInternetBannerView;
import tv.accedo.one.app.customview.SplashView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BootstrapActivityBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    /**
     * Nullable because bind stores whatever the download_error_banner_view lookup returns,
     * including null; the layout ID differs from this field name.
     */
    @Nullable
    public final BannerView bannerView;

    @Nullable
    public final LoadingSpinner loadingSpinner;

    /**
     * Typed only as View because bind applies no cast to it.
     */
    @NonNull
    public final View menuView;

    @NonNull
    public final FragmentContainerView navHostContainer;

    @NonNull
    public final NoInternetBannerView noInternetBannerView;

    @NonNull
    public final SplashView splashView;

    public BootstrapActivityBinding(@NonNull View rootView, @Nullable BannerView bannerView,
            @Nullable LoadingSpinner loadingSpinner, @NonNull View menuView,
            @NonNull FragmentContainerView navHostContainer,
            @NonNull NoInternetBannerView noInternetBannerView, @NonNull SplashView splashView) {
        this.rootView = rootView;
        this.bannerView = bannerView;
        this.loadingSpinner = loadingSpinner;
        this.menuView = menuView;
        this.navHostContainer = navHostContainer;
        this.noInternetBannerView = noInternetBannerView;
        this.splashView = splashView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static BootstrapActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BootstrapActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches on its own; the addView below does, and it requires a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.bootstrap_activity, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BootstrapActivityBinding bind(@NonNull View rootView) {
        // Each lookup sets id first, so a missing required view is reported by its resource name.
        int id;
        missingId: {
            // id is set for both optional lookups but overwritten at menu_view before any break
            // can happen, so neither optional ID ever appears in the error message.
            id = R.id.download_error_banner_view;
            BannerView bannerView = (BannerView) ViewBindings.findChildViewById(rootView, id);

            id = R.id.loading_spinner;
            LoadingSpinner loadingSpinner = (LoadingSpinner) ViewBindings.findChildViewById(rootView, id);

            id = R.id.menu_view;
            View menuView = ViewBindings.findChildViewById(rootView, id);
            if (menuView == null) {
                break missingId;
            }

            id = R.id.nav_host_container;
            FragmentContainerView navHostContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (navHostContainer == null) {
                break missingId;
            }

            id = R.id.no_internet_banner_view;
            NoInternetBannerView noInternetBannerView = (NoInternetBannerView) ViewBindings.findChildViewById(rootView, id);
            if (noInternetBannerView == null) {
                break missingId;
            }

            id = R.id.splash_view;
            SplashView splashView = (SplashView) ViewBindings.findChildViewById(rootView, id);
            if (splashView == null) {
                break missingId;
            }

            // rootView is passed uncast, matching the View type of its field, so any root view
            // type is accepted.
            return new BootstrapActivityBinding(rootView, bannerView, loadingSpinner, menuView, navHostContainer, noInternetBannerView, splashView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
