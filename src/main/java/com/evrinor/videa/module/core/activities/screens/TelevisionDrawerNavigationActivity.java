/*
 * Runs a television screen whose navigation panel sits at the left edge and slides sideways,
 * pushing the content container aside when it opens. The panel's images and slide animations are
 * built from the drawer navigation config, and the animations are rebuilt whenever the panel
 * reports a new width. D-pad keys, back, focus reaching the panel or a menu action can open or
 * close the drawer. Every transition ends in onDrawerOpened or onDrawerClosed, which move focus
 * between the two areas and block focus in the hidden one. The drawerOpen and animating flags gate
 * every transition so only one runs at a time.
 */
package com.evrinor.videa.module.core.activities.screens;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.IntRange;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.UiThread;

import com.evrinor.commonutilities.ColorUtils;
import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.async.HandlerHelper;
import com.evrinor.videa.module.core.AppResources;
import com.evrinor.videa.module.core.components.listeners.actions.Action;
import com.evrinor.videa.module.core.config.ConfigManager;
import com.evrinor.videa.module.core.config.navigation.NavigationState;
import com.evrinor.videa.module.core.config.navigation.drawer.DrawerNavigationConfig;
import com.evrinor.videa.module.core.config.navigation.drawer.DrawerNavigationView;
import com.evrinor.videa.module.core.fragments.ScreenFragment;
import com.evrinor.videa.module.core.helpers.image.ImageLoader;
import com.evrinor.videa.module.core.views.SizeAwareFrameLayout;

/**
 * This class is the drawer navigation activity for television.
 *
 * The drawer slides in horizontally and pushes the primary content aside.
 */
public final class TelevisionDrawerNavigationActivity extends ScreenActivity implements Animation.AnimationListener {
    /*
     * PRIVATE MEMBER VARIABLES
     */

    private SizeAwareFrameLayout navView;
    /**
     * Menu inside navView; it receives the action handler and is searched for the focused item to
     * restore when the drawer reopens.
     */
    private DrawerNavigationView menuView;
    /**
     * Container found by getRootViewId; it slides with the drawer and gets focus back when the
     * drawer closes.
     */
    private ViewGroup  contentView;

    /**
     * Starts true, so the first transition openDrawer or closeDrawer accepts is a close;
     * resetAnimations plays the open animation in the initial state without checking this flag.
     */
    private boolean drawerOpen = true;
    /**
     * Stays true until the first onDrawerClosed; while true, each new width from the size listener
     * replays the open animation so the views reach their open positions.
     */
    private boolean initialState = true;

    /**
     * Deepest focused view in the content, captured when the drawer opens and refocused when it
     * closes; null means focus goes to contentView itself.
     */
    private View contentFocusedView;
    /**
     * Deepest focused view in the menu, captured when the drawer closes and refocused when it
     * opens; null means focus goes to navView itself.
     */
    private View menuFocusedView;

    /**
     * True from the start of a nav animation until onAnimationEnd finishes its focus hand-off;
     * while set, keys are swallowed and open or close requests are refused.
     */
    private boolean animating;

    /**
     * Measured width of navView in pixels, 0 until the first size callback; all animation offsets
     * are derived from it.
     */
    private int drawerWidth;

    /**
     * Built by resetAnimations and null until navView reports a width, in which case animateOpen
     * and animateClose switch state without animating. Only the two nav animations report to this
     * activity's listener; the content ones just run alongside.
     */
    private Animation openNavAnimation;
    private Animation closeNavAnimation;
    private Animation openContentAnimation;
    private Animation closeContentAnimation;

    /*
     * LIFECYCLE
     */

    @Override
    @UiThread
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.navView = (SizeAwareFrameLayout) this.findViewById(AppResources.IdResources.tv_nav_view);
        this.menuView = (DrawerNavigationView)this.findViewById(AppResources.IdResources.tv_nav_view_menu);
        this.contentView = (ViewGroup)this.findViewById(this.getRootViewId());

