/*
 * Base bindable resolver that keeps an ordered list of filters and a set of dependency field
 * names, both written to and restored from a Parcel. resolveResult wraps a subclass's resolvePage
 * in a CallbackFutureTask and refuses to run it on the UI thread. resolve builds on resolveResult,
 * running page tasks one after another until a page returns at least one bindable, then returning
 * its first item. filter runs every filter in order over a LinkedList of results. Static helpers
 * parse optional "filter" and "range" JSON objects.
 */
package com.evrinor.videa.module.core.databinding.bindables.generation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.async.HandlerHelper;
import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.async.CallbackFutureTask;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Abstract {@link BindableResolver} base implementation that accepts optional filters for pruning
 *  generated content.
 */
public abstract class BaseBindableResolver implements BindableResolver, ResolverCallback
{
    // Local Variables

    @NonNull
    protected final String logTag = Logger.getTag(this);
    /**
     * Filters in application order; only non-null filters are stored, so the list may be empty.
     */
    @NonNull
    private final LinkedList<BindableFilter> filters = new LinkedList<>();
    /**
     * Returned as is by getDependencies, and written to the parcel after the filters.
     */
    @NonNull
    private final String[] fieldNames;
    /**
     * Always a singleton list holding this resolver, passed to every resolvePage call so
     * subclasses can report page content back through the ResolverCallback methods.
     */
    @Nullable private final List<ResolverCallback> listeners;

    // Protected Constructors

    /**
     * Constructs a new resolver that will filter out its resulting list based on the specified
     *  filter(s).
     * @param defaultFilter optional filter
     * @param explicitFilter optional filter
     * @param implicitFilterFirst if {@code true} {@code explicitFilter} will be applied FIRST;
     *                            otherwise it will be applied LAST
     * @param fieldNames array of field names returned as dependencies
     */
    @WorkerThread
    protected BaseBindableResolver(
            @Nullable final BindableFilter defaultFilter,
            @Nullable final BindableFilter explicitFilter,
            final boolean implicitFilterFirst,
            @NonNull final String[] fieldNames
    )
    {
        super();

        // Only non-null filters are added to our list
        if(defaultFilter != null)
        {
            // The default filter goes in first, so by default it runs before the explicit one.
            this.filters.add(defaultFilter);
        }
        if(explicitFilter != null)
        {
            if(implicitFilterFirst)
            {
                // Despite the parameter's name, true puts explicitFilter ahead of defaultFilter:
                // default D and explicit E give [E, D] for true and [D, E] for false.
                this.filters.addFirst(explicitFilter);
            }
            else
            {
                this.filters.add(explicitFilter);
            }
        }

        this.fieldNames = fieldNames;
        this.listeners = Collections.singletonList((ResolverCallback)this);
    }

    /**
     * Constructs a new resolver that will filter out its resulting list based on the specified
     *  filters, applied in the given order.
     * @param firstFilter optional filter to application
     * @param secondFilter optional filter to application
     * @param fieldNames array of field names returned as dependencies
     * @see #BaseBindableResolver(BindableFilter, BindableFilter, boolean, String[])
     */
    @WorkerThread
    protected BaseBindableResolver(
            @Nullable final BindableFilter firstFilter,
            @Nullable final BindableFilter secondFilter,
            @NonNull final String[] fieldNames
    )
    {
        // Passing false keeps the order [firstFilter, secondFilter], skipping whichever is null.
        this(firstFilter, secondFilter, false, fieldNames);
    }

    // Parcel Constructor

    /**
     * Creates a new BindableResolver based on information parsed from the specified {@link Parcel}.
     * @param in parcel to parse data from
     */
    @SuppressWarnings("unchecked")
    protected BaseBindableResolver(@NonNull final Parcel in)
    {
        // Reads the filters and then the field names, in the same order writeToParcel writes them;
        // the two must stay in step.
        in.readList(this.filters, BindableFilter.class.getClassLoader());
        this.fieldNames = in.createStringArray();
        this.listeners = Collections.singletonList((ResolverCallback)this);
    }

    // Public Methods

    @Override
    @NonNull
    @WorkerThread
    public final List<Bindable> filter(
            @NonNull final List<Bindable> source,
            @Nullable final Component component,
            @Nullable final Bindable parentBindable
    )
    {
        // If we do not have any filters we can skip filtering
        if(source.isEmpty() || this.filters.isEmpty())
        {
            // The same list instance is returned unchanged when there is nothing to filter.
            return source;
        }

        // We want to put the source list into a LinkedList if it is not already one
        final LinkedList<Bindable> filteringList = (source instanceof LinkedList) ?
                (LinkedList<Bindable>)source :
                new LinkedList<>(source);

        // Apply all filters in the listed order
        for(final BindableFilter filter : this.filters)
        {
            // Each filter removes entries in place, so later filters only see what earlier ones
            // kept.
            filter.apply(component, parentBindable, filteringList);
        }

        // Return the filtered list
        return filteringList;
    }

    @CallSuper
    @CheckResult
    @Override
    @NonNull
    public String[] getDependencies()
    {
        // Returns the internal array itself, so callers that modify it change this resolver's
        // dependencies.
        return this.fieldNames;
    }

    // BindableResolver Methods

