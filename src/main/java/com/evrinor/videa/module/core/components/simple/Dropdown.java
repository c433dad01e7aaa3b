/*
 * Shows a dropdown made from a generated list of Bindables: the header area shows the selected
 * item, and selecting the header opens a list of all items. onCreateView makes the container and
 * calls populateView. populateView resets all state, makes a fresh ItemAdapter, and runs the
 * bindables task in the background. Its result is turned into item Components on a worker thread,
 * loaded into the adapter on the UI thread, and item 0 is then selected. Selecting the header
 * opens the list: a full-screen dialog on television devices, otherwise a PopupWindow. Picking an
 * item calls selectPosition, which builds a new header. Expression changes rebuild everything
 * through populateView.
 */
package com.evrinor.videa.module.core.components.simple;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Space;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrinor.commonutilities.ArrayUtils;
import com.evrinor.commonutilities.ColorUtils;
import com.evrinor.commonutilities.DeviceUtils;
import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.async.HandlerHelper;
import com.evrinor.commonutilities.collections.Registry;
import com.evrinor.ui.utils.ActivityFinder;
import com.evrinor.ui.views.ContentView;
import com.evrinor.ui.views.DividerDecoration;
import com.evrinor.ui.views.colorable.ColorableProgressBar;
import com.evrinor.videa.module.core.AppResources;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.components.ComponentContext;
import com.evrinor.videa.module.core.components.listeners.ListenerType;
import com.evrinor.videa.module.core.components.listeners.actions.Action;
import com.evrinor.videa.module.core.components.listeners.actions.ActionCallback;
import com.evrinor.videa.module.core.components.listeners.actions.ActionListener;
import com.evrinor.videa.module.core.components.properties.ComponentEvents;
import com.evrinor.videa.module.core.components.properties.ComponentValueProvider;
import com.evrinor.videa.module.core.components.renderers.ComponentFactory;
import com.evrinor.videa.module.core.components.renderers.ComponentRenderer;
import com.evrinor.videa.module.core.components.viewgroups.ComponentViewGroup;
import com.evrinor.videa.module.core.config.ConfigManager;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.databinding.bindables.BindableData;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindablesGenerator;
import com.evrinor.videa.module.core.delegation.BindableProvider;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.evrinor.videa.module.core.expressions.ExpressionWatcher;
import com.evrinor.videa.module.core.views.Background;
import com.evrinor.videa.module.core.views.BackgroundFactory;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.Semaphore;

public final class Dropdown extends Component implements ExpressionWatcher.ExpressionListener
{
    /**
     * Registers the readable values SELECTED_INDEX, SELECTED_ITEM and ITEM_COUNT for this class.
     * Each resolver casts the component to Dropdown, so the registry only works for Dropdown
     * instances.
     */
    static
    {
        //Register the values this Component exposes
        final Registry registry = new Registry<>();
        registry.put(ComponentEvents.SELECTED_INDEX, new Component.ValueResolver()
        {
            @Nullable
            @UiThread
            @Override
            public Object resolve(@NonNull Component component, @NonNull String path)
            {
                // The path argument is not used; every path resolves to the same selected index.
                return getSelectedPosition((Dropdown) component, path);
            }

            @Nullable
            @UiThread
            private Integer getSelectedPosition(@NonNull Dropdown component, @NonNull String path)
            {
                // Holds -1 after clearState while nothing is selected. It stays at the field
                // default of 0 until the first clearState runs.
                return component.selectedPosition;
            }
        });
        registry.put(ComponentEvents.SELECTED_ITEM, new ComponentValueProvider()
        {
            @Nullable
            @UiThread
            @Override
            protected BindableData provide(@NonNull Component component)
            {
                return getSelectedItem((Dropdown) component);
            }

            @Nullable
            @UiThread
            private BindableData getSelectedItem(@NonNull Dropdown component)
            {
                // Returns null while no adapter exists or nothing is selected (position -1).
                // getComponentAt also returns null for a stored position past the end of the list.
                return component.adapter != null && component.selectedPosition >= 0 ? component.adapter.getComponentAt(component.selectedPosition) : null;
            }
        });
        registry.put(ComponentEvents.ITEM_COUNT, new Component.ValueResolver()
        {
            @Nullable
            @UiThread
            @Override
            public Object resolve(@NonNull Component component, @NonNull String path)
            {
                return getItemCount((Dropdown) component, path);
            }

            @Nullable
            @UiThread
            private Integer getItemCount(@NonNull Dropdown component, @NonNull String path)
            {
                // The shown header counts as one extra child, which matches getChildren. Example:
                // 5 loaded items with a header on display gives 6; with no adapter and no header
                // it gives 0.
                return (component.adapter != null ? component.adapter.getItemCount() : 0) + (component.selectedComponent != null ? 1 : 0);
            }
        });
        registerValueResolvers(Dropdown.class, registry);
    }

    //The size of the gap between items, in dp
    private static final int ITEM_PADDING = 10;
    //The padding around the contents of the dialog, in dp
    private static final int DIALOG_VERTICAL_PADDING = 20;

    /**
     * A semaphore with a single permit that allows only one header build at a time. selectPosition
     * acquires it on the UI thread. It is released on the worker thread once the background build
     * finishes or fails. A second selection while a build is pending blocks in acquire until that
     * release.
     */
    @NonNull
    private final Semaphore drawLock;

