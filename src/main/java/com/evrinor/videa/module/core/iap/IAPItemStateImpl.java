/*
 * Immutable, Parcelable holder for an item's purchase state: count, entitlement, subscription flag
 * and expiry in milliseconds. DEFAULT_STATE and DEFAULT_FUTURE provide a ready-made state with
 * nothing purchased, for code that has no state yet; IAPBindable.resolveField uses it that way.
 * The Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.evrinor.videa.module.core.iap;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.evrinor.commonutilities.async.ResolvedFuture;

import java.util.concurrent.Future;

/**
 * The Parcelable-enabled representation of an IAPItemState
 *
 */
public final class IAPItemStateImpl implements IAPItemState
{
    //******************************************************************
    // Instance Members
    //******************************************************************
    @IntRange(from = 0)
    private final int count;
    /**
     * Both booleans travel through a Parcel as one byte each.
     */
    private final boolean entitled;
    private final boolean subscribed;
    /**
     * Milliseconds since the epoch. The value Long.MAX_VALUE in DEFAULT_STATE means that state
     * never counts as expired when compared with the current time.
     */
    @IntRange(from = 0)
    private final long expiryDate;

    //******************************************************************
    // Public Class Members
    //******************************************************************
    /**
     * Provides a clean implementation of the DEFAULT_STATE for use across
     * the application where an IAPItemState is not yet available
     */
    @NonNull
    public static final IAPItemState DEFAULT_STATE = new IAPItemStateImpl(0, false, false, Long.MAX_VALUE);

    /**
     * Provides a clean implementation of the DEFAULT_STATE as a Future
     */
    @NonNull
    public static final Future<IAPItemState> DEFAULT_FUTURE = new ResolvedFuture<>(DEFAULT_STATE);

    /**
     * The CREATOR instance required by Parcelable
     */
    @NonNull
    public static final Parcelable.Creator<IAPItemStateImpl> CREATOR = new Parcelable.Creator<IAPItemStateImpl>()
    {
        @NonNull
        @Override
        public IAPItemStateImpl createFromParcel(@NonNull Parcel in)
        {
            // Rebuilds the object through the private Parcel constructor, so the field order lives
            // in just two places.
            return new IAPItemStateImpl(in);
        }

        @NonNull
        @Override
        public IAPItemStateImpl[] newArray(@IntRange(from = 0) int size)
        {
            return new IAPItemStateImpl[size];
        }
    };

    //******************************************************************
    // Instance Methods
    //******************************************************************
    /**
     * Instantiates an immutable IAPItemStateImpl with the provided count, entitled, subscribed
     * and expiryDate
     */
    public IAPItemStateImpl(@IntRange(from = 0) final int count, final boolean entitled, final boolean subscribed, @IntRange(from = 0) final long expiryDate)
    {
        // Values are stored exactly as given. Nothing here checks the IntRange limits.
        this.count = count;
        this.entitled = entitled;
        this.subscribed = subscribed;
        this.expiryDate = expiryDate;
    }

    @Override
    @IntRange(from = 0)
    public final int getCount()
    {
        return count;
    }

    @Override
    public final boolean isEntitled()
    {
        return entitled;
    }

    @Override
    public final boolean isSubscribed()
    {
        return subscribed;
    }

    @Override
    @IntRange(from = 0)
    public final long getExpiryDate()
    {
        return expiryDate;
    }

    //******************************************************************
    // Private Instance Methods
    //******************************************************************
    private IAPItemStateImpl(@NonNull final Parcel in)
    {
        // Order mirrors writeToParcel: int, byte, byte, long. Any non-zero byte reads back as
        // true.
        count = in.readInt();
        entitled = in.readByte() != 0;
        subscribed = in.readByte() != 0;
        expiryDate = in.readLong();
    }

    //******************************************************************
    // Parcelable Implementation
    //******************************************************************
    @Override
    public final int describeContents()
    {
        // 0 means no special objects, such as file descriptors, are written to the parcel.
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags)
    {
        dest.writeInt(count);
        // Booleans are written as 1 or 0, because the constructor reads one byte per flag.
        dest.writeByte((byte) (entitled ? 1 : 0));
        dest.writeByte((byte) (subscribed ? 1 : 0));
        dest.writeLong(expiryDate);
    }
}
