/*
 * Builds the side-drawer navigation view: a vertical layout with a weighted NestedScrollView
 * holding a stack of component views, and a footer frame pinned below it. At construction it
 * fetches the drawer navigation provider, then asks it on a background thread for the body
 * components and the footer, using the hosting activity's bindable if it has one. It then posts
 * back to the UI thread to create and attach their views. The shared components list is guarded by
 * its own monitor, and the destroyed flag is checked before each step so that destroy() stops any
 * pending work.
 */
package com.evrinor.videa.module.core.config.navigation.drawer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.core.widget.NestedScrollView;

import com.evrinor.commonutilities.async.HandlerHelper;
import com.evrinor.commonutilities.Logger;
import com.evrinor.ui.utils.ActivityFinder;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.components.listeners.actions.ActionHandler;
import com.evrinor.videa.module.core.config.ConfigManager;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.databinding.bindables.BindableData;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Custom LinearLayout used to display a navigation {@link Component} to the user in the side-drawer.
 */
public final class DrawerNavigationView extends LinearLayout
{
    @NonNull
    private static final String logTag = Logger.getTag(DrawerNavigationView.class);

    // Local Variables

    @NonNull
    private NestedScrollView scrollView;
    /**
     * Vertical stack of the body component views, placed as the only child of scrollView.
     */
    @NonNull
    private LinearLayout contentLayout;
    /**
     * Checked by the background step, the UI step and setActionHandlerSet, so that a call to
     * destroy() stops any work still pending.
     */
    @NonNull
    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * May arrive before or after the components load, so it is applied both in setActionHandlerSet
     * and when the views are created.
     */
    @Nullable
    private ActionHandler actionHandler;

    /**
     * Filled on a worker thread and read on the UI thread, so every access synchronizes on this
     * list.
     */
    @NonNull
    private final List<Component> components = new LinkedList<>();
    @NonNull
    private FrameLayout footerFrame;
    /**
     * Assigned by the background step and read by the UI step and by destroy(); stays null when
     * the provider defines no footer.
     */
    @Nullable
    private Component footerComponent;

    // Public Constructor

    public DrawerNavigationView(@NonNull final Context context, @Nullable AttributeSet attrs)
    {
        // Super Call
        super(context, attrs);

        // Build the layout
        buildLayout(context);
    }

    // UI Building

    @UiThread
    private void buildLayout(@NonNull final Context context)
    {
        // Skip building this layout on edit mode
        if(isInEditMode())
        {
            return;
        }

        // Set orientation
        setOrientation(VERTICAL);
        // A clickable view consumes touch events, so taps on empty drawer space do not pass
        // through to the views beneath the drawer.
        setClickable(true);

        // Initiate the scroll view
        scrollView = new NestedScrollView(context);
        // A height of 0 with weight 1 makes the scroll view take all the height left after the
        // footer's wrap_content height, which keeps the footer at the bottom.
        final LinearLayout.LayoutParams scrollViewLayoutParams = new
                LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                0
        );
        scrollViewLayoutParams.weight = 1F;
        scrollView.setLayoutParams(scrollViewLayoutParams);

        // Setup Our Content Layout
        contentLayout = new LinearLayout(context);
        // FrameLayout params are used because NestedScrollView is a FrameLayout subclass.
        final FrameLayout.LayoutParams contentLayoutLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        contentLayout.setOrientation(VERTICAL);
        contentLayout.setLayoutParams(contentLayoutLayoutParams);

        // Initiate the footer
        footerFrame = new FrameLayout(context);
        final LinearLayout.LayoutParams footerFrameLayoutParams = new
                LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        footerFrame.setLayoutParams(footerFrameLayoutParams);

        // Get the Drawer navigation provider
        final ConfigManager configManager = ConfigManager.getInstance();
        // The cast throws ClassCastException if the current provider is not a
        // DrawerNavigationProvider; a null provider passes the cast and is handled below.
        final DrawerNavigationProvider configProvider = (DrawerNavigationProvider)configManager
                .getNavigationProvider();

        // Make sure that the config provider is valid
        if(configProvider == null)
        {
            // Returning here skips adding scrollView and footerFrame, so the view stays empty.
            Logger.e(logTag, "Attempt to create a DrawerNavigationView with a " +
                    "null navigation provider!");
            return;
        }