        this.menuView.setActionHandlerSet(new DrawerNavigationActivity.DrawerActionHandler(this) {
            @Override
            @UiThread
            protected final void handleAction(@NonNull Action action, @NonNull Runnable post) {
                // A menu action first closes the drawer and asks for content focus, then runs the
                // action's follow-up 150 ms later.
                closeDrawer(true);
                HandlerHelper.executeDelayed(post, 150L);
            }
        });
    }

    @Override
    @UiThread
    protected final void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        final DrawerNavigationConfig config =
                (DrawerNavigationConfig) ConfigManager.getInstance().getNavigationConfig();
        // Without a config none of the listeners below are installed, so the animations are never
        // built and transitions fall back to switching state instantly.
        if(config == null) {
            Logger.error(this.logTag, "Failed to setup navigation: NavigationProvider appears to be null");
            return;
        }

        this.navView.setBackground(config.getBackground());

        String logoImageUrl = config.getLogoUrl();
        // Images load only when a URL is set; otherwise the layout's logo and background views are
        // left as they are.
        if(!TextUtils.isEmpty(logoImageUrl)) {
            ImageView logoImageView = (ImageView) this.navView.findViewById(AppResources.IdResources.nav_view_logo);
            ImageLoader.load(this, logoImageUrl, logoImageView);
        }

        String backgroundImageUrl = config.getBackgroundUrl();
        if(!TextUtils.isEmpty(backgroundImageUrl)) {
            ImageView backgroundImageView =
                    (ImageView) this.navView.findViewById(AppResources.IdResources.nav_view_background);
            ImageLoader.load(this, backgroundImageUrl, backgroundImageView);
        }

        // navView itself takes focus while its children are blocked, so focus reaching the panel
        // triggers the listener below instead of landing on a menu item; onDrawerOpened later
        // unblocks the children.
        this.navView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.navView.setFocusable(true);
        this.navView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            @UiThread
            public final void onFocusChange(View v, boolean hasFocus) {
                // Acts only when the focus change disagrees with drawerOpen. Closing here passes
                // false, so closeDrawer does not push focus to the content container itself.
                if(v == navView) {
                    if(hasFocus && !drawerOpen) {
                        Logger.debug(logTag, "Opening drawer because navigation drawer GOT focus");
                        openDrawer();
                    } else if(!hasFocus && drawerOpen){
                        Logger.debug(logTag, "Closing drawer because navigation drawer LOST focus");
                        closeDrawer(false);
                    }
                }
            }
        });

        this.navView.setOnSizeChangedListener(new SizeAwareFrameLayout.OnSizeChangedListener() {
            @Override
            @UiThread
            public final void onSizeChanged(@IntRange(from = 0) @Px int width,
                                            @IntRange(from = 0) @Px int height,
                                            @IntRange(from = 0) @Px int oldWidth,
                                            @IntRange(from = 0) @Px int oldHeight) {
                Logger.verbose(logTag, "onSizeChanged() called with: width = [" + width + "], height = [" + height +
                                    "], oldWidth = [" + oldWidth + "], oldHeight = [" + oldHeight + "]");

                // Only a real width change rebuilds; repeated layouts at the same width keep the
                // existing animations.
                if (width != drawerWidth) {
                    Logger.debug(logTag, "Drawer width changed; resetting animations");
                    drawerWidth = width;
                    resetAnimations();
                }
            }
        });
    }

    @UiThread
    private void resetAnimations() {
        // Cancels the old animations before replacing them so none keeps running with offsets from
        // the previous width.
        if(this.openNavAnimation != null) this.openNavAnimation.cancel();
        if(this.closeNavAnimation != null) this.closeNavAnimation.cancel();
        if(this.openContentAnimation != null) this.openContentAnimation.cancel();
        if(this.closeContentAnimation != null) this.closeContentAnimation.cancel();

        final DrawerNavigationConfig config =
                (DrawerNavigationConfig) ConfigManager.getInstance().getNavigationConfig();
        // Without a config the old animations stay cancelled but assigned, and later transitions
        // start them again.
        if(config == null) return;

        // Visible drawer width in pixels: the config value times navView's width when it is a
        // percentage, otherwise the configured size converted to pixels and capped at navView's
        // width. Example: navView 1000 px wide and a percentage value of 0.3 gives 300 px.
        final int drawerWidthPx = (config.isWidthPercent() ?
                (int)(config.getDrawerWidth() * this.drawerWidth) :
                Math.min(ColorUtils.toPixels(this.getApplicationContext(), config.getDrawerWidth()), this.drawerWidth));
        final long animationDuration = config.getAnimationDuration();
        final float contentOffsetRatio = config.getContentOffsetRatio();

        // Opening slides the drawer from -drawerWidth + drawerWidthPx to 0
        final int openStartX = -this.drawerWidth + drawerWidthPx;
        // With the 1000 px / 300 px example openStartX is -700, so the closed drawer leaves 300 px
        // of the panel on screen and opening shifts it 700 px right to x = 0.
        this.openNavAnimation = new TranslateAnimation(openStartX, 0, 0, 0);
        this.openNavAnimation.setAnimationListener(this); // Using `this` as the listener handles anim events
        // fillAfter keeps the view at its end offset after the animation, since TranslateAnimation
        // moves only the drawing and not the layout position.
        this.openNavAnimation.setFillAfter(true);
        this.openNavAnimation.setDuration(animationDuration);

        // Closing is just going back on how the opening is defined
        this.closeNavAnimation = new TranslateAnimation(0, openStartX, 0, 0);
        this.closeNavAnimation.setAnimationListener(this); // Using `this` as the listener handles anim events
        this.closeNavAnimation.setFillAfter(true);
        this.closeNavAnimation.setDuration(animationDuration);

        // Opening the content offsets it based on how far the nav slides in
        final int openContentOffset = (int) (-openStartX * (1 - contentOffsetRatio));
        // Content moves right by the drawer's travel scaled by (1 - contentOffsetRatio); with
        // travel 700 and a ratio of 0.5 it shifts 350 px as the drawer opens, and a ratio of 1
        // leaves it in place.
        this.openContentAnimation = new TranslateAnimation(0, openContentOffset, 0, 0);
        this.openContentAnimation.setFillAfter(true);
        this.openContentAnimation.setDuration(animationDuration);

        // Closing the content goes offset -> 0
        this.closeContentAnimation = new TranslateAnimation(openContentOffset, 0, 0, 0);
        this.closeContentAnimation.setFillAfter(true);
        this.closeContentAnimation.setDuration(animationDuration);

        // If we're in the initial state and receiving a new width, now is the time to update
        // the position of our views
        if (this.initialState) {
            Logger.debug(this.logTag, "Still in the initial state and have received a new width; setting view positions");
            // Calls animateOpen rather than openDrawer because drawerOpen is already true in the
            // initial state and openDrawer would refuse.
            this.animateOpen();
        }
    }

    @CallSuper
    @Override
    @UiThread
    public final boolean handleBackPress() {
        // The base class handles back first; only when it declines does back reopen a closed
        // drawer, and with the drawer already open the press is left unhandled.
        if(super.handleBackPress()) {
            return true;
        } else if(!drawerOpen) {
            this.openDrawer();
            return true;
        } else {
            return false;
        }
    }

    @LayoutRes
    @Override
    @UiThread
    protected final int getLayoutResId() {
        return AppResources.LayoutResources.activity_home_television_drawer;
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

    @CallSuper
    @Override
    @UiThread
    protected final void onDestroy() {
        super.onDestroy();

        // Tears down the drawer menu after the base class has finished its own destruction.
        this.menuView.destroy();
    }

    /*
     * ACTION HANDLING
     */

    @Override
    @UiThread
    public final boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Every key is swallowed while a nav animation runs so focus cannot move between areas
        // mid-slide.
        if(this.animating) {
            Logger.warn(this.logTag, "Consuming event [" + event + "] because drawer is performing an animation.");
            return true;
        }

        boolean consumed = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                // Drawer is closed and we have no focusable to our left
                if(!this.drawerOpen && !this.hasFocusableTowards(View.FOCUS_LEFT)) {
                    Logger.debug(this.logTag, "No focusable to the LEFT with drawer CLOSED; opening drawer and consuming " +
                                            "key event.");
                    this.openDrawer();
                    consumed = true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                // Drawer is open and we have no focusable to our right
                if(this.drawerOpen && !this.hasFocusableTowards(View.FOCUS_RIGHT)) {
                    Logger.debug(this.logTag, "No focusable to the RIGHT with drawer OPEN; closing drawer and consuming " +
                                            "key event.");
                    // Passes false because onDrawerClosed moves focus to the remembered content
                    // view when the animation ends.
                    this.closeDrawer(false);
                    consumed = true;
                }
                break;
            }
        }

        // Keys not used for the drawer go to the base class.
        return consumed || super.onKeyDown(keyCode, event);
    }

    @UiThread
    private boolean hasFocusableTowards(int focusArrow) {
        final View currentFocus = this.getCurrentFocus();
        //noinspection SimplifiableIfStatement
        if(currentFocus == null) {
            // With nothing focused the answer is false, so a left or right press then opens or
            // closes the drawer.
            return false;
        } else {
            return currentFocus.focusSearch(focusArrow) != null;
        }
    }

    @UiThread
    private void openDrawer() {
        // Refused while animating or when already open, so repeated triggers during a slide are
        // logged and dropped.
        if(this.animating || this.drawerOpen) {
            Logger.warn(this.logTag, "Failed to open drawer because drawer is either performing an animation or is " +
                                    "already OPEN.");
        } else {
            this.animateOpen();
        }
    }

    @UiThread
    private void animateOpen() {
        // Animations are null until navView reports its first width; the state then switches at
        // once through onDrawerOpened.
        if (this.openNavAnimation != null && this.openContentAnimation != null) {
            // Only the nav animation has this activity as listener, so its end alone completes the
            // transition; the content animation uses the same duration and ends with it.
            this.navView.startAnimation(this.openNavAnimation);
            this.contentView.startAnimation(this.openContentAnimation);
        } else {
            Logger.error(this.logTag, "Opening animations are invalid!  Setting state to OPEN without animation!");
            this.onDrawerOpened();
        }
    }

    @UiThread
    private void closeDrawer(boolean requestContentFocus) {
        if(this.animating || !this.drawerOpen) {
            Logger.warn(this.logTag, "Failed to close drawer because drawer is either performing an animation " +
                                    "or is already CLOSED.");
        } else {
            this.animateClose();
            // With true the content container is asked for focus right after the close starts,
            // before onDrawerClosed restores the remembered view.
            if (requestContentFocus) {
                this.contentView.requestFocus();
            }
        }
    }

    @UiThread
    private void animateClose() {
        // Same fallback as animateOpen: without animations the state switches at once through
        // onDrawerClosed.
        if (this.closeNavAnimation != null && this.closeContentAnimation != null) {
            this.navView.startAnimation(this.closeNavAnimation);
            this.contentView.startAnimation(this.closeContentAnimation);
        } else {
            Logger.error(this.logTag, "Closing animations are invalid!  Setting state to CLOSED without animation!");
            this.onDrawerClosed();
        }
    }

    @UiThread
    private void onDrawerOpened() {
        Logger.debug(this.logTag, "Navigation drawer has been OPENED.");

        // Records where focus sat in the content before blocking it, so onDrawerClosed can return
        // there.
        this.contentFocusedView = this.findDeepestFocused(this.contentView);
        // Swapping descendant focusability keeps D-pad focus within the visible area: the content
        // is blocked and the panel's children become reachable.
        this.contentView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.navView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // Returns to the menu item focused at the last close, or to the panel itself when none was
        // recorded.
        View requestFocusOn = (this.menuFocusedView == null ? this.navView : this.menuFocusedView);

        View activityFocus = this.getCurrentFocus();
        // Clears the current focus first, which may still sit in the now blocked content, before
        // requesting focus in the panel.
        if (activityFocus != null) {
            activityFocus.clearFocus();
        }

        requestFocusOn.requestFocus();

        // On the animated path onAnimationEnd has already set this before calling here.
        this.drawerOpen = true;
    }

    @UiThread
    private void onDrawerClosed() {
        Logger.debug(this.logTag, "Navigation drawer has been CLOSED.");

        this.menuFocusedView = this.findDeepestFocused(this.menuView);
        this.navView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        this.contentView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        View requestFocusOn = (this.contentFocusedView == null ? this.contentView : this.contentFocusedView);

        View activityFocus = this.getCurrentFocus();
        if (activityFocus != null) {
            activityFocus.clearFocus();
        }

        requestFocusOn.requestFocus();

        this.drawerOpen = false;

        // The first close ends the initial state, so later width changes only rebuild the
        // animations without reopening the drawer.
        if(this.initialState) {
            this.initialState = false;
        }
    }

    @Nullable
    @UiThread
    private View findDeepestFocused(@Nullable View rootView) {
        // Follows the chain of focused children down from rootView and returns the first view that
        // holds focus itself; returns null when rootView is null or the chain ends at a view with
        // no focused child, such as a non-ViewGroup.
        while(rootView != null) {
            if(rootView.isFocused()) {
                return rootView;
            } else {
                View foundChild = null;
                if(rootView instanceof ViewGroup) {
                    final ViewGroup rootGroup = (ViewGroup)rootView;
                    foundChild = rootGroup.getFocusedChild();
                }
                rootView = foundChild;
            }
        }

        return null;
    }



    /*
     * ANIMATION LISTENING
     */

    @Override
    @UiThread
    public final void onAnimationStart(@NonNull Animation animation) {
        // Set only by the two nav animations, the only ones registered with this listener.
        this.animating = true;
    }

    @Override
    @UiThread
    public final void onAnimationEnd(@NonNull Animation animation) {
        // drawerOpen is updated before the callbacks so the focus moves they make are judged by
        // navView's focus listener against the new state and do not start the opposite transition.
        this.drawerOpen = animation == this.openNavAnimation;

        if(animation == this.openNavAnimation) {
            this.onDrawerOpened();
            // animating is cleared only after the focus hand-off, so keys and transition requests
            // stay blocked until focus has moved.
            this.animating = false;
        } else if(animation == this.closeNavAnimation) {
            this.drawerOpen = false;
            this.onDrawerClosed();
            this.animating = false;
        } else {
            Logger.error(this.logTag, "Unexpected animation ended.  Animation uses `this` as its AnimationListener but " +
                    "doesn't handle any events.");
        }
    }

    @Override
    @UiThread
    public final void onAnimationRepeat(@NonNull Animation animation) {
        // Ignore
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
        // Panel visibility is recomputed after every navigation style change and every loading
        // change.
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
        // navView is null until onCreate looks it up after super.onCreate, so calls arriving
        // earlier are skipped.
        if(this.navView != null) {
            // Panel is GONE in fullscreen or when navigation is disabled, and VISIBLE otherwise.
            this.navView.setVisibility((!this.isFullscreen() && this.isNavigationEnabled()) ? View.VISIBLE : View.GONE);
        }
    }
}
