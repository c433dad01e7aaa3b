/*
 * Hosts screens under a toolbar with a side navigation drawer. onCreate looks up the drawer views
 * and the status bar height. onPostCreate styles the drawer from the DrawerNavigationProvider and
 * installs a handler that closes the drawer before each menu action continues. setupToolbar2
 * rebuilds the ActionBarDrawerToggle every time a toolbar is set up. updateDrawerIndicator, which
 * also runs after every up-navigation change, switches the toolbar button between the drawer icon
 * and an up arrow depending on the screen count. applyNavigationStyle pads the drawer under the
 * status bar for screens that extend beneath it.
 */
package com.evrinor.videa.module.core.activities.screens;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.async.HandlerHelper;
import com.evrinor.ui.utils.ActivityFinder;
import com.evrinor.videa.module.core.AppResources;
import com.evrinor.videa.module.core.components.layout.ComponentSize;
import com.evrinor.videa.module.core.components.listeners.actions.ActionCallback;
import com.evrinor.videa.module.core.components.listeners.actions.ActionDispatcher;
import com.evrinor.videa.module.core.components.listeners.actions.ActionHandler;
import com.evrinor.videa.module.core.components.listeners.actions.Action;
import com.evrinor.videa.module.core.components.listeners.actions.ActionNotSupportedException;
import com.evrinor.videa.module.core.config.ConfigManager;
import com.evrinor.videa.module.core.config.navigation.NavigationState;
import com.evrinor.videa.module.core.config.navigation.drawer.DrawerNavigationProvider;
import com.evrinor.videa.module.core.config.navigation.drawer.DrawerNavigationView;
import com.evrinor.videa.module.core.fragments.ScreenFragment;
import com.evrinor.videa.module.core.helpers.images.ImageLoader;

/**
 * Extends {@link ToolbarScreenActivity} to provide a simple UI shell for screens with a
 * navigation drawer.
 *
 */
public final class DrawerNavigationActivity extends ToolbarScreenActivity
{
    private DrawerLayout drawerLayout;
    private View navView;
    private DrawerNavigationView navViewMenu;
    /**
     * Null until setupToolbar2 first runs, then replaced on every later call. Code that uses it
     * checks for null first.
     */
    @Nullable
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Top padding that applyNavigationStyle gives the drawer. It stays 0 below Lollipop, so no
     * padding is ever added there.
     */
    @IntRange(from = 0)
    @Px
    private int statusBarHeight = 0;