        // Load the provider in the background
        HandlerHelper.execute(new Runnable()
        {
            @WorkerThread
            @Override
            public void run()
            {
                // Skips loading entirely if destroy() ran before this task started.
                if(destroyed.get())
                {
                    return;
                }

                // The provider gets the activity's bindable only when the activity implements
                // BindableData; otherwise it gets null.
                @Nullable Activity activity = ActivityFinder.findActivity(
                        DrawerNavigationView.this
                );
                @Nullable Bindable bindable = (activity instanceof BindableData) ?
                        ((BindableData)activity).getBindable() :
                        null;

                @Nullable final Component footer = configProvider.getFooter(bindable);

                synchronized(components)
                {
                    if(destroyed.get())
                    {
                        return;
                    }
                    // Appends to the list; it is empty at this point because buildLayout runs once
                    // per instance.
                    components.addAll(configProvider.getComponents(bindable));
                    footerComponent = footer;
                }

                // Views must be created and attached on the UI thread, so the results are handed
                // back there.
                HandlerHelper.post(new Runnable()
                {
                    @UiThread
                    @Override
                    public void run()
                    {
                        // A destroy() between the background step and this step would have cleared
                        // the lists, so nothing is built.
                        if(destroyed.get())
                        {
                            return;
                        }

                        synchronized(components)
                        {
                            // With no body components the scroll view is hidden, and only the
                            // footer (if any) shows.
                            if(components.size() == 0)
                            {
                                Logger.d(logTag, "No components generated for this navigation view");
                                scrollView.setVisibility(GONE);
                            }
                            else
                            {
                                for(final Component component : components)
                                {
                                    // Create the view
                                    final Component.ComponentSize size = component.getComponentSize();
                                    // Each component supplies its own size, resolved against the
                                    // context into frame layout params for the content stack.
                                    final View view = component.createView(
                                            context,
                                            new FrameLayout.LayoutParams(
                                                    size.getWidth(context),
                                                    size.getHeight(context)
                                            )
                                    );

                                    // Apply the action handler
                                    component.setActionHandler(actionHandler);
                                    // Activated only after the current action handler is attached.
                                    component.setActive(true);

                                    // Add to the contents layout
                                    contentLayout.addView(view);
                                }
                            }
                            // Without a footer the frame is hidden, so the scroll view takes the
                            // full height.
                            if(footerComponent == null)
                            {
                                footerFrame.setVisibility(GONE);
                            }
                            else
                            {
                                // Create the footer view
                                final Component.ComponentSize size = footerComponent.getComponentSize();
                                final View footerView = footerComponent.createView(
                                        context,
                                        new FrameLayout.LayoutParams(
                                                size.getWidth(context),
                                                size.getHeight(context)
                                        )
                                );

                                // Add the footer view
                                footerComponent.setActionHandler(actionHandler);
                                footerComponent.setActive(true);
                                footerFrame.addView(footerView);
                            }
                        }
                    }
                });
            }
        });

        // Add children to the root layout
        scrollView.addView(contentLayout);
        // Adding the scroll view before the footer puts the footer at the bottom of the vertical
        // layout.
        addView(scrollView);
        addView(footerFrame);
    }

    @UiThread
    public void setActionHandlerSet(@Nullable ActionHandler actionHandlerSet)
    {
        // Stored before the destroyed check, so components created later by the UI step pick this
        // handler up.
        this.actionHandler = actionHandlerSet;

        if(destroyed.get())
        {
            return;
        }

        // Before loading finishes the list is empty; the handler then reaches the components when
        // their views are created.
        synchronized(components)
        {
            for(Component component : components)
            {
                component.setActionHandler(actionHandler);
            }
            if(footerComponent != null)
            {
                footerComponent.setActionHandler(actionHandler);
            }
        }
    }

    /**
     * Releases the child components. After it has been called, this view should be considered
     *  unusable.
     */
    @UiThread
    public void destroy()
    {
        // Set first so that any pending background or UI step returns early and does not
        // repopulate the cleared lists.
        destroyed.set(true);
        actionHandler = null;

        synchronized(components)
        {
            // Each component is deactivated, recycled with this view's context, and detached from
            // its handler.
            for(final Component component : components)
            {
                component.setActive(false);
                component.recycle(getContext());
                component.setActionHandler(null);
            }
            components.clear();

            if(footerComponent != null)
            {
                footerComponent.setActive(false);
                footerComponent.recycle(getContext());
                footerComponent.setActionHandler(null);
                // Clearing the footer reference makes later calls to setActionHandlerSet skip it.
                footerComponent = null;
            }
        }
    }
}
