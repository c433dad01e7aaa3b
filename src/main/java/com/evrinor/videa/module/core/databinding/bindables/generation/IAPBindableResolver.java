/*
 * Builds a page of in-app purchase bindables from another resolver. The configured collection
 * resolver runs first, and resolvePage blocks its worker thread until that result arrives. It then
 * turns each nested bindable into an IAPBindable, using a sku taken either from a binding path or
 * from the asset itself. Items without a usable sku are dropped and logged. Dependencies and
 * parcelling combine this resolver's state with that of the nested collection.
 */
package com.evrinor.videa.module.core.databinding.bindables.generation;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.CallSuper;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.ArrayUtils;
import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.async.FutureCallbacks;
import com.evrinor.commonutilities.async.HandlerHelper;
import com.evrinor.commonutilities.holders.ResultHolder;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.databinding.DataBinder;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.delegation.BindableProvider;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.evrinor.videa.module.core.expressions.ExpressionWatcher;
import com.evrinor.videa.module.core.iap.IAPBindable;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * A {@link BindableResolver} implementation that resolves a nested collection and converts each
 * of its {@link Bindable}s into an {@link IAPBindable}.
 */
public final class IAPBindableResolver extends BaseBindableResolver
{
    @NonNull
    public static final Creator<IAPBindableResolver> CREATOR = new Creator<IAPBindableResolver>()
    {
        @Override
        @NonNull
        public IAPBindableResolver createFromParcel(@NonNull final Parcel source) { return IAPBindableResolver.fromParcel(source); }

        @Override
        @NonNull
        public IAPBindableResolver[] newArray(@IntRange(from = 0) final int size) { return IAPBindableResolver.arrayOf(size); }
    };

    /**
     * Resolver built from the JSON collection object; its page supplies the items to convert, and
     * its dependencies are merged into this resolver's.
     */
    @NonNull private final BindableResolver collection;
    /**
     * Optional binding path read against each nested bindable to get its sku; when null or empty,
     * the asset's own sku is used.
     */
    @Nullable private final String skuPath;

    /**
     * Creates a {@link IAPBindableResolver} using the properties provided.
     *
     * @param jsonObject
     *      The {@link JsonObject} that encapsulates this bindable resolver configuration.
     * @param tag
     *      An optional {@link BindableFilter} passed on to the base resolver.
     * @param filter
     *      An optional {@link BindableFilter} passed on to the base resolver.
     */
    public IAPBindableResolver(@NonNull final JsonObject jsonObject, @Nullable final BindableFilter tag, @Nullable final BindableFilter filter) throws InvalidConfigurationException
    {
        // No try block here: exceptions from building the collection or reading skuPath leave the
        // constructor unwrapped.
        super(tag, filter, ExpressionWatcher.getDependencies(jsonObject));

        this.collection = BindableProvider.getInstance().createBindableResolver(jsonObject.getAsJsonObject("collection"));
        this.skuPath = JsonUtils.optString(jsonObject, "skuPath");
    }

    /** {@inheritDoc} **/
    @NonNull
    @Override
    public String[] getDependencies()
    {
        // Merging in the collection's dependencies means the paths the nested resolver needs are
        // reported from here as well.
        return ArrayUtils.concat(super.getDependencies(), this.collection.getDependencies());
    }

    /** {@inheritDoc} **/
    @Override
    public final boolean isNested()
    {
        // Always nested, whatever the collection reports.
        return true;
    }