    @AnyThread
    @NonNull
    @Override
    public FutureTask<Bindable> resolve(
            @NonNull final Context context,
            @Nullable final Component component,
            @Nullable final Bindable parentBindable,
            @Nullable final CallbackFutureTask.Callback<Bindable> callback
    )
    {
        // The returned task only does work when it is run; the callback, if given, is attached to
        // this outer task.
        return new CallbackFutureTask<>(new Callable<Bindable>()
        {
            @Override
            @AnyThread
            @Nullable
            public Bindable call() throws InterruptedException, ExecutionException
            {
                return loadFirst();
            }

            @AnyThread
            @Nullable
            private Bindable loadFirst() throws InterruptedException, ExecutionException
            {
                // Start loading the first page
                FutureTask<Result> nextPageTask = resolveResult(context, component, parentBindable, null);

                int loadedPages = 0;

                // While the next page is not null continue to load the next batch of pages with
                //  the caveat that if we have found a single non-null item we do NOT load
                //  subsequent pages
                while(nextPageTask != null)
                {
                    // Load the next page
                    nextPageTask.run();

                    // Retrieve next page
                    final Result result = nextPageTask.get();

                    // Retrieve a reference to the current page data
                    final List<Bindable> loadedBindables = (result != null) ?
                            result.getBindables() :
                            null;

                    // If we found a result return it
                    if((loadedBindables != null) && (loadedBindables.size() > 0))
                    {
                        // Pages stop at the first non-empty one: if page 0 is empty and page 1
                        // holds [A, B], the loop logs page 0, increments loadedPages to 1 and
                        // returns A without fetching later pages.
                        return loadedBindables.get(0);
                    }

                    // Since we have not found something yet we should load the next page task
                    //  (if one exists)
                    nextPageTask = (result != null) ?
                            result.getNext() :
                            null;

                    if(nextPageTask != null)
                    {
                        Logger.d(logTag, "Did not find an asset on fetched page (" + loadedPages +
                                "); checking next page...");
                    }

                    ++loadedPages;
                }

                // No asset was found on any page so just return null
                return null;
            }
        }, callback);
    }

    @AnyThread
    @NonNull
    @Override
    public final FutureTask<Result> resolveResult(
            @NonNull final Context context,
            @Nullable final Component component,
            @Nullable final Bindable parentBindable,
            @Nullable final CallbackFutureTask.Callback<Result> callback
    )
    {
        return new CallbackFutureTask<>(new Callable<Result>()
        {
            @SuppressLint("WrongThread")
            @Override
            @AnyThread
            @Nullable
            public Result call() throws InterruptedException, ExecutionException
            {
                return loadPages();
            }

            @SuppressLint("WrongThread")
            @AnyThread
            @Nullable
            private Result loadPages() throws InterruptedException, ExecutionException
            {
                // The check is made when the callable runs, not when the task is created, so the
                // task can be built on any thread but must run on a worker.
                if(HandlerHelper.isOnUiThread())
                {
                    throw new ExecutionException(
                            new IllegalThreadStateException("Cannot process resulting list on the UIThread")
                    );
                }

                // Since we have ensured that we are not on the UIThread we can safely resolve the
                //  bindable on this thread (note that while this bindable may be null this is
                //  okay)
                return resolvePage(context, component, parentBindable, listeners);
            }
        }, callback);
    }

    // Static Methods

    /**
     * Parses the specified {@link JsonObject} to a {@link BindableFilter}.
     * @param bindableResolverDefinition JSON declaration of a resolver definition
     * @return parsed filter; may return {@code null} if it does not define a filter
     * @throws InvalidConfigurationException if the definition is invalid
     */
    @AnyThread
    @Nullable
    public static BindableFilter parseFilter(@NonNull final JsonObject bindableResolverDefinition)
            throws InvalidConfigurationException
    {
        // Parse the filter if we have one defined
        @Nullable final JsonObject filterDefinition = JsonUtils.getJsonObject(
                bindableResolverDefinition,
                "filter"
        );
        // A definition without a "filter" object yields null; a present one that matches no
        // strategy makes BindableFilterImpl throw InvalidConfigurationException.
        return (filterDefinition != null) ?
                new BindableFilterImpl(filterDefinition) :
                null;
    }

    /**
     * Parses the specified {@link JsonObject} to a {@link BindableResolverRange}, if one is
     *  defined.
     * @param jsonObject JSON declaration of a range
     * @return parsed range; may be {@code null} if no range is defined
     * @throws InvalidConfigurationException if the range definition is invalid
     */
    @AnyThread
    @Nullable
    public static BindableResolverRange parseRange(@NonNull final JsonObject jsonObject)
            throws InvalidConfigurationException
    {
        // Parse the range if we have one defined
        @Nullable final JsonObject rangeDefinition = JsonUtils.getJsonObject(jsonObject, "range");
        // A definition without a "range" object yields null; otherwise parsing is left to the
        // BindableResolverRange constructor.
        return (rangeDefinition != null) ? new BindableResolverRange(rangeDefinition) : null;
    }

    // Protected Methods

    /**
     * Resolves a page of content. This method is invoked from {@link #resolveResult} off the
     *  UIThread.
     * @param context Android {@link Context}, which may be required for some resolvers
     * @param component {@link Component} that requested this {@link BindableResolver} to resolve
     * @param bindable Parent {@link Bindable} that may be used to establish binding context
     * @param listeners list of listeners to invoke for page content; may be {@code null}
     * @return resolved page result; may be {@code null}
     * @throws InterruptedException to indicate that resolution was interrupted
     * @see #filter(List, Component, Bindable)
     */
    @WorkerThread
    @Nullable
    protected abstract Result resolvePage(
            @NonNull final Context context,
            @Nullable final Component component,
            @Nullable final Bindable bindable,
            @Nullable final List<ResolverCallback> listeners
    ) throws InterruptedException;

    // Parcelable

    @CallSuper
    @Override
    public void writeToParcel(@NonNull final Parcel out, final int flags)
    {
        // Filters are written before the field names to match the reading order in the Parcel
        // constructor.
        out.writeList(this.filters);
        out.writeStringArray(this.fieldNames);
    }
}
