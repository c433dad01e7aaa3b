/*
 * Displays a screen activity with a toolbar that shows either a bound title text or a logo image,
 * and restyles it whenever the base class applies a navigation state. onCreate works out the
 * toolbar height. onPostCreate finds the toolbar and passes it to setupToolbar, which wires up the
 * title and icon views and the support action bar; until that runs, the view-dependent steps in
 * applyNavigationStyle log and return. Logo loading binds a primary and a fallback URL expression
 * through a DataBinder, watches them with an ExpressionWatcher, and loads the primary bitmap,
 * falling back to the secondary URL on error. Bitmaps are expanded on a worker thread and applied
 * on the UI thread only if they still match the current URLs, with lock guarding that shared
 * state.
 */
package com.evrinor.videa.module.core.activities.screens;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrinor.commonutilities.BitmapUtils;
import com.evrinor.commonutilities.ColorUtils;
import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.async.HandlerHelper;
import com.evrinor.ui.utils.ActivityFinder;
import com.evrinor.videa.module.core.AppResources;
import com.evrinor.videa.module.core.config.ConfigManager;
import com.evrinor.videa.module.core.config.navigation.NavigationState;
import com.evrinor.videa.module.core.config.navigation.ToolbarNavigationConfig;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.expressions.ExpressionWatcher;
import com.evrinor.videa.module.core.fragments.ScreenFragment;
import com.evrinor.videa.module.core.helpers.images.ImageLoader;

/**
 * <p>Screen activity that displays a toolbar showing either a title or a logo.</p>
 */
@SuppressWarnings("WeakerAccess")
public class ToolbarScreenActivity extends ScreenActivity
{
    /**
     * Action bar size plus, on Lollipop and later, the status bar height, because a translucent
     * state pads the toolbar's top by the status bar height. For example, a 56px action bar and a
     * 24px status bar give 80, the top padding a translucent screen gets when it asks for content
     * padding.
     */
    @IntRange(from = 0)
    @Px
    private int toolbarHeight = 0;

    //################################################################################
    //  Toolbar Bindings
    //################################################################################
    @Nullable
    private Toolbar toolbar = null;
    /**
     * Title text view inside the toolbar; it is visible only when the navigation state has a
     * non-empty title and no logo.
     */
    @Nullable
    private AppCompatTextView titleView = null;
    /**
     * Holds iconView; its visibility is always set opposite to titleView's.
     */
    @Nullable
    private View iconContainer = null;
    /**
     * Receives the expanded logo drawable; it is cleared before each new load, so a stale logo is
     * not kept while the new one loads.
     */
    @Nullable
    private ImageView iconView = null;
    /**
     * Assigned only on Nougat and later; it is shown or hidden together with the toolbar's status
     * bar padding, and stays null on older versions.
     */
    @Nullable
    private View statusBarSpacer = null;

    //################################################################################
    //  Toolbar Logos
    //################################################################################
    @Nullable
    private String primaryLogoUrl = null;
    /**
     * Bound value of the primary logo expression that is currently requested; loaded bitmaps are
     * compared with it, and results for superseded URLs are dropped. primaryLogoUrl above holds
     * the unbound expression.
     */
    @Nullable
    private String currentLogoUrl = null;
    /**
     * Unbound fallback expression; together with primaryLogoUrl, a change in it decides whether a
     * new ExpressionWatcher is needed.
     */
    @Nullable
    private String fallbackLogoUrl = null;
    /**
     * Bound fallback URL currently requested; the fallback success path checks against it before
     * applying a bitmap.
     */
    @Nullable
    private String currentFallbackUrl = null;
    /**
     * Watches the current pair of logo expressions and triggers a rebind when their values change;
     * it is replaced whenever the unbound pair changes.
     */
    @Nullable
    private ExpressionWatcher logoRequest = null;

    /**
     * Guards the four logo URL fields and logoRequest across the load path, its callbacks and
     * onDestroy.
     */
    @NonNull
    private final Object lock = new Object();