    /**
     * Read from "showSpinner" with a default of true. The spinner is added to the container by
     * populateView and goes away when selectPosition or clearState empties the container.
     */
    private final boolean showSpinner;
    /**
     * Builds the header Component for the selected item from that item's Bindable. itemRenderer
     * below builds one Component per list entry.
     */
    @NonNull
    private final ComponentRenderer selectedRenderer;
    @NonNull
    private final ComponentRenderer itemRenderer;
    /**
     * Produces the FutureTask that resolves the list of Bindables the items are built from. Its
     * expressions also feed the expression watcher.
     */
    @NonNull
    private final BindablesGenerator bindablesGenerator;

    @NonNull
    private final PopupStyle popupStyle;

    /**
     * Null when neither renderer config nor the generator contains expressions, so content that
     * never changes is never rebuilt.
     */
    @Nullable
    private final ExpressionWatcher expressionWatcher;

    //View references
    @Nullable
    private ContentView container;
    /**
     * A new adapter is made on every populateView. Background callbacks compare their captured
     * adapter with this field to detect that a newer load has replaced them.
     */
    @Nullable
    private ItemAdapter adapter;

    //Active state
    @Nullable
    private Runnable dismissAction;
    /**
     * Kept only so clearState can cancel an in-flight load with interruption.
     */
    @Nullable
    private FutureTask<List<Bindable>> bindablesTask;
    /**
     * The header Component currently drawn in the container. It is destroyed before being replaced
     * or cleared so it never outlives its view.
     */
    @Nullable
    private Component selectedComponent;
    private int selectedPosition;