    @Override
    @CallSuper
    @UiThread
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.drawerLayout = findViewById(AppResources.IdResources.drawer_layout);
        this.navView = findViewById(AppResources.IdResources.nav_view);
        this.navViewMenu = findViewById(AppResources.IdResources.nav_view_menu);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            this.statusBarHeight = ActivityFinder.getStatusBarHeight(this);
        }
        else
        {
            this.statusBarHeight = 0;
        }
    }

    @Override
    @CallSuper
    @UiThread
    protected void onPostCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onPostCreate(savedInstanceState);

        // The cast requires the configured provider to be a DrawerNavigationProvider; any other
        // type throws ClassCastException here.
        final DrawerNavigationProvider provider = (DrawerNavigationProvider) ConfigManager.getNavigationManager().getNavigationProvider();
        if (provider == null)
        {
            // Returning early leaves the drawer unstyled and the menu without an action handler.
            Logger.e(TAG, "Failed to setup navigation: NavigationProvider appears to be null");
            return;
        }

        this.navView.setBackground(provider.getBackground());

        final String logoUrl = provider.getLogoUrl();
        // A null or empty URL skips loading and leaves the ImageView as the layout defines it.
        if (!TextUtils.isEmpty(logoUrl))
        {
            final ImageView nav_drawer_logo = this.navView.findViewById(AppResources.IdResources.nav_view_logo);
            ImageLoader.load(this, logoUrl, nav_drawer_logo);
        }

        final String backgroundUrl = provider.getBackgroundImageUrl();
        if (!TextUtils.isEmpty(backgroundUrl))
        {
            final ImageView nav_drawer_background = this.navView.findViewById(AppResources.IdResources.nav_view_background);
            ImageLoader.load(this, backgroundUrl, nav_drawer_background);
        }

        // Menu actions are wrapped so that handleAction closes the drawer and resumes the action
        // 150 ms later. The drawer therefore starts closing before whatever the action triggers.
        this.navViewMenu.setActionHandlerSet(new DrawerActionHandler(this)
        {
            @UiThread
            @Override
            protected final void handleAction(@NonNull final Action action, @NonNull final Runnable continueButtonPipeline)
            {
                // Close the drawer first, then continue with the action shortly after
                drawerLayout.closeDrawers();
                HandlerHelper.postDelayedOnUiThread(continueButtonPipeline, 150L);
            }
        });

        // Only a configured width overrides the layout's own width; toPixels converts it for this
        // activity's display.
        final ComponentSize size = provider.getWidth();
        if (size != null)
        {
            final ViewGroup.LayoutParams layoutParams = this.navView.getLayoutParams();
            layoutParams.width = size.toPixels(this);
            this.navView.setLayoutParams(layoutParams);
        }
    }

    @CallSuper
    @Override
    @UiThread
    protected final void onDestroy()
    {
        super.onDestroy();
        // The menu is destroyed before the view references are dropped, since it is still reached
        // through its field.
        this.navViewMenu.destroy();
        this.drawerLayout = null;
        this.navView = null;
        this.navViewMenu = null;
    }

    @CallSuper
    @Override
    @UiThread
    protected void applyNavigationStyle(@Nullable final ScreenFragment currentFragment, @NonNull final NavigationState navigationState)
    {
        super.applyNavigationStyle(currentFragment, navigationState);

        // Top padding equal to the status bar height keeps drawer content clear of a status bar
        // drawn over the screen. It is reset to 0 otherwise, so padding from an earlier screen
        // does not carry over.
        if (navigationState.extendsUnderStatusBar())
        {
            this.navView.setPaddingRelative(0, this.statusBarHeight, 0, 0);
        }
        else
        {
            this.navView.setPaddingRelative(0, 0, 0, 0);
        }
    }

    @Override
    @CallSuper
    @UiThread
    protected void setupToolbar2(@NonNull final Toolbar tb)
    {
        super.setupToolbar2(tb);

        // The old toggle is detached from the drawer, so only the newest toggle reacts to drawer
        // events after the toolbar is set up again.
        if (this.drawerToggle != null)
        {
            this.drawerLayout.removeDrawerListener(this.drawerToggle);
        }

        // The two string resources are the accessibility descriptions the toggle announces when
        // the drawer opens and closes.
        this.drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, tb,
                AppResources.StringIds.navigation_drawer_open,
                AppResources.StringIds.navigation_drawer_close);

        // ActionBarDrawerToggle calls this listener only while its drawer indicator is disabled,
        // which updateDrawerIndicator does once more than one screen is stacked.
        this.drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener()
        {
            @Nullable
            private final View.OnClickListener originalListener = DrawerNavigationActivity.this.drawerToggle.getToolbarNavigationClickListener();

            @Override
            @UiThread
            public final void onClick(@NonNull final View v)
            {
                // With one screen or none, the click goes to the captured listener, if any. With
                // more, for example a count of 3, it navigates back one screen.
                if (getScreenCount() <= 1)
                {
                    if (this.originalListener != null)
                    {
                        this.originalListener.onClick(v);
                    }
                }
                else
                {
                    navigateBack();
                }
            }
        });

        // Brings the new toggle into line with the current screen count straight away.
        updateDrawerIndicator();
    }

    /**
     * Does nothing before the action bar or toggle exists. At the root (count ≤ 1), the drawer
     * icon is enabled, the toggle listens to the drawer again, and syncState matches the icon to
     * the drawer's open state. Deeper, the indicator is disabled and the toggle stops following
     * drawer slides, while home-as-up shows the back arrow.
     */
    @UiThread
    private void updateDrawerIndicator()
    {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            if (getScreenCount() <= 1)
            {
                if (this.drawerToggle != null)
                {
                    this.drawerToggle.setDrawerIndicatorEnabled(true);
                    this.drawerLayout.removeDrawerListener(this.drawerToggle);
                    this.drawerLayout.addDrawerListener(this.drawerToggle);
                    this.drawerToggle.syncState();
                }
            }
            else
            {
                if (this.drawerToggle != null)
                {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    this.drawerToggle.setDrawerIndicatorEnabled(false);
                    this.drawerLayout.removeDrawerListener(this.drawerToggle);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
            }
        }
    }

    @Override
    @CallSuper
    @UiThread
    protected final void updateUpNavigation(@NonNull final ScreenFragment.ScreenFragmentHolder oldFragment, final boolean backNavigation)
    {
        // Runs after the superclass has updated up navigation, so the indicator reflects the new
        // screen count.
        super.updateUpNavigation(oldFragment, backNavigation);

        updateDrawerIndicator();
    }

    @LayoutRes
    @Override
    @UiThread
    protected final int getLayoutResId()
    {
        return AppResources.LayoutResources.activity_home_drawer;
    }

    @Override
    @IdRes
    @UiThread
    protected final int getRootViewId()
    {
        return AppResources.IdResources.main_root_view;
    }

    @IdRes
    @Override
    @UiThread
    protected final int getContainerViewId()
    {
        return AppResources.IdResources.activity_home_drawer_root;
    }

    /**
     * Simple {@link ActionHandler} implementation to wrap another handler and provide hooks.
     *
     */
    abstract static class DrawerActionHandler implements ActionHandler
    {
        /**
         * Builds the callbacks that actually carry out each action once the hook lets it continue.
         */
        @NonNull
        private final ActionHandler delegate;

        DrawerActionHandler(@NonNull final ScreenActivity activity)
        {
            // Wraps the activity's default dispatcher, the same delegate the menu would use
            // without this hook.
            this(activity.wrapActionHandler(ActionDispatcher.getDefault()));
        }

        DrawerActionHandler(@NonNull final ActionHandler delegate)
        {
            this.delegate = delegate;
        }

        @NonNull
        @Override
        public final <T extends Action> ActionCallback<? super T> createHandler(@NonNull final T action) throws ActionNotSupportedException
        {
            // Actions of a kind other than 0 first pass through handleAction on the UI thread,
            // then the delegate's callback continues on a worker thread
            return new ActionCallback<T>()
            {
                @NonNull
                private final ActionCallback<? super T> callback = DrawerActionHandler.this.delegate.createHandler(action);

                @WorkerThread
                @Override
                public final void execute(@NonNull final ActionContext<? extends T> input)
                {
                    // Kind 0 runs straight through on the calling worker thread and never reaches
                    // handleAction. Every other kind hops to the UI thread for the hook, then back
                    // to a worker for the delegate.
                    if (action.getActionKind() != 0)
                    {
                        HandlerHelper.postOnUiThread(new Runnable()
                        {
                            @UiThread
                            @Override
                            public final void run()
                            {
                                // Unless the subclass eventually runs the continuation, the
                                // delegate's callback never executes. Here that happens 150 ms
                                // after the drawer is closed.
                                handleAction(action, new Runnable()
                                {
                                    @AnyThread
                                    @Override
                                    public final void run()
                                    {
                                        // The continuation can be invoked from any thread, because
                                        // it only posts the delegate's work to a worker thread.
                                        HandlerHelper.runOnWorkerThread(new Runnable()
                                        {
                                            @WorkerThread
                                            @Override
                                            public final void run()
                                            {
                                                callback.execute(input);
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                    else
                    {
                        this.callback.execute(input);
                    }
                }
            };
        }

        /**
         * Called on the UI thread with the action and a continuation. The implementation decides
         * when, or whether, the action proceeds.
         */
        @UiThread
        protected abstract void handleAction(@NonNull final Action action, @NonNull final Runnable continueButtonPipeline);
    }
}
