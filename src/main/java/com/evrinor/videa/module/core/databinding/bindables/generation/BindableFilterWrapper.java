/*
 * Chains several BindableFilters into one. apply hands the same mutable list to each wrapped
 * filter in array order, so each filter sees the list as the one before it left it. The wrapper
 * parcels itself as the array of its filters. The Creator rebuilds it through the private Parcel
 * constructor, which reads that array back.
 */
package com.evrinor.videa.module.core.databinding.bindables.generation;

import android.os.Parcel;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evrinor.commonutilities.ParcelUtils;
import com.evrinor.videa.module.core.components.ComponentContext;
import com.evrinor.videa.module.core.databinding.bindables.Bindable;

import java.util.LinkedList;

/**
 * A {@link BindableFilter} implementation that wraps other {@link BindableFilter}s and calls their
 * {@link #apply(ComponentContext, Bindable, LinkedList)} methods successively.
 */
public final class BindableFilterWrapper implements BindableFilter
{
    /**
     * Framework entry point for unparceling; both methods delegate to the private static helpers
     * at the end of the class.
     */
    @NonNull
    public static final Creator<BindableFilterWrapper> CREATOR = new Creator<BindableFilterWrapper>()
    {
        @Override
        @NonNull
        public BindableFilterWrapper createFromParcel(@NonNull final Parcel source) { return fromParcel(source); }

        @Override
        @NonNull
        public BindableFilterWrapper[] newArray(@IntRange(from = 0) final int size) { return arrayOf(size); }
    };

    /**
     * Kept as given rather than copied, so the caller's varargs array is the one iterated; its
     * order is the order the filters run in.
     */
    @NonNull
    private final BindableFilter[] filters;

    /**
     * Creates a {@link BindableFilterWrapper} containing the {@link BindableFilter}s provided.
     *
     * @param filters
     *      The {@link BindableFilter}s to contain.
     */
    @SuppressWarnings("WeakerAccess")
    public BindableFilterWrapper(@NonNull final BindableFilter... filters)
    {
        super();

        this.filters = filters;
    }

    /** {@inheritDoc} **/
    @WorkerThread
    @Override
    public final void apply(@Nullable final ComponentContext componentContext, @Nullable final Bindable previousPage, @NonNull final LinkedList<Bindable> target)
    {
        // Order matters: a range filter placed after another filter trims what that filter left,
        // not the original list. An empty array leaves the target untouched.
        for(final BindableFilter f : this.filters)
        {
            f.apply(componentContext, previousPage, target);
        }
    }

    /** {@inheritDoc} **/
    @Override
    public final int describeContents() { return 0; }

    /** {@inheritDoc} **/
    @Override
    public final void writeToParcel(@NonNull final Parcel dest, final int flags) { dest.writeParcelableArray(this.filters, flags); }

    /**
     * Constructor method for {@link Creator}.
     *
     * @param parcel {@link Parcel}.
     */
    private BindableFilterWrapper(@NonNull final Parcel parcel)
    {
        super();

        // Reads back the array that writeToParcel wrote, typed as BindableFilter[] so the loop in
        // apply can iterate it.
        this.filters = ParcelUtils.readParcelableArray(parcel, BindableFilter.class, BindableFilter[].class);
    }

    /**
     * From parcel.
     *
     * @param parcel {@link Parcel}.
     *
     * @return {@link BindableFilterWrapper}.
     */
    @NonNull
    private static BindableFilterWrapper fromParcel(@NonNull final Parcel parcel) { return new BindableFilterWrapper(parcel); }

    /**
     * Array of.
     *
     * @param size Size of array.
     *
     * @return Array.
     */
    @NonNull
    private static BindableFilterWrapper[] arrayOf(@IntRange(from = 0) final int size) { return new BindableFilterWrapper[size]; }
}