    /**
     * The action bar size attribute is resolved after super.onCreate, so it comes from the
     * activity's theme as set by the base class.
     */
    @CallSuper
    @UiThread
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.toolbarHeight = ActivityFinder.getDimensionAttribute(this, this.getTheme(), AppResources.AttrResources.actionBarSize);

        // The status bar height is added only where setStatusBarPadding can run, which the class
        // limits to Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            this.toolbarHeight += ActivityFinder.getStatusBarHeight(this);
        }
    }

    /**
     * Runs after the content view exists, so the findViewById lookups below can find the spacer
     * and the toolbar.
     */
    @CallSuper
    @UiThread
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // Size the fake status bar view to the height of the status bar
            this.statusBarSpacer = this.findViewById(AppResources.IdResources.nougat_fake_floating_status_bar);
            assert this.statusBarSpacer != null;

            // The spacer's height is written straight into its existing layout params, matching
            // the top padding that setStatusBarPadding(true) gives the toolbar.
            this.statusBarSpacer.getLayoutParams().height = ActivityFinder.getStatusBarHeight(this);
            this.statusBarSpacer.invalidate();
        }

        // The toolbar fields stay null until this call, so a navigation style applied earlier logs
        // an error and returns early.
        Toolbar toolbar = this.findViewById(AppResources.IdResources.toolbar);
        this.setupToolbar(toolbar);
    }

    /**
     * Applies a navigation state in a fixed order: background and visibility, then title or logo,
     * then text style, then status bar and content layout, then logo loading. Steps 4 and 5 are
     * wrapped so that a layout failure does not stop the logo from updating.
     */
    @CallSuper
    @UiThread
    @Override
    protected void applyNavigationStyle(@Nullable ScreenFragment currentScreen, @NonNull NavigationState navigationState)
    {
        super.applyNavigationStyle(currentScreen, navigationState);

        if (this.toolbar == null)
        {
            Logger.e(this.LOG_TAG, "Could not apply navigation style to toolbar; toolbar is null");
            return;
        }

        // 1. Update the background of the toolbar
        Drawable background = navigationState.getToolbarBackground(this);
        // The alpha is read once here and used twice: for the transparency warning and to decide
        // whether the color is darkened on Lollipop and later.
        int statusBarColor = navigationState.getStatusBarColor(this);
        int statusBarAlpha = Color.alpha(statusBarColor);

        // A fully transparent color is only logged; it is still applied as-is further down.
        if (statusBarAlpha == 0)
        {
            Logger.d(this.LOG_TAG, "Fully transparent status bar color found; this may result in odd behaviour.");
        }

        this.toolbar.setBackground(background);
        // An invisible toolbar takes up no space (GONE), so with a non-translucent state the
        // content's BELOW rule anchors it to the top.
        this.toolbar.setVisibility(navigationState.isToolbarVisible() ? View.VISIBLE : View.GONE);

        // 2. Update the title
        String title = navigationState.getTitle();
        boolean showIcon = navigationState.isLogoShown();

        // The logo wins whenever the state asks for it, and also whenever the title is null or "".
        // For example, a title of "Home" with the logo flag off shows the text; an empty title
        // shows the logo even with the flag off.
        if (showIcon || TextUtils.isEmpty(title))
        {
            this.setTitleText(null);
            this.showLogoIcon();
        }
        else
        {
            // The title is bound against the current screen's data when there is a screen, so
            // expressions inside it resolve to that screen's values; otherwise the default binder
            // is used.
            DataBinder binder = currentScreen != null ? currentScreen.getDataBinder() : DataBinder.getDefault();
            this.setTitleText(binder.bind(title));
            this.showTitle();
        }

        // 3. Update the text style
        this.applyTextStyle(navigationState.getTitleStyle());

        // Catches every exception from steps 4 and 5, including the thrown missing-root error and
        // a failed cast of the layout params, and logs it; step 6 still runs afterward.
        try
        {
            // 4. Update the status bar style
            //  NOTE: This is only relevant for Lollipop+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            {
                // A translucent state pads the toolbar under the status bar and leaves the status
                // bar color untouched.
                if (navigationState.isTranslucent())
                {
                    this.setStatusBarPadding(true);
                }
                else
                {
                    this.setStatusBarPadding(false);

                    // Only colors with alpha exactly 255 are darkened; partly transparent colors
                    // (alpha 1 to 254) and fully transparent ones are applied unchanged.
                    if (statusBarAlpha == 255)
                    {
                        // Opaque colors are replaced by a darkened blend of themselves
                        statusBarColor = ColorUtils.blend(ColorUtils.adjustBrightness(statusBarColor, -0.1f), 0.8f, ColorUtils.adjustBrightness(statusBarColor, -0.2f));
                    }

                    this.applyStatusBarColor(statusBarColor);
                }
            }

            // 5. Update padding for the main fragment
            //  NOTE: This is is to make it so the main content fragment is not hidden behind the toolbar

            // This is the global view that holds all of the views in the main view port
            View rootView = this.findViewById(AppResources.IdResources.main_toolbar_root_view_container);
            // The thrown exception is caught by the surrounding handler, so a layout without this
            // container skips only the padding and layout-rule changes.
            if (rootView == null)
            {
                throw new NullPointerException("Could not find root view");
            }

            // This cast needs the root container's parent to be a RelativeLayout; any other parent
            // throws here and is caught below.
            RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams)rootView.getLayoutParams();
            if (navigationState.isTranslucent())
            {
                if (currentScreen != null)
                {
                    // Optionally pad the content by the toolbar height so it is not drawn under the toolbar
                    int topPadding = navigationState.shouldPadContent() ? this.toolbarHeight : 0;
                    currentScreen.setScreenPadding(0, topPadding, 0, 0);
                }
                else
                {
                    Logger.d(this.LOG_TAG, "Could not set additional padding to current screen; could not locate fragment within back stack");
                }

                // Removing BELOW lets the content start at the top of the parent, behind the
                // translucent toolbar.
                relativeLayoutParams.removeRule(RelativeLayout.BELOW);
            }
            else
            {
                // Reset the padding
                if (currentScreen != null)
                {
                    // Padding is reset so that padding from an earlier translucent state does not
                    // remain after the content moves below the toolbar.
                    currentScreen.setScreenPadding(0, 0, 0, 0);
                }
                else
                {
                    Logger.d(this.LOG_TAG, "Could not set additional padding to current screen; could not locate fragment within back stack");
                }

                // Make the main viewport render below the toolbar
                relativeLayoutParams.addRule(RelativeLayout.BELOW, AppResources.IdResources.toolbar);
            }

            // Setting the params again makes the changed rule take effect in layout.
            rootView.setLayoutParams(relativeLayoutParams);
        }
        catch (Exception e)
        {
            Logger.e(this.LOG_TAG, "Failed to set proper layout params to toolbar and main view port", e);
        }

        // 6. Set the logo to be shown on a icon style toolbar
        ToolbarNavigationConfig navigationConfig = ConfigManager.getInstance().getToolbarConfig();

        // The state's logo becomes the primary URL and the configured toolbar logo the fallback.
        // This runs on every style change, but loadToolbarLogos does nothing when the bound URLs
        // are unchanged.
        this.loadToolbarLogos(
            currentScreen != null ? currentScreen.getDataBinder() : DataBinder.getDefault(),
            navigationState.getLogoUrl(),
            navigationConfig != null ? navigationConfig.getLogoUrl() : null);
    }

    /**
     * Override point for subclasses; the default uses the app name as the initial title.
     */
    @SuppressWarnings("ConstantConditions")
    @UiThread
    protected void setupToolbar(@NonNull Toolbar toolbar)
    {
        this.configureToolbar(toolbar, this.getString(AppResources.StringIds.app_name));
    }

    /**
     * Stores the toolbar and looks up its title and icon views, which every later toolbar method
     * depends on. It then applies the configured background, installs the toolbar as the support
     * action bar and passes on the title, with null replaced by the app name.
     */
    @SuppressWarnings("ConstantConditions")
    @UiThread
    protected void configureToolbar(@NonNull Toolbar toolbar, @Nullable String title)
    {
        this.toolbar = toolbar;

        // Find views
        this.titleView = this.toolbar.findViewById(AppResources.IdResources.toolbar_title);
        this.iconContainer = this.toolbar.findViewById(AppResources.IdResources.toolbar_icon_container);
        // The icon view is looked up inside iconContainer, not directly in the toolbar.
        this.iconView = this.iconContainer.findViewById(AppResources.IdResources.toolbar_icon);

        ToolbarNavigationConfig toolbarConfig = ConfigManager.getInstance().getToolbarConfig();
        if (toolbarConfig != null)
        {
            this.toolbar.setBackground(toolbarConfig.getBackground());
        }

        // If the action bar is still null after this call, the method returns without setting the
        // initial title or loading the default logo.
        this.setSupportActionBar(this.toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar == null)
        {
            Logger.d(this.LOG_TAG, "Failed to set up toolbar: actionbar was null after attempting to set it!");
            return;
        }

        this.configureActionBar(actionBar, title != null ? title : this.getString(AppResources.StringIds.app_name));
    }

    /**
     * Turns off the action bar's own title, because the title is shown through titleView. It then
     * sets the initial text and starts loading the configured default logo.
     */
    @UiThread
    private void configureActionBar(@NonNull ActionBar actionBar, @NonNull String initialTitle)
    {
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        this.setTitleText(initialTitle);

        // Load the default logo from the toolbar configuration, if any
        final ToolbarNavigationConfig navigationConfig = ConfigManager.getInstance().getToolbarConfig();
        if (navigationConfig != null)
        {
            String defaultUrl = navigationConfig.getLogoUrl();
            if (!TextUtils.isEmpty(defaultUrl))
            {
                // The configured logo is loaded as the primary with no fallback. A later
                // applyNavigationStyle normally passes a different pair, which replaces this
                // watcher.
                this.loadToolbarLogos(DataBinder.getDefault(), defaultUrl, null);
            }
        }
    }

    /**
     * Detects change at two levels. If the unbound expression pair differs from the stored pair,
     * the old watcher is stopped and a new one is started. If the bound pair differs from the
     * current bound pair, a new load is started. When the watcher's values change, its listener
     * calls this method again with the same arguments, so only the second check can pass, and the
     * logo reloads only if the rebinding gives different URLs.
     */
    @UiThread
    private void loadToolbarLogos(@NonNull final DataBinder binder, @Nullable final String primaryUrl, @Nullable final String fallbackUrl)
    {
        synchronized (this.lock)
        {
            // Has this changed? We need to remember the values from before for binding.
            if (!TextUtils.equals(primaryUrl, this.primaryLogoUrl) || !TextUtils.equals(fallbackUrl, this.fallbackLogoUrl))
            {
                // Terminate previous requests
                if (this.logoRequest != null)
                {
                    // Stopping the old watcher keeps its listener from calling back with an
                    // outdated pair of expressions.
                    this.logoRequest.stop();
                }

                ExpressionWatcher.ExpressionListener expressionListener = new ExpressionWatcher.ExpressionListener()
                {
                    @UiThread
                    @Override
                    public final void onExpressionsChanged(@NonNull String[] expressions, @NonNull String[] resolvedExpressions, @NonNull String[] differingValues)
                    {
                        // The arguments captured here let a change in the expressions rebind the
                        // same expressions, with the same binder, to fresh values.
                        ToolbarScreenActivity.this.loadToolbarLogos(binder, primaryUrl, fallbackUrl);
                    }
                };

                // Set up a new request to watch this change
                this.logoRequest = new ExpressionWatcher(
                    new ExpressionWatcher.Config.ExpressionBuilder(expressionListener)
                        .setExpressions(new String[]{primaryUrl, fallbackUrl})
                        .setNotifyOnUiThread(true)
                        .build());
                this.logoRequest.start();

                // The unbound pair is stored only when it changes, so repeated calls with
                // identical expressions reuse the running watcher.
                this.primaryLogoUrl = primaryUrl;
                this.fallbackLogoUrl = fallbackUrl;
            }

            // Now resolve them
            final String previousTargetUrl = this.currentLogoUrl;
            final String previousFallbackUrl = this.currentFallbackUrl;

            // Bind the URLs to the current page content
            final String finalMainUrl = primaryUrl != null ? binder.bind(primaryUrl) : null;
            final String finalFallbackUrl = fallbackUrl != null ? binder.bind(fallbackUrl) : null;

            // Nothing to do if the resolved URLs are unchanged
            if (TextUtils.equals(finalMainUrl, previousTargetUrl) && TextUtils.equals(finalFallbackUrl, previousFallbackUrl))
            {
                return;
            }

            // The current URLs are updated before the load starts, so any callback from an earlier
            // request sees a mismatch and drops its bitmap.
            this.currentLogoUrl = finalMainUrl;
            this.currentFallbackUrl = finalFallbackUrl;

            // Now we have proper URLs set up. If the main URL fails to load for any reason, fall back to the secondary URL.
            final FallbackCallback fallbackCallback = new FallbackCallback(finalMainUrl, finalFallbackUrl);

            // The old logo is cleared straight away, so a failed load with no fallback leaves the
            // icon empty instead of stale.
            if (this.iconView != null)
            {
                this.iconView.setImageDrawable(null);
            }

            // A null or empty bound primary goes straight to the fallback path through a
            // VolleyError made up here, so the fallback handling is the same either way.
            if (!TextUtils.isEmpty(finalMainUrl))
            {
                ImageLoader.loadBitmap(this, finalMainUrl, new ImageLoader.ToolbarLogoCallback()
                {
                    @UiThread
                    @Override
                    public final void onBitmapLoaded(@NonNull final Bitmap logo, @Nullable com.bumptech.glide.f.b.b<? super Bitmap> animation)
                    {
                        // Passes the URL this request was made for, so onPrimaryLogoLoaded can
                        // tell whether it is still current.
                        ToolbarScreenActivity.this.onPrimaryLogoLoaded(logo, finalMainUrl);
                    }
                }, fallbackCallback, true);
            }
            else
            {
                fallbackCallback.onErrorResponse(new VolleyError(new NullPointerException("Empty target url")));
            }
        }
    }

    /**
     * <p>Handles a failure to load the main logo by loading the fallback logo instead.</p>
     */
    private class FallbackCallback implements Response.ErrorListener
    {
        /**
         * Success handler for the fallback load; it carries both bound URLs so a late result can
         * be checked against the current ones.
         */
        @NonNull
        private final ToolbarLogoCallback fallbackCallback;

        @Nullable
        private final String finalMainUrl;
        @Nullable
        private final String finalFallbackUrl;

        /**
         * Captures the bound URL pair of a single load request; each call to loadToolbarLogos that
         * starts a load makes a new instance.
         */
        @UiThread
        FallbackCallback(@Nullable String finalPrimaryUrl, @Nullable String finalSecondaryUrl)
        {
            this.fallbackCallback = new ToolbarLogoCallback(finalPrimaryUrl, finalSecondaryUrl);
            this.finalMainUrl = finalPrimaryUrl;
            this.finalFallbackUrl = finalSecondaryUrl;
        }

        @UiThread
        @Override
        public final void onErrorResponse(@NonNull VolleyError error)
        {
            // With no fallback, only an error is logged and the icon stays cleared.
            if (TextUtils.isEmpty(this.finalFallbackUrl))
            {
                Logger.e(ToolbarScreenActivity.this.LOG_TAG, "Failed to load toolbar logo; no fallback defined", error);
            }
            else
            {
                Logger.d(ToolbarScreenActivity.this.LOG_TAG, "Failed to load toolbar logo; using fallback: " + this.finalFallbackUrl, error);
                // The fallback bitmap goes to fallbackCallback; if the fallback fails too, only an
                // error is logged.
                ImageLoader.loadBitmap(ToolbarScreenActivity.this, this.finalFallbackUrl, this.fallbackCallback, new Response.ErrorListener()
                {
                    @UiThread
                    @Override
                    public final void onErrorResponse(@NonNull VolleyError error)
                    {
                        Logger.e(ToolbarScreenActivity.this.LOG_TAG, "Failed to load fallback toolbar logo; logo may not be correct", error);
                    }
                }, true);
            }
        }

        /**
         * Applies a successfully loaded fallback bitmap, but only if neither bound URL has changed
         * since the request was made.
         */
        private class ToolbarLogoCallback implements ImageLoader.ToolbarLogoCallback
        {
            @Nullable
            private final String finalMainUrl;

            @Nullable
            private final String finalFallbackUrl;

            /**
             * Stores the same bound URL pair as the enclosing FallbackCallback for the staleness
             * checks made after loading.
             */
            @UiThread
            ToolbarLogoCallback(@Nullable String finalPrimaryUrl, @Nullable String finalSecondaryUrl)
            {
                this.finalMainUrl = finalPrimaryUrl;
                this.finalFallbackUrl = finalSecondaryUrl;
            }

            //################################################################################
            //  Callbacks for load events
            //################################################################################

            @UiThread
            @Override
            public final void onBitmapLoaded(@NonNull final Bitmap logo, @Nullable com.bumptech.glide.f.b.b<? super Bitmap> animation)
            {
                // Expanding the image is a heavy operation and is done off the UI thread
                HandlerHelper.execute(new Runnable()
                {
                    // Runs off the UI thread; the expanded bitmap is then posted back to the UI
                    // thread, where the views are touched.
                    @WorkerThread
                    @Override
                    public final void run()
                    {
                        final Bitmap expandedImage = BitmapUtils.expand(logo, 0, false, BitmapUtils.Mode.MODE_LEFT_RIGHT);
                        HandlerHelper.post(new Runnable()
                        {
                            @UiThread
                            @Override
                            public final void run()
                            {
                                // The check runs under lock after expansion, so it sees the URLs
                                // as they are at the moment the drawable would be applied.
                                synchronized (ToolbarScreenActivity.this.lock)
                                {
                                    // A different fallback URL means a newer request has replaced
                                    // this one, and its bitmap is dropped.
                                    if (!TextUtils.equals(ToolbarLogoCallback.this.finalFallbackUrl, ToolbarScreenActivity.this.currentFallbackUrl))
                                    {
                                        Logger.d(ToolbarScreenActivity.this.LOG_TAG, "Encountered race condition between requesting a toolbar logo and it being loaded. Fetched: " + ToolbarLogoCallback.this.finalFallbackUrl + "; Expected: " + ToolbarScreenActivity.this.currentFallbackUrl);
                                        return;
                                    }

                                    // The primary must also be unchanged: a new request with the
                                    // same fallback but a different primary must not show this
                                    // older fallback.
                                    if (!TextUtils.equals(ToolbarLogoCallback.this.finalMainUrl, ToolbarScreenActivity.this.currentLogoUrl))
                                    {
                                        Logger.d(ToolbarScreenActivity.this.LOG_TAG, "Target initial image was changed while fetching a fallback image; not loading fallback: " + ToolbarLogoCallback.this.finalFallbackUrl);
                                        return;
                                    }

                                    if (ToolbarScreenActivity.this.iconView != null)
                                    {
                                        // The drawable is built with the icon view's own context,
                                        // from the expanded bitmap.
                                        Drawable drawable = ImageLoader.createDrawable(ToolbarScreenActivity.this.iconView.getContext(), null, expandedImage);
                                        ToolbarScreenActivity.this.iconView.setImageDrawable(drawable);
                                    }
                                    else
                                    {
                                        Logger.e(ToolbarScreenActivity.this.LOG_TAG, "Failed to set toolbar icon: toolbar views are null. Did you call setupToolbar()?");
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Applies a primary logo that has loaded, but only if it was requested for the URL that is
     * current now. The check is made under lock on the UI thread before the expansion work is
     * scheduled.
     */
    @UiThread
    private void onPrimaryLogoLoaded(@NonNull final Bitmap logo, @NonNull final String requestedUrl)
    {
        synchronized (this.lock)
        {
            // requestedUrl is never null here, because primary loads start only for a non-empty
            // bound URL; after onDestroy clears currentLogoUrl, this comparison fails.
            if (requestedUrl.equals(this.currentLogoUrl))
            {
                // Expanding the image is a heavy operation and is done off the UI thread
                HandlerHelper.execute(new Runnable()
                {
                    @WorkerThread
                    @Override
                    public final void run()
                    {
                        // Same expansion as on the fallback path, so primary and fallback logos
                        // come out with the same layout.
                        final Bitmap expandedImage = BitmapUtils.expand(logo, 0, false, BitmapUtils.Mode.MODE_LEFT_RIGHT);
                        HandlerHelper.post(new Runnable()
                        {
                            @UiThread
                            @Override
                            public final void run()
                            {
                                // The URL may have changed while the bitmap was being expanded
                                synchronized (ToolbarScreenActivity.this.lock)
                                {
                                    if (!requestedUrl.equals(ToolbarScreenActivity.this.currentLogoUrl))
                                    {
                                        Logger.d(ToolbarScreenActivity.this.LOG_TAG, "Toolbar logo changed while expanding; discarding: " + requestedUrl);
                                        return;
                                    }
                                }

                                if (ToolbarScreenActivity.this.iconView != null)
                                {
                                    Drawable drawable = ImageLoader.createDrawable(ToolbarScreenActivity.this.iconView.getContext(), null, expandedImage);
                                    ToolbarScreenActivity.this.iconView.setImageDrawable(drawable);
                                }
                                else
                                {
                                    Logger.e(ToolbarScreenActivity.this.LOG_TAG, "Failed to set toolbar icon: toolbar views are null. Did you call setupToolbar()?");
                                }
                            }
                        });
                    }
                });
            }
            else
            {
                // A newer request has replaced this one, so the bitmap is logged and discarded.
                Logger.d(this.LOG_TAG, "Encountered race condition between requesting a toolbar logo and it being loaded. Fetched: " + requestedUrl + "; Expected: " + this.currentLogoUrl);
            }
        }
    }

    /**
     * Hides the title and shows the icon container; it does nothing but log if setupToolbar has
     * not yet run.
     */
    @CallSuper
    @UiThread
    protected void showLogoIcon()
    {
        if (this.titleView == null || this.iconContainer == null)
        {
            Logger.e(this.LOG_TAG, "Failed to show toolbar icon: toolbar views are null. Did you call setupToolbar()?");
            return;
        }

        this.titleView.setVisibility(View.GONE);
        this.iconContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the title and hides the icon container; the two are never visible together.
     */
    @CallSuper
    @UiThread
    protected void showTitle()
    {
        if (this.titleView == null || this.iconContainer == null)
        {
            Logger.e(this.LOG_TAG, "Failed to show toolbar title: toolbar views are null. Did you call setupToolbar()?");
            return;
        }

        this.titleView.setVisibility(View.VISIBLE);
        this.iconContainer.setVisibility(View.GONE);
    }

    /**
     * A null title is shown as an empty string, and text set before setupToolbar is lost, with
     * only an error logged.
     */
    @CallSuper
    @UiThread
    protected void setTitleText(@Nullable String title)
    {
        if (this.titleView == null)
        {
            Logger.e(this.LOG_TAG, "Failed to set toolbar title: toolbar views are null. Did you call setupToolbar()?");
            return;
        }

        this.titleView.setText(title != null ? title : "");
    }

    /**
     * A null style sets white text in the regular Roboto font. With a style, its color is used,
     * and its font falls back to the same Roboto resource when the style has none of its own.
     */
    @CallSuper
    @UiThread
    protected void applyTextStyle(@Nullable NavigationState.NavigationTextStyle style)
    {
        if (this.titleView == null)
        {
            Logger.e(this.LOG_TAG, "Failed to set toolbar style: toolbar views are null. Did you call setupToolbar()?");
            return;
        }

        if (style == null)
        {
            this.titleView.setTextColor(Color.WHITE);
            this.titleView.setTypeface(ResourcesCompat.getFont(this, AppResources.FontResources.roboto_regular));
        }
        else
        {
            this.titleView.setTextColor(style.getTextColor());
            this.titleView.setTypeface(ResourcesCompat.getFont(this, style.getFontResId(AppResources.FontResources.roboto_regular)));
        }
    }

    /**
     * Runs after the base class updates up navigation. The up arrow is shown only when there is a
     * screen to go back to: a back stack of size 1 (the root screen) hides it, and a size of 2 or
     * more shows it.
     */
    @CallSuper
    @UiThread
    @Override
    protected void updateUpNavigation(@NonNull ScreenFragment.ScreenFragmentHolder currentFragment, boolean onResume)
    {
        super.updateUpNavigation(currentFragment, onResume);

        // Show the up arrow only when there is a screen to go back to
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null)
        {
            int backStackSize = this.getBackStackSize();
            actionBar.setDisplayHomeAsUpEnabled(backStackSize > 1);
        }
    }

    /**
     * When shown, the toolbar's top padding equals the status bar height, so its contents sit
     * below a status bar drawn over it; when hidden, the padding returns to zero. It does nothing
     * but call the base class while the toolbar is null.
     */
    @CallSuper
    @RequiresApi(value = Build.VERSION_CODES.LOLLIPOP)
    @UiThread
    @Override
    protected void setStatusBarPadding(boolean show)
    {
        super.setStatusBarPadding(show);

        if (this.toolbar != null)
        {
            if (show)
            {
                // Relative padding is used so start and end stay correct in right-to-left layouts;
                // only the top is non-zero.
                this.toolbar.setPaddingRelative(0, ActivityFinder.getStatusBarHeight(this), 0, 0);
                if (this.statusBarSpacer != null)
                {
                    this.statusBarSpacer.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                this.toolbar.setPaddingRelative(0, 0, 0, 0);
                if (this.statusBarSpacer != null)
                {
                    this.statusBarSpacer.setVisibility(View.GONE);
                }
            }
        }
    }

    //########################################
    //
    // Cleanup
    //
    //########################################

    @CallSuper
    @UiThread
    @Override
    protected void onDestroy()
    {
        // Clearing the URLs under lock makes every pending bitmap callback fail its URL match and
        // drop its result. The watcher is stopped so it cannot start new loads.
        super.onDestroy();

        synchronized (this.lock)
        {
            this.currentLogoUrl = null;
            this.primaryLogoUrl = null;
            this.currentFallbackUrl = null;
            this.fallbackLogoUrl = null;
            if (this.logoRequest != null)
            {
                this.logoRequest.stop();
                this.logoRequest = null;
            }
        }
    }

    //################################
    //  Layout Hooks
    //################################

    @LayoutRes
    @UiThread
    @Override
    protected int getLayoutResId()
    {
        // Layout used for this activity; the toolbar and the other views that this class looks up
        // by id are found within it.
        return AppResources.LayoutResources.activity_simple_toolbar;
    }

    @IdRes
    @UiThread
    @Override
    protected int getRootViewId()
    {
        // Id of the outermost view of this activity's layout.
        return AppResources.IdResources.main_root_view;
    }

    @IdRes
    @UiThread
    @Override
    protected int getToolbarRootViewId()
    {
        // Id of the root of the toolbar layout.
        return AppResources.IdResources.activity_simple_toolbar_root;
    }
}
