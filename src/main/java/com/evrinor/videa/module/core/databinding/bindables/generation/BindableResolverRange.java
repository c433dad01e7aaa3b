/*
 * Trims a list of bindables in place to an inclusive index window set by the JSON fields
 * beginIndex and endIndex. The constructor turns that pair into a start and a count, rejects a
 * negative start or an end before the start, and wraps runtime parsing failures as
 * InvalidConfigurationException. apply drops items from the front up to the start, then from the
 * back until at most count remain. Only the start and the count are parcelled, in that order.
 */
package com.evrinor.videa.module.core.databinding.bindables.generation;

import android.os.Parcel;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.videa.module.core.components.ComponentContext;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;
import com.evrinor.videa.module.core.exceptions.InvalidConfigurationException;
import com.google.gson.JsonObject;

import java.util.LinkedList;

/**
 * A {@link BindableFilter} implementation that filters the {@link Bindable} results from a
 * {@link BindableResolver} to those within a configured range of {@link Bindable}s (inclusive).
 */
public final class BindableResolverRange implements BindableFilter
{
    @NonNull
    public static final Creator<BindableResolverRange> CREATOR = new Creator<BindableResolverRange>()
    {
        @Override
        @NonNull
        public BindableResolverRange createFromParcel(@NonNull final Parcel source) { return fromParcel(source); }

        @Override
        @NonNull
        public BindableResolverRange[] newArray(@IntRange(from = 0) final int size) { return arrayOf(size); }
    };

    /**
     * Zero-based position of the first item kept; defaults to 0 when beginIndex is absent.
     */
    @IntRange(from = 0) private final int beginIndex;
    /**
     * Number of items to keep, endIndex - beginIndex + 1; for beginIndex 2 and endIndex 5 it is 4.
     */
    @IntRange(from = 0) private final int count;

    /**
     * Creates a new {@link BindableResolverRange} from the provided {@link JsonObject}.
     *
     * @param jsonObject
     *  The {@link JsonObject} that encapsulates this data object configuration.
     *
     * @throws InvalidConfigurationException
     *      if the provided object is invalid.
     */
    public BindableResolverRange(@NonNull final JsonObject jsonObject) throws InvalidConfigurationException
    {
        super();

        // Any RuntimeException from reading the JSON, such as a non-numeric value, is rethrown
        // below as InvalidConfigurationException.
        try
        {
            this.beginIndex = JsonUtils.getInt(jsonObject, "beginIndex", 0);

            if(this.beginIndex < 0)
            {
                throw new InvalidConfigurationException("beginIndex must be greater than or equal to 0");
            }

            //noinspection MagicNumber
            this.count = JsonUtils.getInt(jsonObject, "endIndex", Integer.MAX_VALUE - 1) - this.beginIndex + 1;

            // The endIndex default of Integer.MAX_VALUE - 1 makes count exactly Integer.MAX_VALUE
            // when beginIndex is 0, which acts as no upper limit and does not overflow. With
            // endIndex 1 and beginIndex 3, count is -1 and is rejected here.
            if(this.count <= 0)
            {
                throw new InvalidConfigurationException("endIndex must be greater than or equal to beginIndex");
            }
        }
        catch(RuntimeException e)
        {
            //nesting exceptions.
            throw new InvalidConfigurationException(e);
        }
    }

    /**
     * Retrieves the {@code 0}-based beginning index of {@link Bindable}s from the results loaded
     * by the {@link BindableResolver}.
     *
     * @return
     *      The beginning index.
     */
    @IntRange(from = 0)
    @SuppressWarnings("WeakerAccess")
    public final int getBeginIndex() { return this.beginIndex; }

    /**
     * Retrieves the number of total results to include in the resulting {@link BindableResolver}
     * result, starting from the {@link #getBeginIndex() begin position of the range}.
     *
     * @return
     *      The number of {@link Bindable}s to include from the beginning index.
     */
    @IntRange(from = 0)
    @SuppressWarnings("WeakerAccess")
    public final int getCount() { return this.count; }

    /** {@inheritDoc} **/
    @WorkerThread
    @Override
    public final void apply(@Nullable final ComponentContext componentContext, @Nullable final Bindable previousPage, @NonNull final LinkedList<Bindable> target)
    {
        // A start at or past the end of the list would leave nothing, so the list is emptied
        // outright; for example, beginIndex 5 on a list of 5 items clears it.
        if(this.beginIndex >= target.size() || this.count == 0)
        {
            //we won't have any elements left, just clear the target and quit out.
            target.clear();
            return;
        }

        // Removes the leading beginIndex items; the isEmpty guard stops the loop early if the list
        // runs out.
        for(int i = 0; i < this.beginIndex && !target.isEmpty(); ++i)
        {
            target.removeFirst();
        }//end for

        // Removes from the tail until size is at most count. With 10 items, beginIndex 2 and count
        // 4, the first loop leaves 8 items and this loop drops 4 from the end, keeping original
        // indexes 2 to 5. A count of Integer.MAX_VALUE never removes anything here.
        while(target.size() - this.count > 0) //using remove last since we aren't going to start with 0 in most cases.
        {
            target.removeLast();
        }//end while
    }

    /** {@inheritDoc} **/
    @Override
    public final int describeContents() { return 0; }

    /** {@inheritDoc} **/
    @Override
    public final void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        // Written in the order the Parcel constructor reads them; changing one side alone would
        // swap the two values.
        dest.writeInt(this.beginIndex);
        dest.writeInt(this.count);
    }

    /**
     * Constructor method for {@link Creator}.
     *
     * @param parcel {@link Parcel}.
     */
    private BindableResolverRange(@NonNull final Parcel parcel)
    {
        super();

        // Read back without the range checks of the JSON constructor, so the values are used as
        // parcelled.
        this.beginIndex = parcel.readInt();
        this.count = parcel.readInt();
    }

    /**
     * From parcel.
     *
     * @param parcel {@link Parcel}.
     *
     * @return {@link BindableResolverRange}.
     */
    @NonNull
    private static BindableResolverRange fromParcel(@NonNull final Parcel parcel) { return new BindableResolverRange(parcel); }

    /**
     * Array of.
     *
     * @param size Size of array.
     *
     * @return Array.
     */
    @NonNull
    private static BindableResolverRange[] arrayOf(@IntRange(from = 0) final int size) { return new BindableResolverRange[size]; }
}
