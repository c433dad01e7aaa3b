/*
 * Captures a playback session's content metadata from a PlayableAssetInfo at construction and
 * carries it across parcels. A null source gives all-null strings and a duration of -1. Fields are
 * fixed once set, and the private parcel constructor reads the four strings and then the long in
 * the order writeToParcel writes them.
 */
package com.evrinor.videa.module.core.videoplayers.ads;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinor.videa.module.core.cms.models.assets.CMSAsset;
import com.evrinor.videa.module.core.videoplayers.data.PlayableAssetInfo;

import java.util.concurrent.TimeUnit;

/**
 * <p>Interface that describes the content of a specific stream session.</p>
 *
 */
public interface ContentInfo extends Parcelable
{
    /**
     * The class has no getters, so its values leave only through writeToParcel.
     */
    public final class ContentInfoImpl implements ContentInfo
    {
        @Nullable private final String contentId;
        @Nullable private final String title;
        @Nullable private final String seriesName;
        @Nullable private final String episodeName;
        @IntRange(from = -1)
        private final long durationMs;

        /**
         * The Range suppression covers assigning getDuration's result to durationMs, since that
         * value is not checked here against the -1 lower bound.
         */
        @SuppressLint("Range")
        public ContentInfoImpl(@Nullable final PlayableAssetInfo playableAssetInfo)
        {
            // With no source, every string is null and the duration is -1, which is the lowest
            // value its IntRange allows.
            if(playableAssetInfo == null)
            {
                this.contentId = null;
                this.title = null;
                this.seriesName = null;
                this.episodeName = null;
                this.durationMs = -1;
            }
            else
            {
                final CMSAsset asset = playableAssetInfo.getAsset();
                // contentId takes the asset's title, not a separate id, and is null when the
                // playable info has no asset.
                this.contentId = (asset != null ? asset.getTitle() : null);
                this.title = playableAssetInfo.getTitle();
                // seriesName comes from the subtitle and episodeName from the description of the
                // playable info.
                this.seriesName = playableAssetInfo.getSubTitle();
                this.episodeName = playableAssetInfo.getDescription();
                // getDuration is asked for milliseconds, which matches the Ms suffix of the field.
                this.durationMs = playableAssetInfo.getDuration(TimeUnit.MILLISECONDS);
            }
        }

        private ContentInfoImpl(@NonNull final Parcel parcel)
        {
            // Reads contentId, title, seriesName, episodeName and then the long duration, the
            // order writeToParcel uses.
            this.contentId = parcel.readString();
            this.title = parcel.readString();
            this.seriesName = parcel.readString();
            this.episodeName = parcel.readString();
            this.durationMs = parcel.readLong();
        }

        @Override
        public final int describeContents()
        {
            return 0;
        }

        @Override
        public final void writeToParcel(@NonNull final Parcel parcel, final int flags)
        {
            // The parcel constructor reads these back in this exact order, with the duration
            // written last as a long.
            parcel.writeString(this.contentId);
            parcel.writeString(this.title);
            parcel.writeString(this.seriesName);
            parcel.writeString(this.episodeName);
            parcel.writeLong(this.durationMs);
        }

        @NonNull
        public static final Creator<ContentInfoImpl> CREATOR = new Creator<ContentInfoImpl>()
        {
            @NonNull
            @Override
            public ContentInfoImpl createFromParcel(@NonNull final Parcel parcel)
            {
                return new ContentInfoImpl(parcel);
            }

            @NonNull
            @Override
            public ContentInfoImpl[] newArray(@IntRange(from = 0) final int size)
            {
                return new ContentInfoImpl[size];
            }
        };
    }
}
