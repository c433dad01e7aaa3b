/*
 * Runs a television screen with a navigation menu along the top, built from the top navigation
 * config. After creation the menu component is fetched off the UI thread; its view is then
 * created, added to the menu layout and focused on the UI thread. The activity listens to the menu
 * and, when the config asks for animation, fades the menu out while neither it nor its children
 * hold focus and back in when they do; without animation the content is laid out below the menu
 * instead. With one screen shown, back returns focus to the menu first.
 */
package com.evrinor.videa.module.core.activities.screens;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.async.HandlerHelper;
import com.evrinor.videa.module.core.AppResources;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.config.navigation.NavigationState;
import com.evrinor.videa.module.core.config.navigation.ToolbarNavigationConfig;
import com.evrinor.videa.module.core.config.navigation.TopNavigationConfig;
import com.evrinor.videa.module.core.config.ConfigManager;
import com.evrinor.videa.module.core.fragments.ScreenFragment;

/**
 * This class is the top navigation activity for television.
 *
 * The menu appears at the top of the screen.
 */
public final class TelevisionTopNavigationActivity extends ScreenActivity implements Component.NavigationMenuListener {
    /*
     * PRIVATE MEMBER VARIABLES
     */

    private volatile boolean animateMenu = true;

    /*
     * OPTIONAL MEMBER VARIABLES
     */

    @Nullable
    private View menuView = null;

    /**
     * Menu component from the config; set on the UI thread once loaded and cleared in onDestroy,
     * after which late menu callbacks are ignored by updateMenuAlpha.
     */
    @Nullable
    private Component menu = null;

    /**
     * Fade duration in milliseconds; the 350 default is replaced in onCreate by the platform's
     * medium animation time.
     */
    @IntRange(from = 0)
    private int animationDuration = 350;

    /*
     * LIFECYCLE
     */

