/*
 * Horizontal bottom bar that builds its buttons from the configured navigation provider and
 * highlights the button that matches the current navigation state. Initialization creates the
 * components on a background thread and then adds their views on the UI thread. Both steps check
 * the destroyed flag, so a view destroyed in between never receives items. Items are kept in order
 * in a list and, when they have a key, in a map that applyNavigationStyle uses to move focus. An
 * optional black gradient is drawn above the top edge, and its width follows the view's size.
 */
package com.evrinor.videa.module.core.config.navigation.bottom;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.collection.ArrayMap;

import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.async.HandlerHelper;
import com.evrinor.ui.utils.ActivityUtils;
import com.evrinor.videa.module.core.AppResources;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.components.listeners.actions.ActionHandler;
import com.evrinor.videa.module.core.components.simple.SimpleComponent;
import com.evrinor.videa.module.core.activities.screens.BottomNavigationActivity;
import com.evrinor.videa.module.core.activities.screens.NavigationState;
import com.evrinor.videa.module.core.activities.screens.ScreenActivity;
import com.evrinor.videa.module.core.config.ConfigManager;
import com.evrinor.videa.module.core.databinding.bindables.BindableData;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public final class BottomNavigationView extends LinearLayout implements ScreenActivity.NavigationListener
{
    @NonNull
    private static final String logTag = Logger.getTag(BottomNavigationView.class);

    /**
     * Kept so that items created later by the async initialization also receive the handler.
     */
    @Nullable
    private ActionHandler actionHandler;

    /**
     * Set only by destroy and never cleared. Every entry point and both async steps check it.
     */
    private boolean destroyed = false;

    @Nullable
    private SimpleComponent selectedItem = null;

    @NonNull
    private final List<SimpleComponent> items = new LinkedList<>();

    /**
     * Holds only items with non-empty keys. If two items share a key, the later one replaces the
     * earlier in the map, but both stay in the list.
     */
    @NonNull
    private final Map<String, SimpleComponent> itemsByKey = new ArrayMap<>();

    private boolean fadeEnabled = false;

    @NonNull
    private final GradientDrawable fadeDrawable;

    /**
     * The top comes from the fade height and the right edge from the width, while left and bottom
     * stay 0. For example, a 24px fade on a 1080px-wide view gives (0, -24, 1080, 0), which lies
     * entirely above the view's own top edge.
     */
    @NonNull
    private final Rect bounds = new Rect();

    public BottomNavigationView(@NonNull final Context c, @Nullable final AttributeSet attrs)
    {
        super(c, attrs);
        this.fadeDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0, Color.BLACK});

        this.initialize(c);
    }

    @UiThread
    private void initialize(@NonNull final Context c)
    {
        // Layout editor previews skip all setup, including the config lookup.
        if(this.isInEditMode())
        {
            return;
        }

        // LinearLayout skips onDraw by default, and this call is needed for the fade to be drawn.
        this.setWillNotDraw(false);

        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        // The configured provider must be a BottomNavigationProvider, because the cast fails
        // otherwise.
        final BottomNavigationProvider np = (BottomNavigationProvider)ConfigManager.getInstance().getNavigationProvider();

        if(np == null)
        {
            Logger.e(logTag, "Attempt to create a BottomNavigationView with a null navigation provider!");
            // With no provider, the view keeps no background and no items.
            return;
        }
        else
        {
            this.fadeEnabled = np.isFadeEnabled();
            this.bounds.top = this.fadeEnabled ? -c.getResources().getDimensionPixelOffset(AppResources.DimensionResources.bottom_nav_fade_height) : 0;
            this.fadeDrawable.setBounds(this.bounds);
        }

        this.setBackground(np.getStyle().getBackground());

        // Components are created off the UI thread, then added to the view on the UI thread
        HandlerHelper.execute(new Runnable()
        {
            @WorkerThread
            @Override
            public final void run()
            {
                // Checked before doing any work off the UI thread.
                if(BottomNavigationView.this.destroyed)
                {
                    return;
                }

                final Activity a = ActivityUtils.getActivity(BottomNavigationView.this);
                // The activity's bound data is passed only when the activity is BindableData, and
                // null otherwise.
                final List<SimpleComponent> list = np.createComponents(a instanceof BindableData ? ((BindableData)a).getData() : null);

                HandlerHelper.post(new Runnable()
                {
                    @UiThread
                    @Override
                    public final void run()
                    {
                        // Checked again because destroy may have run while the components were
                        // being built.
                        if(BottomNavigationView.this.destroyed)
                        {
                            return;
                        }

                        BottomNavigationView.this.items.addAll(list);

                        if(BottomNavigationView.this.items.size() == 0)
                        {
                            Logger.d(logTag, "No components generated for this navigation view");
                        }
                        else
                        {
                            // In portrait, each button gets width 0 and weight 1, so the buttons
                            // split the width equally: four buttons on a 1080px bar get about
                            // 270px each. In landscape, each gets the fixed max width with no
                            // weight, and the row is centered.
                            final boolean permitWrapContent = c.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                            final int maxWidth = permitWrapContent ? 0 : c.getResources().getDimensionPixelSize(AppResources.DimensionResources.bottom_nav_button_max_width);

                            for(final SimpleComponent item : BottomNavigationView.this.items)
                            {
                                // Only applied if a handler was already set. A handler set later
                                // reaches these items through setActionHandlerSet.
                                if(BottomNavigationView.this.actionHandler != null)
                                {
                                    item.setActionHandler(BottomNavigationView.this.actionHandler);
                                }

                                final String key = item.getKey();

                                if(!TextUtils.isEmpty(key))
                                {
                                    // Keys are registered here, so applyNavigationStyle cannot
                                    // match anything until this runnable has run.
                                    BottomNavigationView.this.itemsByKey.put(key, item);
                                }

                                final LayoutParams lp = new LayoutParams(maxWidth, LayoutParams.MATCH_PARENT);

                                if(permitWrapContent)
                                {
                                    lp.weight = 1.0f;
                                }

                                final View v = item.createView(c, lp);
                                item.setLoaded(true);

                                BottomNavigationView.this.addView(v);
                            }
                        }

                        // The activity is asked to refresh its navigation after the items exist,
                        // because any earlier style pass found an empty key map.
                        final Activity a = ActivityUtils.getActivity(BottomNavigationView.this);

                        if(a instanceof BottomNavigationActivity)
                        {
                            ((BottomNavigationActivity)a).refreshNavigation();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected final void onSizeChanged(final int w, final int h, final int oldW, final int oldH)
    {
        super.onSizeChanged(w, h, oldW, oldH);

        // Only the right edge tracks size changes. The top was fixed during initialization.
        this.bounds.right = w;
        this.fadeDrawable.setBounds(this.bounds);
    }

    @UiThread
    public final void setActionHandlerSet(@Nullable final ActionHandler actionHandler)
    {
        // After destroy, new handlers are ignored.
        if(this.destroyed)
        {
            return;
        }

        this.actionHandler = actionHandler;

        // If this runs before the async creation finishes, the list is still empty and the handler
        // is applied when the items are added.
        for(final Component c : this.items)
        {
            c.setActionHandler(this.actionHandler);
        }
    }

    @UiThread
    public final void destroy()
    {
        // Set first so that pending initialization runnables stop instead of adding items after
        // cleanup.
        this.destroyed = true;

        for(final SimpleComponent c : this.items)
        {
            c.release(this.getContext());
            c.setActionHandler((ActionHandler)null);
        }

        this.items.clear();
        this.itemsByKey.clear();
        this.actionHandler = null;
    }

    @UiThread
    @Override
    public final void applyNavigationStyle(@NonNull final ScreenActivity a, @NonNull final List<NavigationState.NavigationItem> activeContainers)
    {
        if(this.destroyed)
        {
            return;
        }

        // The previous selection is remembered so that it can lose focus when another item is
        // chosen.
        final SimpleComponent oldItem = this.selectedItem;

        for(final NavigationState.NavigationItem i : activeContainers)
        {
            // A null entry ends the scan, so any containers after it are never considered.
            if(i == null)
            {
                break;
            }

            // The first container whose key has a matching item wins, and unknown keys are
            // skipped. If nothing matches, the current selection is left as it is.
            if(this.itemsByKey.containsKey(i.getKey()))
            {
                this.selectedItem = this.itemsByKey.get(i.getKey());

                // Selecting the item that is already selected changes no focus.
                if(this.selectedItem != null && this.selectedItem != oldItem)
                {
                    if(oldItem != null)
                    {
                        oldItem.setFocused(false);
                    }

                    this.selectedItem.setFocused(true);
                }

                break;
            }
        }
    }

    @UiThread
    @Override
    protected final void onDraw(@NonNull final Canvas canvas)
    {
        super.onDraw(canvas);

        if(this.fadeEnabled)
        {
            // The fade is drawn after the background and uses the bounds set above the top edge.
            this.fadeDrawable.draw(canvas);
        }
    }
}
