/*
 * An immutable pair of drawable resource ids, one for the small icon and one for the large icon,
 * that can be passed through a Parcel as two ints. The constructors store the values as given,
 * without checking them.
 */
package com.evrinor.videa.module.core.notifications;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public final class NotificationStyle implements Parcelable
{
    // ---
    // ATTRIBUTES
    // ---

    @DrawableRes
    private final int smallIconRes;

    @DrawableRes
    private final int largeIconRes;

    // ---
    // METHODS
    // ---

    @SuppressWarnings("WeakerAccess")
    public NotificationStyle(@DrawableRes final int smallIconRes, @DrawableRes final int largeIconRes)
    {
        // Any int is accepted, because @DrawableRes is only a lint hint. A 0 or a non-drawable id
        // is stored unchanged.
        this.smallIconRes = smallIconRes;
        this.largeIconRes = largeIconRes;
    }

    @DrawableRes
    public final int getSmallIconRes()
    {
        return this.smallIconRes;
    }

    @DrawableRes
    public final int getLargeIconRes()
    {
        return this.largeIconRes;
    }

    // ---
    // PARCELABLE IMPLEMENTATION
    // ---

    @NonNull
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<NotificationStyle> CREATOR = new Parcelable.Creator<NotificationStyle>()
    {
        @Override
        @NonNull
        public NotificationStyle createFromParcel(@NonNull final Parcel in)
        {
            return new NotificationStyle(in);
        }

        @Override
        @NonNull
        public NotificationStyle[] newArray(@IntRange(from = 0) final int size)
        {
            return new NotificationStyle[size];
        }
    };

    @SuppressWarnings("WeakerAccess")
    protected NotificationStyle(@NonNull final Parcel in)
    {
        // Reads the small icon and then the large one, matching the order in which writeToParcel
        // writes them. Swapping either side would exchange the two icons after unparceling.
        this.smallIconRes = in.readInt();
        this.largeIconRes = in.readInt();
    }

    @Override
    public final int describeContents()
    {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull final Parcel dest, final int flags)
    {
        dest.writeInt(this.smallIconRes);
        dest.writeInt(this.largeIconRes);
    }
}