    /** {@inheritDoc} **/
    @Nullable
    @WorkerThread
    @Override
    protected BindableResolver.Result resolvePage(@NonNull final Context context, @Nullable final Component action, @Nullable final Bindable previousPage, @Nullable final List<ResolverCallback> callbacks) throws InterruptedException
    {
        //we need to load the bindables from the collection, then convert them to IAPBindables.
        final CountDownLatch latch = new CountDownLatch(1);
        // These holders carry the outcome from the callback thread back to this one; the latch
        // makes their writes visible before the reads below.
        final ResultHolder<BindableResolver.Result> result = new ResultHolder<>();
        final ResultHolder.ExceptionHolder<RuntimeException> exceptionHolder = new ResultHolder.ExceptionHolder<>();

        // Starts the collection's resolution as a task; the callback may run on any thread.
        HandlerHelper.executeTask(this.collection.resolveResult(context, action, previousPage, new FutureCallbacks.Callback<BindableResolver.Result>()
        {
            @AnyThread
            @Override
            public final void onComplete(@NonNull final Future<BindableResolver.Result> future)
            {
                try
                {
                    result.set(future.get());
                }
                catch(final InterruptedException | CancellationException e)
                {
                    // Interruption or cancellation of the nested task is stored as it is.
                    exceptionHolder.set(e);
                }
                catch(final ExecutionException e)
                {
                    final Throwable cause = e.getCause();

                    // An ExecutionException whose cause is not an Exception, such as an Error, is
                    // replaced by a new Exception around that cause; otherwise the
                    // ExecutionException itself is stored.
                    exceptionHolder.set(cause != null && !(cause instanceof Exception) ? new Exception(cause) : e);
                }
                finally
                {
                    // Placed in finally so the waiting thread is always released, even when
                    // getting the result fails.
                    latch.countDown();
                }
            }
        }));

        // Blocks until the callback counts down; an interrupt here makes resolvePage throw
        // InterruptedException.
        latch.await();

        // Any failure captured in the callback is raised here, before the result is used.
        exceptionHolder.throwIfSet();

        final BindableResolver.Result fetched = result.get();
        // Only the bindables of the nested result are read.
        final List<Bindable> bindables = fetched != null ? fetched.getBindables() : null;

        // A null result, or a result with null bindables, is treated as an error; an empty list is
        // not, and yields an empty page.
        if(bindables == null)
        {
            throw new NullPointerException("No nested bindables fetched from the provided collection: " + this.collection);
        }
        else
        {
            final List<Bindable> resolved = new ArrayList<>(bindables.size());
            // True when skuPath is null or empty, which selects the asset's own sku instead of
            // binding.
            final boolean useSkuBinding = TextUtils.isEmpty(this.skuPath);

            for(final Bindable b : bindables)
            {
                final String sku;

                if(useSkuBinding)
                {
                    sku = IAPBindable.skuFromAsset(b);
                }
                else
                {
                    // Binds skuPath with the nested bindable as the data holder.
                    final String temp = new DataBinder.DataBinderBuilder()
                            .withBindableHolder(b)
                            .build()
                            .bind(this.skuPath);

                    // An empty binding falls back to the asset's own sku, so a wrong path produces
                    // a debug log instead of a failure.
                    if(TextUtils.isEmpty(temp))
                    {
                        Logger.d(this.logTag, "Could not resolve binding path in nested bindable for sku binding: " + this.skuPath);
                        sku = IAPBindable.skuFromAsset(b);
                    }
                    else
                    {
                        sku = temp;
                    }
                }

                // Items whose sku is still empty are skipped, so the page can hold fewer items
                // than the collection returned.
                if(!TextUtils.isEmpty(sku))
                {
                    final Bindable iapBindable = IAPBindable.createBinding(sku, b);

                    // createBinding may return something other than an IAPBindable; such results
                    // are logged and left out.
                    if(iapBindable instanceof IAPBindable)
                    {
                        resolved.add(iapBindable);
                    }
                    else
                    {
                        Logger.d(this.logTag, "Could not resolve IAPBindable for sku: " + sku);
                    }
                }
                else
                {
                    Logger.d(this.logTag, "Could not resolve sku for IAPBindable in nested bindable: " + b);
                }
            }

            // Wraps the converted list with the caller's action, previous page and callbacks.
            return new ResolvedBindables(resolved, action, previousPage, callbacks);
        }
    }

    /** {@inheritDoc} **/
    @CallSuper
    @Override
    public final void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        super.writeToParcel(dest, flags);

        // The nested resolver is parcelled whole, after the base data and before skuPath.
        dest.writeParcelable(this.collection, flags);
        dest.writeString(this.skuPath);
    }

    /** {@inheritDoc} **/
    @Override
    public final int describeContents()
    {
        return 0;
    }

    /**
     * Constructor method for {@link Creator}.
     *
     * @param parcel {@link Parcel}.
     */
    private IAPBindableResolver(@NonNull final Parcel parcel)
    {
        super(parcel);

        // Uses the interface's class loader to restore the nested resolver; the read order matches
        // writeToParcel.
        this.collection = parcel.readParcelable(BindableResolver.class.getClassLoader());
        this.skuPath = parcel.readString();
    }

    /**
     * From parcel.
     *
     * @param parcel {@link Parcel}.
     *
     * @return {@link IAPBindableResolver}.
     */
    @NonNull
    private static IAPBindableResolver fromParcel(@NonNull final Parcel parcel) { return new IAPBindableResolver(parcel); }

    /**
     * Array of.
     *
     * @param size Size of array.
     *
     * @return Array.
     */
    @NonNull
    private static IAPBindableResolver[] arrayOf(@IntRange(from = 0) final int size) { return new IAPBindableResolver[size]; }
}
