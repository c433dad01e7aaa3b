/*
 * Describes a single ad by its duration, the only value the interface exposes. AdInfoImpl also
 * holds the pod index, ad index, start time, id and url, and carries all of them across parcels.
 * Numeric fields admit -1 as their lower bound. The private parcel constructor must read fields in
 * the order writeToParcel writes them.
 */
package com.evrinor.videa.module.core.videoplayers.ads;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * <p>Interface that describes a single ad within a stream.</p>
 *
 */
public interface AdInfo extends Parcelable
{
    @IntRange(from = -1)
    public long getDuration();

    public final class AdInfoImpl implements AdInfo
    {
        /**
         * Like the other numeric fields, the IntRange bound allows -1 as well as non-negative
         * values.
         */
        @IntRange(from = -1)
        private final long duration;
        @IntRange(from = -1)
        private final int podIndex;
        @IntRange(from = -1)
        private final int adIndex;
        @IntRange(from = -1)
        private final long startTime;
        /**
         * id and url may be null, and Parcel string writes and reads carry null through.
         */
        @Nullable private final String id;
        @Nullable private final String url;

        /**
         * The parameter order, with podIndex before duration, differs from the field order, so
         * callers must follow the parameters and not the fields.
         */
        public AdInfoImpl(@IntRange(from = -1) final int podIndex, @IntRange(from = -1) final long duration, @IntRange(from = -1) final int adIndex, @IntRange(from = -1) final long startTime, @Nullable final String id, @Nullable final String url)
        {
            this.podIndex = podIndex;
            this.duration = duration;
            this.adIndex = adIndex;
            this.startTime = startTime;
            this.id = id;
            this.url = url;
        }

        @Override
        @IntRange(from = -1)
        public final long getDuration()
        {
            return this.duration;
        }

        /**
         * Reads pod index (int), duration (long), ad index (int), start time (long), id and url.
         * Each read's type and position must match writeToParcel, or later fields come back
         * shifted.
         */
        private AdInfoImpl(@NonNull final Parcel parcel)
        {
            this.podIndex = parcel.readInt();
            this.duration = parcel.readLong();
            this.adIndex = parcel.readInt();
            this.startTime = parcel.readLong();
            this.id = parcel.readString();
            this.url = parcel.readString();
        }

        @Override
        public final int describeContents()
        {
            return 0;
        }

        @Override
        public final void writeToParcel(@NonNull final Parcel parcel, final int flags)
        {
            // This order mirrors the parcel constructor, and any added field must go into both at
            // the same position.
            parcel.writeInt(this.podIndex);
            parcel.writeLong(this.duration);
            parcel.writeInt(this.adIndex);
            parcel.writeLong(this.startTime);
            parcel.writeString(this.id);
            parcel.writeString(this.url);
        }

        @NonNull
        public static final Creator<AdInfoImpl> CREATOR = new Creator<AdInfoImpl>()
        {
            @NonNull
            @Override
            public AdInfoImpl createFromParcel(@NonNull final Parcel parcel)
            {
                return new AdInfoImpl(parcel);
            }

            @NonNull
            @Override
            public AdInfoImpl[] newArray(@IntRange(from = 0) final int size)
            {
                return new AdInfoImpl[size];
            }
        };
    }
}