    /**
     * Non-television selector. It returns false without showing anything if the view or adapter is
     * gone; otherwise it records dismissAction and returns true.
     */
    @UiThread
    private boolean showPopupWindow()
    {
        if(this.container == null || this.adapter == null)
        {
            Logger.error(this.logTag, "Request to show selector after view has been destroyed");
            return false;
        }

        //Get our context
        final Context context = this.container.getContext();

        //Create our popup
        final PopupWindow popupWindow = new PopupWindow(context);
        // Dismissal destroys only the Components bound to holders. The adapter's item list stays,
        // so the list can be opened again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @UiThread
            @Override
            public void onDismiss()
            {
                if(adapter != null)
                {
                    adapter.releaseComponents(context);
                }
            }
        });
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        // The PopupStyle itself is never null, but its background can be null when the factory
        // returns none; in that case no drawable is set.
        Background popupBackground = this.popupStyle.getBackground();
        if(popupBackground != null)
        {
            popupWindow.setBackgroundDrawable(popupBackground.getDrawable());
        }

        //Create the recycler views
        RecyclerView recyclerView = this.createRecyclerView(context, 0);

        //Assign it to the popup
        popupWindow.setContentView(recyclerView);
        // Below API 23 the popup gets a nominal size of 1 plus wrap-content layout modes, so its
        // window takes the size of the list content.
        if(Build.VERSION.SDK_INT < 23)
        {
            popupWindow.setWidth(1);
            popupWindow.setHeight(1);
            popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        //Create an action to dismiss the popup if necessary
        this.dismissAction = new Runnable()
        {
            @UiThread
            @Override
            public void run()
            {
                popupWindow.dismiss();
            }
        };

        //Show our popup
        if(Build.VERSION.SDK_INT < 19)
        {
            popupWindow.showAsDropDown(this.container, 0, -this.container.getHeight());
        }
        else
        {
            popupWindow.showAsDropDown(this.container, 0, -this.container.getHeight(), Gravity.START | Gravity.TOP);
        }

        return true;
    }

    /**
     * Television selector: a dialog that fills the screen, with the list centred in the middle
     * column. The list column has weight 2 and each side Space has weight 1, so on a 1920px-wide
     * screen the list gets 960px and each side gets 480px. Returns false if the view or adapter is
     * gone.
     */
    @UiThread
    private boolean showPopupDialog()
    {
        if(this.container == null || this.adapter == null)
        {
            Logger.error(this.logTag, "Request to show selector after view has been destroyed");
            return false;
        }

        //Get our context
        final Context context = this.container.getContext();

        //Configure the container
        LinearLayout containerLayout = new LinearLayout(context);
        containerLayout.setClipToPadding(false);
        containerLayout.setClipChildren(false);
        containerLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The same 20dp pixel value pads the top and bottom of the layout and is also passed as
        // extra layout space, so rows near the padded edges are laid out ahead of time.
        int verticalPadding = ColorUtils.dpToPx(context, DIALOG_VERTICAL_PADDING);
        containerLayout.setPaddingRelative(0, verticalPadding, 0, verticalPadding);

        //Create components for the center container
        final LinearLayout.LayoutParams bufferLayoutParams = new LinearLayout.LayoutParams(0, ActivityFinder.getScreenHeight(context, true));
        bufferLayoutParams.weight = 1f;

        final LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        listLayoutParams.weight = 2f;
        listLayoutParams.gravity = Gravity.CENTER;

        final FrameLayout centerContainer = new FrameLayout(context);
        final FrameLayout.LayoutParams listParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        listParams.gravity = Gravity.CENTER;

        //Create the recycler views
        RecyclerView recyclerView = createRecyclerView(context, verticalPadding);
        // Clipping is turned off on the list and on the outer layout, so items can draw into the
        // padding instead of being cut at the list bounds.
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);

        //Add views to the view hierarchy
        centerContainer.addView(recyclerView, listParams);

        containerLayout.addView(new Space(context), bufferLayoutParams);
        containerLayout.addView(centerContainer, listLayoutParams);
        containerLayout.addView(new Space(context), bufferLayoutParams);

        //Load our background; the dim is only cleared behind a background that isn't fully transparent
        boolean shouldClearClipDim = false;
        final Background popupBackground = this.popupStyle.getBackground();
        if(popupBackground != null)
        {
            Drawable popupBackgroundDrawable = popupBackground.getDrawable();
            containerLayout.setBackground(popupBackgroundDrawable);
            shouldClearClipDim = !((popupBackgroundDrawable instanceof ColorDrawable) && (((ColorDrawable) popupBackgroundDrawable).getAlpha() == 0));
        }

        //Create and show our dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setView(containerLayout)
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    // Matches the popup path: dismissal destroys the bound item Components and
                    // keeps the loaded items.
                    @UiThread
                    @Override
                    public void onDismiss(@NonNull DialogInterface dialogInterface)
                    {
                        if(adapter != null)
                        {
                            adapter.releaseComponents(context);
                        }
                    }
                });

        //Create our dialog
        final AlertDialog dialog = dialogBuilder.create();

        //Create an action to dismiss the popup if necessary
        this.dismissAction = new Runnable()
        {
            @UiThread
            @Override
            public void run()
            {
                dialog.dismiss();
            }
        };

        //Show our dialog
        dialog.show();

        //Remove any background
        Window window = dialog.getWindow();
        if(window != null)
        {
            // Gives the dialog window a transparent colour and a full-screen size, so only
            // containerLayout's background is visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            //If we should remove the clip (dim)
            if(shouldClearClipDim)
            {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }

        return true;
    }

    /**
     * Builds the list used by both selectors, attached to the single shared adapter.
     * extraLayoutSpace is the pixel amount to lay out beyond the visible area; 0 or less falls
     * back to the default.
     */
    @NonNull
    @UiThread
    private RecyclerView createRecyclerView(@NonNull final Context context, @IntRange(from = 0) @Px final int extraLayoutSpace)
    {
        //Create a recycler view for our popup content
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setHasFixedSize(false);
        recyclerView.setAdapter(this.adapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        {
            @UiThread
            @Override
            protected int getExtraLayoutSpace(@NonNull RecyclerView.State state)
            {
                return (extraLayoutSpace <= 0 ? super.getExtraLayoutSpace(state) : extraLayoutSpace);
            }
        };

        // When the list is detached from its window, its rows are recycled. onViewRecycled then
        // unbinds and destroys each row's Component.
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);

        // Opens the list scrolled to the current selection. At -1 the list stays at the top.
        if(this.selectedPosition >= 0)
        {
            layoutManager.scrollToPosition(this.selectedPosition);
        }

        // Grey one-pixel dividers are added between rows on non-television devices only.
        if(!DeviceUtils.isTelevision())
        {
            recyclerView.addItemDecoration(new DividerDecoration(context.getResources().getColor(AppResources.ColorResources.transparent_gray), 1));
        }

        recyclerView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
        return recyclerView;
    }

    /**
     * Changes the selection and rebuilds the header. Any open selector is always closed first,
     * even when the call then returns false. It returns false if the view is destroyed, the
     * position is already selected, the item has no Bindable (including out-of-range positions) or
     * the wait for the draw lock is interrupted. It returns true once the header build is
     * scheduled, before the header is drawn.
     */
    @UiThread
    private boolean selectPosition(@IntRange(from = 0) final int position)
    {
        //If there's a selector present
        if(this.dismissAction != null)
        {
            //Dismiss the selector
            this.dismissAction.run();
            this.dismissAction = null;
        }

        if(this.adapter == null || this.container == null)
        {
            Logger.error(this.logTag, "Request to set selected position while view was destroyed");
            return false;
        }

        //If the position is already selected
        if(this.selectedPosition == position)
        {
            //Don't reselect it
            return false;
        }

        //Store the position
        this.selectedPosition = position;

        //Notify our value changed listeners
        this.notifyValueChanged(ComponentEvents.SELECTED_INDEX, position);
        // Listeners hear about the new index before the new header exists. Resolving SELECTED_ITEM
        // reads the item Component from the adapter, so it is already correct at this point.
        this.notifyValueChanged(ComponentEvents.SELECTED_ITEM);

        //Load the selected Item
        final Context context = this.container.getContext();
        // Removing all views here also removes the loading spinner added by populateView.
        if(this.selectedComponent != null)
        {
            //Notify it that we are no longer its parent
            this.selectedComponent.destroy(context);
            this.selectedComponent = null;
        }
        //Clear our view
        this.container.removeAllViews();

        //Get the Bindable for the selected Item
        Component itemComponent = this.adapter.getComponentAt(position);

        // An index beyond the list gives a null Component from getComponentAt, so there is no
        // Bindable and the else branch logs the range error.
        Bindable selectedBindable = itemComponent != null ? itemComponent.getBindable() : null;
        if(selectedBindable != null)
        {
            try
            {
                //Acquire the draw lock
                this.drawLock.acquire();

                //Generate and draw our new Component
                HandlerHelper.runInBackground(new Runnable()
                {
                    @WorkerThread
                    @Override
                    public void run()
                    {
                        final Component component;
                        try
                        {
                            // The header is a separate Component built with selectedRenderer from
                            // the item's Bindable. It carries DropdownSelectAction(0), so
                            // selecting it opens the selector.
                            component = selectedRenderer.createComponent(Dropdown.this, selectedBindable);
                            component.addAction(ListenerType.SELECT, new DropdownSelectAction(0));
                        }
                        catch(InvalidConfigurationException | RuntimeException e)
                        {
                            Logger.error(logTag, "Failed to generated component for selection request: " + e);

                            //Release the draw lock
                            drawLock.release();
                            return;
                        }

                        //Release the draw lock
                        drawLock.release();

                        //Draw it on the main thread
                        HandlerHelper.runOnUiThread(new Runnable()
                        {
                            @UiThread
                            @Override
                            public void run()
                            {
                                //If the view is still present, we're still attached and the selected position hasn't changed
                                if(container != null && Dropdown.this.isAttached() && selectedPosition == position)
                                {
                                    //Store the reference to the Selected Component
                                    selectedComponent = component;

                                    //Notify that our children changed
                                    notifyChildrenChanged();

                                    //Retrieve its preferred size
                                    ComponentSize componentSize = component.getSize();

                                    //Create and add its display view to the Dropdown
                                    View componentContent = component.createView(context, new FrameLayout.LayoutParams(componentSize.getWidth(context), componentSize.getHeight(context)));
                                    container.addView(componentContent);
                                }
                                else
                                {
                                    Logger.error(logTag, "Encountered race between selecting an item, its Component being ready, and the host Component being destroyed");
                                }
                            }
                        });
                    }
                });

                return true;
            }
            catch(InterruptedException e)
            {
                Logger.error(this.logTag, "Failed to acquire draw lock", e);
                return false;
            }
        }
        else
        {
            Logger.error(this.logTag, "Request to select item outside of available range: Requested=" + position + ", Max=" + this.adapter.getItemCount());
            return false;
        }
    }

    /**
     * Rebuilds the whole dropdown; it runs from onCreateView and after expression changes.
     * clearState runs first, so any open selector, pending load, header and old adapter are gone
     * before the new adapter is made. On an empty or null result the method only logs, and the
     * spinner stays in the container.
     */
    @UiThread
    private void populateView(@NonNull final Context context)
    {
        //Clear any existing state
        this.clearState(context);

        //If the view was destroyed
        if(this.container == null)
        {
            Logger.error(this.logTag, "Requested a draw while the view was destroyed");
            return;
        }

        //If we are to show the spinner
        if(this.showSpinner)
        {
            //Create a progress bar to notify that we're working
            final ColorableProgressBar progressBar = new ColorableProgressBar(context);
            progressBar.setColor(ConfigManager.getInstance().getPrimaryColor(context));

            final FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressBarParams.gravity = Gravity.CENTER;

            this.container.addView(progressBar, progressBarParams);
        }

        //Create our adapter
        final ItemAdapter itemAdapter = (this.adapter = new ItemAdapter(ColorUtils.dpToPx(context, ITEM_PADDING)));

        //Get our bindables and notify of the result
        this.bindablesTask = this.bindablesGenerator.createTask(this.container.getContext(), this, getBindable(), new ValueCallback<List<Bindable>>()
        {
            @UiThread
            @Override
            public void onReceiveValue(@Nullable List<Bindable> bindables)
            {
                if(bindables == null || bindables.isEmpty())
                {
                    Logger.error(logTag, "Got null or empty response from Bindables request");
                    return;
                }

                //Generate the new Components on the logic thread
                HandlerHelper.runInBackground(new Runnable()
                {
                    @WorkerThread
                    @Override
                    public void run()
                    {
                        // Bindables whose Component fails to build are skipped, so list positions
                        // count only successful builds. Example: with 4 Bindables where the second
                        // fails, there are 3 items and the third Bindable sits at index 1.
                        final List<Component> components = new ArrayList<>(bindables.size());

                        //For each Bindable
                        for(Bindable bindable : bindables)
                        {
                            //Generate a component from it or skip it if the generation failed
                            try
                            {
                                //Create a Component for it and store it
                                Component component = itemRenderer.createComponent(Dropdown.this, bindable);
                                components.add(component);

                                //Add a select listener to it
                                component.addAction(ListenerType.SELECT, new DropdownSelectAction(1));
                            }
                            catch(InvalidConfigurationException e)
                            {
                                Logger.error(logTag, "Failed to generated Component for Dropdown", e);
                            }
                        }

                        //Load the components onto the UI
                        HandlerHelper.runOnUiThread(new Runnable()
                        {
                            @UiThread
                            @Override
                            public void run()
                            {
                                //If we are still valid
                                if(itemAdapter == adapter)
                                {
                                    //Load our items
                                    Logger.debug(logTag, "Loading " + components.size() + " assets into Dropdown");
                                    itemAdapter.setItems(components);

                                    //Select the first item
                                    if(!selectPosition(0))
                                    {
                                        //Notify that our children changed
                                        notifyChildrenChanged();
                                    }
                                }
                                //If there's a mismatch
                                else
                                {
                                    Logger.error(logTag, "Child components request completed but our adapter was replaced; ignoring result");
                                }
                            }
                        });
                    }
                });
            }
        }, new ValueCallback<Throwable>()
        {
            @UiThread
            @Override
            public void onReceiveValue(@Nullable Throwable throwable)
            {
                //Log our failure
                Logger.error(logTag, "Encountered error while resolving Bindables", throwable);
            }
        });

        //Execute the task
        HandlerHelper.runInBackground(this.bindablesTask);
    }

    /**
     * Resets every piece of active state in order: it closes the selector, cancels the load with
     * interruption, destroys the header, empties the container, releases the adapter, sets the
     * selection to -1 and notifies listeners about children. release marks the old adapter so late
     * binds are ignored, and it also destroys any Components still bound.
     */
    @UiThread
    private void clearState(@NonNull final Context context)
    {
        //If we have a selector, dismiss it
        if(this.dismissAction != null)
        {
            this.dismissAction.run();
            this.dismissAction = null;
        }

        //If we have a task to retrieve our children
        if(this.bindablesTask != null)
        {
            //Cancel the task
            this.bindablesTask.cancel(true);
            this.bindablesTask = null;
        }

        //If we have a Selected Component
        if(this.selectedComponent != null)
        {
            //Notify it that we're no longer its parent
            this.selectedComponent.destroy(context);
            this.selectedComponent = null;
        }

        //Clear our container
        if(this.container != null)
        {
            this.container.removeAllViews();
        }

        if(this.adapter != null)
        {
            this.adapter.release(context);
            this.adapter = null;
        }

        this.selectedPosition = -1;

        //Notify that our children changed
        this.notifyChildrenChanged();
    }

    /**
     * Reads the config on a worker thread. "popupStyle", when present, gives the popup background;
     * otherwise a fallback derived from this component's config is used. "selectedRenderer",
     * "itemRenderer" and "collection" configure the two renderers and the Bindable source.
     * Expressions found in all three are watched with a 500ms delay and no evaluation at start.
     * The watcher starts automatically, and changes reach onExpressionsChanged.
     */
    @WorkerThread
    public Dropdown(@NonNull JsonObject content, @NonNull ComponentContext componentContext, @Nullable Bindable bindable) throws InvalidConfigurationException
    {
        super(content, componentContext, bindable);

        this.drawLock = new Semaphore(1);

        //Load our popup background from the config if present
        final JsonObject popupStyle = JsonUtils.getJsonObject(content, "popupStyle");
        this.popupStyle = popupStyle != null ? new PopupStyle(popupStyle) : new PopupStyle(this);

        //Load whether to show the spinner
        this.showSpinner = JsonUtils.getBoolean(content, "showSpinner", true);

        //Load selected Component renderer
        JsonObject selectedRenderer = content.getAsJsonObject("selectedRenderer");
        this.selectedRenderer = new ComponentFactory(selectedRenderer);

        //Load the item Component renderer
        JsonObject itemRenderer = content.getAsJsonObject("itemRenderer");
        this.itemRenderer = new ComponentFactory(itemRenderer);

        //Load bindable generator
        JsonObject collectionGenerator = content.getAsJsonObject("collection");
        this.bindablesGenerator = new BindablesGenerator(BindableProvider.getInstance().parseCollection(collectionGenerator));

        //Compile our expressions
        String[] expressions = ArrayUtils.concat(
                ExpressionWatcher.findExpressions(selectedRenderer),
                ExpressionWatcher.findExpressions(itemRenderer));

        //Get the dynamic expressions for the Bindable
        String[] bindablesExpressions = this.bindablesGenerator.getExpressions();
        if(bindablesExpressions != null)
        {
            //Add them to the full list
            expressions = ArrayUtils.concat(expressions, bindablesExpressions);
        }

        //If there are any expressions
        if(expressions.length > 0)
        {
            //Create an expression watcher to check them
            this.expressionWatcher = new ExpressionWatcher(new ExpressionWatcher.Options.ExpressionBuilder(this).setListener(this).setExpressions(expressions).setEvaluateOnStart(false).setAutoStart(true).setNotifyOnUiThread(true).setDelay(500L).build());
        }
        else
        {
            this.expressionWatcher = null;
        }

        //Add our select listener
        this.addActionListener(new ActionListener(componentContext.getActionExecutor())
        {
            @NonNull
            private final ActionCallback<DropdownSelectAction> callback = new ActionCallback<DropdownSelectAction>()
            {
                @WorkerThread
                @Override
                public void onAction(@NonNull final ActionContext<? extends DropdownSelectAction> actionContext)
                {
                    //Get the action from the context
                    final DropdownSelectAction action = actionContext.getAction();
                    final Component component = actionContext.getComponent();
                    HandlerHelper.runOnUiThread(new Runnable()
                    {
                        @UiThread
                        @Override
                        public void run()
                        {
                            //If this was for the header
                            boolean result;
                            if(action.selectionType == 0)
                            {
                                //Show either the popup or dialog
                                result = DeviceUtils.isTelevision() ? Dropdown.this.showPopupDialog() : Dropdown.this.showPopupWindow();
                            }
                            //If this was for an item
                            else if(Dropdown.this.adapter != null)
                            {
                                //Determine the index of the Component
                                @IntRange(from = -1) int componentPosition = (component != null ? Dropdown.this.adapter.indexOfComponent(component) : -1);

                                //If we successfully found it
                                if(componentPosition >= 0)
                                {
                                    //Select the new position
                                    Logger.debug(Dropdown.this.logTag, "User has selected item at position " + componentPosition);
                                    // The result is true once the index is found, whatever
                                    // selectPosition returns. Picking the current item again still
                                    // completes with true.
                                    Dropdown.this.selectPosition(componentPosition);
                                    result = true;
                                }
                                else
                                {
                                    Logger.error(Dropdown.this.logTag, "Failed to determine position of component in adapter; cannot select item");
                                    result = false;
                                }
                            }
                            else
                            {
                                Logger.error(Dropdown.this.logTag, "Request to select item without an adapter");
                                result = false;
                            }

                            //Mark our result
                            ActionResult.complete(actionContext, result);
                        }
                    });
                }
            };

            @Nullable
            @Override
            protected <A extends Action> ActionCallback<? super A> getCallback(@NonNull A action)
            {
                return (action instanceof DropdownSelectAction) ? (ActionCallback<? super A>)(ActionCallback)(this.callback) : null;
            }
        });
    }

    /**
     * Returns SelectorConfig, which the fallback PopupStyle background relies on when it casts
     * getConfig().
     */
    @Nullable
    @Override
    protected ComponentConfig createConfig(@NonNull JsonObject json) throws InvalidConfigurationException
    {
        return new SelectorConfig(json);
    }

    /**
     * May run on any thread, so both fields are read once into locals and one consistent snapshot
     * is used. Items come first and the header last. Example: 3 items plus a header give 4 entries
     * with the header at index 3.
     */
    @AnyThread
    @NonNull
    @Override
    public List<Component> getChildren()
    {
        Component localSelected = this.selectedComponent;
        ItemAdapter localAdapter = this.adapter;
        List<Component> components = new ArrayList<>((localAdapter != null ? localAdapter.getItems().size() : 0) + (localSelected == null ? 0 : 1));
        if(localAdapter != null)
        {
            components.addAll(localAdapter.getItems());
        }

        if(localSelected != null)
        {
            components.add(localSelected);
        }
        return components;
    }

    @Override
    protected boolean isSelectable()
    {
        return true;
    }

    @UiThread
    @Override
    protected boolean isBlocking()
    {
        return false;
    }

    /**
     * The container must exist before populateView, which returns early if the container is null.
     */
    @UiThread
    @Override
    protected void onCreateView(@NonNull final Context context, @NonNull ComponentViewGroup viewGroup)
    {
        this.container = new ContentView(context);
        viewGroup.setContentView(this.container);

        this.populateView(context);
    }

    /**
     * The parent teardown runs first, then clearState, and finally the container is detached.
     * After that every later UI callback sees a null container and does nothing.
     */
    @CallSuper
    @UiThread
    @Override
    public void destroy(@NonNull Context context)
    {
        super.destroy(context);
        this.clearState(context);

        if(this.container != null)
        {
            this.container.removeAllViews();
            this.container.setOnClickListener(null);
            this.container = null;
        }
    }

    /**
     * Every change rebuilds the whole list, whichever expression changed. The selection therefore
     * returns to item 0 after the reload.
     */
    @UiThread
    @Override
    public void onExpressionsChanged(@NonNull String[] alteredExpressions, @NonNull String[] reevaluatedExpressions, @NonNull String[] invalidExpressions)
    {
        View container = this.getView();
        if(container != null)
        {
            //Repopulate the view
            this.populateView(container.getContext());
        }
        else
        {
            Logger.error(this.logTag, "Got expression changed callback after view was destroyed");
        }
    }

    /**
     * Reads "value" from the "backgroundColor" object, with grey as the default colour.
     */
    private static final class SelectorConfig extends ComponentConfig
    {
        @ColorInt
        @Nullable
        private final Integer backgroundColor;

        private SelectorConfig(@NonNull final JsonObject content) throws InvalidConfigurationException
        {
            super(content);

            JsonObject backgroundColorConfig = JsonUtils.getJsonObject(content, "backgroundColor");
            this.backgroundColor = JsonUtils.getColor(backgroundColorConfig, "value", Color.GRAY);
        }

        @ColorInt
        @Nullable
        public Integer getBackgroundColor()
        {
            return this.backgroundColor;
        }
    }

    /**
     * Holds the item Components and binds each visible one into a holder. holdersByComponent maps
     * each bound Component to its holder for fast index lookup and bulk release. visibleItems is a
     * read-only view of the same list, for getChildren on other threads. Once released is set,
     * binding does nothing.
     */
    private final class ItemAdapter extends RecyclerView.Adapter
    {
        @NonNull
        private final String logTag;

        @IntRange(from = 0)
        @Px
        private final int itemPadding;

        @NonNull
        private final Map<Component, ItemViewHolder> holdersByComponent = new HashMap<>();
        @Nullable
        private List<Component> items;
        @NonNull
        private List<Component> visibleItems = Collections.emptyList();

        private boolean released;

        /**
         * The given list is stored without copying, and visibleItems wraps that same list, so both
         * always show the same contents.
         */
        @UiThread
        private void setItems(@Nullable final List<Component> items)
        {
            this.items = items;
            this.visibleItems = (items != null ? Collections.unmodifiableList(items) : Collections.<Component>emptyList());
            this.notifyDataSetChanged();
        }

        @AnyThread
        @NonNull
        private List<Component> getItems()
        {
            return this.visibleItems;
        }

        @Nullable
        @UiThread
        private Component getComponentAt(@IntRange(from = 0) final int position)
        {
            // Returns null without items or for a position at or beyond the size. Negative
            // positions are not checked and must not be passed.
            return (this.items != null && position < this.items.size() ? this.items.get(position) : null);
        }

        /**
         * Destroys only the Components currently bound to holders and empties the map. The item
         * list stays, so rows can be bound again later.
         */
        @UiThread
        private void releaseComponents(@NonNull final Context context)
        {
            //For each Component registered
            for(Component component : this.holdersByComponent.keySet())
            {
                //Release the component
                component.destroy(context);
            }

            //Empty our index
            this.holdersByComponent.clear();
        }

        @UiThread
        private void release(@NonNull final Context context)
        {
            this.released = true;
            this.releaseComponents(context);
        }

        private ItemAdapter(@IntRange(from = 0) @Px final int itemPadding)
        {
            this.logTag = Logger.getTag(ItemAdapter.class);
            this.itemPadding = itemPadding;
        }

        /**
         * Each row gets its own padded ContentView; the Component view is added later in
         * bindComponent.
         */
        @NonNull
        @Override
        @UiThread
        public ItemViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType)
        {
            //Create a ContentView for the holder
            ContentView contentView = new ContentView(parent.getContext()).withPadding(0, this.itemPadding);

            //Create and return the ViewHolder
            return new ItemViewHolder(contentView);
        }

        @UiThread
        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, @IntRange(from = 0) final int position)
        {
            //If we are already released
            if(this.released)
            {
                Logger.error(this.logTag, "Request to bind component after adapter was destroyed");
                return;
            }

            //If we can find the component at that position
            Component component = this.getComponentAt(position);
            if(component != null)
            {
                //Check to see if we have a holder associated with that Component already
                ItemViewHolder previousHolder = this.holdersByComponent.remove(component);
                if(previousHolder != null)
                {
                    Logger.warn(this.logTag, "Component was previously bound to another holder; removing prematurely. This may cause a error later when the RecyclerView tries to recycle it");

                    //Cleanup the holder
                    previousHolder.unbindComponent();
                }

                //Bind the component to the holder
                ItemViewHolder itemViewHolder = (ItemViewHolder)holder;
                // If this holder still has a different Component, bindComponent unbinds and
                // destroys it before binding the new one.
                itemViewHolder.bindComponent(component);

                //Store the item holder
                this.holdersByComponent.put(component, itemViewHolder);
            }
            else
            {
                Logger.error(this.logTag, "Failed to find component to bind at position " + position);
            }
        }

        /**
         * Unbinding destroys the row's Component and drops its map entry, so the map only ever
         * holds bound Components.
         */
        @Override
        @UiThread
        public void onViewRecycled(@NonNull final RecyclerView.ViewHolder holder)
        {
            //Unbind the component from the holder
            Component component = ((ItemViewHolder)holder).unbindComponent();

            //If we found an associated Component
            if(component != null)
            {
                //Remove the holder
                this.holdersByComponent.remove(component);
            }
            else
            {
                Logger.error(this.logTag, "Failed to find unbind component from holder at position " + holder.getAdapterPosition());
            }
        }

        @UiThread
        @IntRange(from = 0)
        @Override
        public int getItemCount()
        {
            return (this.items != null ? this.items.size() : 0);
        }

        /**
         * Uses the bound holder's adapter position when one exists; this can be NO_POSITION (-1)
         * during a layout change. Otherwise it falls back to an identity scan. Example: with items
         * [a, b, c] and c not bound, the scan returns 2, and an unknown Component returns -1.
         */
        @UiThread
        @IntRange(from = -1)
        private int indexOfComponent(@NonNull final Component targetComponent)
        {
            //Try to find the holder with that Component
            ItemViewHolder holder = this.holdersByComponent.get(targetComponent);
            if(holder != null)
            {
                //Return its position
                return holder.getAdapterPosition();
            }
            //Fallback to iterating through our items
            else
            {
                int index = 0;
                if(this.items != null)
                {
                    for(Component component : this.items)
                    {
                        if(component == targetComponent)
                        {
                            //Return the index
                            return index;
                        }
                        index++;
                    }
                }

                //If we got here we never found the item
                return -1;
            }
        }

        /**
         * Runs when a list stops using this adapter and destroys whatever Components are still
         * bound.
         */
        @Override
        @UiThread
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView)
        {
            this.releaseComponents(recyclerView.getContext());
        }
    }

    /**
     * Shows one Component at a time inside its ContentView and remembers the click listener it
     * added, so the listener can be removed on unbind.
     */
    private final class ItemViewHolder extends RecyclerView.ViewHolder
    {
        @NonNull
        private final String logTag;
        @NonNull
        private final ContentView itemContainer;

        @Nullable
        private Component boundComponent;
        @Nullable
        private View.OnClickListener clickListener;

        private ItemViewHolder(@NonNull final ContentView contentView)
        {
            super(contentView);
            this.logTag = Logger.getTag(ItemViewHolder.class);

            this.itemContainer = (ContentView)this.itemView;
            this.itemContainer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Binding the same Component twice is ignored. Binding a different one first unbinds, and
         * so destroys, the previous one. A click selects the holder's current adapter position, or
         * logs when the position is NO_POSITION. Negative sizes are passed straight into the
         * layout params but clamped to 0 for the content size; a width of -1 gives a content width
         * of 0.
         */
        @UiThread
        private void bindComponent(@NonNull final Component component)
        {
            //If there's already a Component bound
            if(this.boundComponent == component)
            {
                //Ignore it
                Logger.warn(this.logTag, "Request to bind the same Component more than once; ignoring");
                return;
            }
            else if(this.boundComponent != null)
            {
                Logger.error(this.logTag, "Call to bind without call to unbind");

                //Unbind the Component
                this.unbindComponent();
            }

            //Store the Component
            this.boundComponent = component;

            //Create and add a click listener
            this.clickListener = new View.OnClickListener()
            {
                @UiThread
                @Override
                public void onClick(@NonNull final View view)
                {
                    //Determine the view position
                    int viewIndex = getAdapterPosition();
                    if(viewIndex != RecyclerView.NO_POSITION)
                    {
                        //Select that position
                        selectPosition(viewIndex);
                    }
                    else
                    {
                        Logger.warn(logTag, "User selected an item but we couldn't determine its position in the adapter: " + viewIndex);
                    }
                }
            };
            component.addOnClickListener(this.clickListener);

            //Add the component's view to our container
            Context context = this.itemContainer.getContext();
            ComponentSize componentSize = component.getSize();
            int width = componentSize.getWidth(context);
            int height = componentSize.getHeight(context);
            this.itemContainer.addView(this.boundComponent.createView(context, new FrameLayout.LayoutParams(width, height)));
            this.itemContainer.setContentSize(Math.max(width, 0), Math.max(height, 0));
        }

        /**
         * Returns null and logs when nothing is bound. Otherwise it destroys the Component,
         * removes the click listener, empties the container and returns the Component so the
         * adapter can drop its map entry.
         */
        @Nullable
        @UiThread
        private Component unbindComponent()
        {
            //If there's no Component bound
            Component component = this.boundComponent;
            if(component == null)
            {
                Logger.error(this.logTag, "Call to unbind without call to bind");
                return null;
            }
            this.boundComponent = null;

            //Notify it that it's being detached from us
            component.destroy(this.itemContainer.getContext());

            //Remove the listener
            if(this.clickListener != null)
            {
                component.removeOnClickListener(this.clickListener);
                this.clickListener = null;
            }

            //Clear ourself of the view
            this.itemContainer.removeAllViews();

            //Return the removed Component
            return component;
        }
    }

    /**
     * Holds the background shared by the popup and the dialog.
     */
    private static final class PopupStyle
    {
        @Nullable
        private final Background background;

        /**
         * Built from the "popupStyle" object and reads its "popupBackgroundColor" entry.
         */
        private PopupStyle(@NonNull final JsonObject backgroundColorConfig) throws InvalidConfigurationException
        {
            this.background = BackgroundFactory.create(
                    JsonUtils.getJsonObject(backgroundColorConfig, "popupBackgroundColor"));
        }

        /**
         * The fallback colour is worked out again on each call. The config's background colour
         * wins when present. If it is missing, the primary colour for the owner's view is used, or
         * transparent when there is no view. A transparent result keeps the dialog dim, because
         * shouldClearClipDim stays false.
         */
        private PopupStyle(@NonNull final Dropdown owner)
        {
            this.background = new Background()
            {
                @NonNull
                private final Dropdown host = owner;

                @NonNull
                @Override
                public Drawable getDrawable()
                {
                    return new ColorDrawable(this.getColor());
                }

                @ColorInt
                @Override
                public int getColor()
                {
                    SelectorConfig selectorConfig = (SelectorConfig)this.host.getConfig();
                    Integer backgroundColor = (selectorConfig != null ? selectorConfig.getBackgroundColor() : null);

                    if(backgroundColor != null)
                    {
                        return backgroundColor;
                    }
                    else
                    {
                        View ownerView = this.host.getView();
                        return (ownerView != null ? ConfigManager.getInstance().getPrimaryColor(ownerView.getContext()) : Color.TRANSPARENT);
                    }
                }
            };
        }

        @AnyThread
        @Nullable
        private Background getBackground()
        {
            return this.background;
        }
    }

    /**
     * Marks a selection as coming from the header or from a list item, and can be stored in a
     * Parcel.
     */
    private static final class DropdownSelectAction extends Action
    {
        //Creator to restore the action from a Parcel
        @NonNull
        public static final Parcelable.Creator<DropdownSelectAction> CREATOR = new Parcelable.Creator<DropdownSelectAction>()
        {
            @NonNull
            @Override
            public DropdownSelectAction createFromParcel(@NonNull final Parcel in)
            {
                return new DropdownSelectAction(in);
            }

            @NonNull
            @Override
            public DropdownSelectAction[] newArray(@IntRange(from = 0) final int size)
            {
                return new DropdownSelectAction[size];
            }
        };

        //0 for the selected item, 1 for an item in the list
        private final int selectionType;

        private DropdownSelectAction(final int selectionType)
        {
            // No child actions and a fixed name are passed; only selectionType separates the two
            // uses.
            super("DropdownSelectAction", (Action[]) null, null);

            this.selectionType = selectionType;
        }

        @SuppressWarnings("WeakerAccess")
        private DropdownSelectAction(@NonNull final Parcel in)
        {
            super(in);
            this.selectionType = in.readInt();
        }

        @CallSuper
        @Override
        public void writeToParcel(@NonNull final Parcel out, final int flags)
        {
            // The parent fields are written first and selectionType last, the same order the
            // Parcel constructor reads them back.
            super.writeToParcel(out, flags);
            out.writeInt(this.selectionType);
        }
    }
}
