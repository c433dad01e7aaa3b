/*
 * Describes an ad pod by its duration and the number of ads it holds. AdPodInfoImpl also keeps a
 * pod index and start time, which are only set at construction and carried across parcels. The
 * private parcel constructor must read int, long, long and int in the same order writeToParcel
 * writes them.
 */
package com.evrinor.videa.module.core.videoplayers.ads;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

/**
 * <p>Interface that describes a single ad pod within a stream.</p>
 *
 */
public interface AdPodInfo extends Parcelable
{
    @IntRange(from = -1)
    public long getDuration();

    public int getAdCount();

    public final class AdPodInfoImpl implements AdPodInfo
    {
        @IntRange(from = -1)
        private final long duration;
        @IntRange(from = -1)
        private final int podIndex;
        @IntRange(from = -1)
        private final long startTime;
        /**
         * Unlike the other numeric fields, adCount has no range annotation, so any int passes
         * through unchanged.
         */
        private final int adCount;

        /**
         * The parameters go podIndex, duration, startTime, adCount, which is also the parcel
         * order.
         */
        public AdPodInfoImpl(@IntRange(from = -1) final int podIndex, @IntRange(from = -1) final long duration, @IntRange(from = -1) final long startTime, final int adCount)
        {
            this.podIndex = podIndex;
            this.duration = duration;
            this.startTime = startTime;
            this.adCount = adCount;
        }

        @Override
        @IntRange(from = -1)
        public final long getDuration()
        {
            return this.duration;
        }

        @Override
        public final int getAdCount()
        {
            return this.adCount;
        }

        /**
         * Reads podIndex (int), duration (long), startTime (long) and adCount (int). A type or
         * order mismatch with writeToParcel would corrupt every field after it.
         */
        private AdPodInfoImpl(@NonNull final Parcel parcel)
        {
            this.podIndex = parcel.readInt();
            this.duration = parcel.readLong();
            this.startTime = parcel.readLong();
            this.adCount = parcel.readInt();
        }

        @Override
        public final int describeContents()
        {
            return 0;
        }

        @Override
        public final void writeToParcel(@NonNull final Parcel parcel, final int flags)
        {
            // This order must stay in step with the private Parcel constructor.
            parcel.writeInt(this.podIndex);
            parcel.writeLong(this.duration);
            parcel.writeLong(this.startTime);
            parcel.writeInt(this.adCount);
        }

        @NonNull
        public static final Creator<AdPodInfoImpl> CREATOR = new Creator<AdPodInfoImpl>()
        {
            @NonNull
            @Override
            public AdPodInfoImpl createFromParcel(@NonNull final Parcel parcel)
            {
                return new AdPodInfoImpl(parcel);
            }

            @NonNull
            @Override
            public AdPodInfoImpl[] newArray(@IntRange(from = 0) final int size)
            {
                return new AdPodInfoImpl[size];
            }
        };
    }
}