    @UiThread
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources res = this.getResources();
        this.animationDuration = res.getInteger(android.R.integer.config_mediumAnimTime);
    }

    @CallSuper
    @Override
    @UiThread
    protected final void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Menu loading runs through HandlerHelper.execute, off the UI thread per loadMenu's
        // annotation, so the config lookup does not block startup.
        HandlerHelper.execute(new Runnable() {
            @Override
            @WorkerThread
            public final void run() {
                loadMenu();
            }
        });
    }

    @WorkerThread
    private void loadMenu() {
        // The activity may have finished before the worker runs.
        if(this.isFinishing() || this.isDestroyed()) {
            return;
        }

        final ToolbarNavigationConfig navigationConfig = ConfigManager.getInstance().getNavigationConfig();
        if(navigationConfig instanceof TopNavigationConfig) {
            final TopNavigationConfig topConfig = (TopNavigationConfig) navigationConfig;
            final Component component = topConfig.getMenu(this.getScreenId());
            // Written here on the worker thread and read by updateMenuAlpha on the UI thread,
            // which the volatile declaration covers; it is set before the UI post, so it holds the
            // config value by the time the listener is attached.
            this.animateMenu = topConfig.isAnimated();
            if(component != null) {
                HandlerHelper.executeOnUiThread(new Runnable() {
                    @Override
                    @UiThread
                    public final void run() {
                        // Checked again because the activity can finish between the worker lookup
                        // and this posted run.
                        if(!isFinishing() && !isDestroyed()) {
                            menu = component;
                            // Registered before the view exists so menu state callbacks reach
                            // updateMenuAlpha from the start.
                            menu.addListener(TelevisionTopNavigationActivity.this);
                            menu.setActive(true);
                            menu.setContainer(createContainer(menu.getContainerId()));
                            // The menu view fills the tv_menu_layout frame it is added to.
                            menuView = menu.createView(TelevisionTopNavigationActivity.this, new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                            FrameLayout menuLayout = (FrameLayout) findViewById(AppResources.IdResources.tv_menu_layout);
                            menuLayout.addView(menuView);
                            menuLayout.setVisibility(View.VISIBLE);

                            if (!topConfig.isAnimated()) { // Align content under if menu is not animated
                                FrameLayout rootView = (FrameLayout) findViewById(getRootViewId());
                                RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
                                // Puts the root view below the menu layout in the RelativeLayout,
                                // since an unanimated menu never fades.
                                layParams.addRule(RelativeLayout.BELOW, menuLayout.getId());
                            }

                            // The menu takes initial focus.
                            menuView.requestFocus();
                        }
                    }
                });
            }
        } else {
            // Reached for any non-top navigation config, not only null; a null menu for this
            // screen adds nothing and logs nothing.
            Logger.error(this.logTag, "Error creating navigation for television, navigation provider in the config was null");
        }
    }

    @CallSuper
    @Override
    @UiThread
    protected final void onDestroy() {
        super.onDestroy();

        // Cleanup runs only if the menu was loaded; detaching and removing the listener end the
        // menu's ties to this activity, and the flag returns to its default.
        if(this.menu != null) {
            this.menu.detach(this);
            this.menu.removeListener(this);
            this.menu = null;
            this.menuView = null;
            this.animateMenu = true;
        }
    }

    /*
     * ACTION HANDLING
     */

    @Override
    @CallSuper
    @UiThread
    public final boolean handleBackPress() {
        // With a single screen shown, back first moves focus to the menu if it doesn't have it
        if(this.menu != null && this.menuView != null && this.getScreenCount() == 1) {
            if(!this.menu.isFocused() && !this.menu.hasChildFocus()) {
                // If the menu view cannot take focus the press falls through to the base class.
                if(this.menuView.requestFocus()) {
                    return true;
                }
            }
        }

        return super.handleBackPress();
    }



    /*
     * GENERAL VIEW LOGIC
     */

    @CallSuper
    @Override
    @UiThread
    protected final void applyNavigationStyle(@Nullable ScreenFragment fragment,
                                           @NonNull NavigationState navigationState) {
        super.applyNavigationStyle(fragment, navigationState);
        this.updateVisibility();
    }

    @CallSuper
    @Override
    @UiThread
    protected final void onScreenLoadingChanged(boolean loading) {
        super.onScreenLoadingChanged(loading);
        this.updateVisibility();
    }

    @UiThread
    private void updateVisibility() {
        if(this.menuView != null) {
            final NavigationState state = this.getNavigationState();
            // A state hides the menu when it asks for that or when navigation is disabled; with no
            // state the menu is hidden only in fullscreen.
            final boolean hiddenByState = (state != null) && (state.isMenuHidden() || !this.isNavigationEnabled());
            // Example: not fullscreen, state with menu shown, navigation disabled gives GONE; the
            // same with navigation enabled gives VISIBLE.
            this.menuView.setVisibility((this.isFullscreen() || hiddenByState) ?
                    View.GONE : View.VISIBLE);
        }
    }

    /*
     * ACTIVITY VIEW LOGIC
     */

    @LayoutRes
    @Override
    @UiThread
    protected final int getLayoutResId() {
        return AppResources.LayoutResources.activity_home_television;
    }

    @IdRes
    @Override
    @UiThread
    protected final int getRootViewId() {
        return AppResources.IdResources.main_root_view;
    }

    @IdRes
    @Override
    @UiThread
    protected final int getToolbarRootViewId() {
        return AppResources.IdResources.main_video_player_container;
    }

    /*
     * COMPONENT MENU LISTENING
     */

    @Override
    @UiThread
    public final void onMenuStateChanged(@NonNull Component menu, boolean active) {
        // Every menu callback funnels to updateMenuAlpha, which reads focus from the menu itself,
        // so the callback arguments are not used.
        this.updateMenuAlpha();
    }

    @Override
    @UiThread
    public final void onMenuItemChanged(@NonNull Component menu, @NonNull Component newItem, boolean focused) {
        this.updateMenuAlpha();
    }

    @Override
    @UiThread
    public final void onMenuItemSelected(@NonNull Component menu, @NonNull Component selectedItem, boolean focused) {
        this.updateMenuAlpha();
    }

    @Override
    @UiThread
    public final void onMenuItemFocused(@NonNull Component menu, @NonNull Component newItem, boolean selected) {
        this.updateMenuAlpha();
    }

    @UiThread
    private void updateMenuAlpha() {
        if (this.animateMenu == false) {
            // The menu is not animated, so its alpha stays as it is
            return;
        }

        // The menu may already be destroyed when this gets called, so don't set the alpha
        // if the menu or the menu view is null
        if(this.menu == null || this.menuView == null) {
            Logger.warn(this.logTag, "Got focus change callback after menu view has been destroyed");
            return;
        }
        // Fades to 0 when neither the menu nor a child has focus and to 1 otherwise, over
        // animationDuration; each call starts a new animation on the same view.
        if (!this.menu.isFocused() && !this.menu.hasChildFocus()) {
            // Fade out
            this.menuView.animate().alpha(0f).setDuration(this.animationDuration).start();
        } else {
            // Fade in
            this.menuView.animate().alpha(1f).setDuration(this.animationDuration).start();
        }
    }
}
