package com.evrinor.videa.module.core.databinding.bindables.generation;

import android.content.Context;
import android.os.Parcelable;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinor.commonutilities.async.FutureCallbacks;
import com.evrinor.videa.module.core.components.Component;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;

import java.util.List;
import java.util.concurrent.FutureTask;

/**
 * A {@link Parcelable} implementation that can be used to assemble a page of {@link Bindable}s to
 * populate an interface. May optionally be used in a chain of other {@link BindableResolver}s by
 * providing the next query through {@link Result#getNext()} in the {@link Result} object
 * returned from the previous {@link BindableResolver} in the chain.
 */
public interface BindableResolver extends Parcelable
{
    /** Result holding the resolved bindables and potential next query. **/
    interface Result
    {
        /**
         * Gets the list of bindables that were resolved by this {@link BindableResolver}.
         *
         * @return
         *      A {@link List} of {@link Bindable}s. May be {@code null}.
         */
        @AnyThread
        @Nullable
        List<Bindable> getBindables();

        /**
         * The next set of bindables to load, if applicable. May be {@code null}.
         * @return
         *      The next set of {@link Bindable}s to load. May be {@code null}.
         */
        @AnyThread
        @Nullable
        FutureTask<Result> getNext();
    }

    /**
     * Indicates if the results from this {@link BindableResolver} are nested.
     * @return
     *      {@code true} if the results from this {@link BindableResolver} should provide page(s)
     *      of items to be nested.
     */
    boolean isNested();

    /**
     * Gets an array of data binding paths depended upon by this {@link BindableResolver}.
     *
     * @return
     *      The array; may be {@code null} if no data binding paths are depended upon.
     */
    @AnyThread
    @Nullable
    String[] getDependencies();

    /**
     * Resolves the {@link Bindable}s provided from this {@link BindableResolver}.
     *
     * @param context
     *      The {@link Context} in which this action is occurring.
     * @param action
     *      The {@link Component} to which the result will be applied.
     * @param previousPage
     *      The {@link Bindable} for which the result may be needed.
     * @param callback
     *      A callback to trigger when the resolution completes. May be {@code null} if the
     *      resolution result is not required.
     *
     * @return
     *      The {@link FutureTask} representing the task.
     */
    @AnyThread
    @NonNull
    FutureTask<Bindable> resolve(@NonNull final Context context, @Nullable Component action, @Nullable final Bindable previousPage, @Nullable final FutureCallbacks.Callback<Bindable> callback);

    /**
     * Resolves the result from this {@link BindableResolver}.
     *
     * @param context
     *      The {@link Context} in which this action is occurring.
     * @param action
     *      The {@link Component} to which the result will be applied.
     * @param previousPage
     *      The {@link Bindable} for which the result may be needed.
     * @param callback
     *      A callback to trigger when the resolution completes. May be {@code null} if the
     *      resolution result is not required.
     *
     * @return
     *      The {@link FutureTask} representing the task. This will provide access to the requested
     *      results upon completion.
     */
    @AnyThread
    @NonNull
    FutureTask<Result> resolveResult(@NonNull final Context context,
            @Nullable Component action,
            @Nullable final Bindable previousPage,
            @Nullable final FutureCallbacks.Callback<Result> callback);
}
