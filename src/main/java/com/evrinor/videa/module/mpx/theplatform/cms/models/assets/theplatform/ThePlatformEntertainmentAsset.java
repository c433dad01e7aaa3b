/*
 * The entertainment-type MPX asset model. It shares all parsing with the standard asset through
 * the common base, so playback info still tries the SMIL source first and then the HLS source. It
 * differs only in reporting the type THE_PLATFORM_ENTERTAINMENT, the provider name
 * "MPX-Entertainment" and its own log tag.
 */
package com.evrinor.videa.module.mpx.theplatform.cms.models.assets.theplatform;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinor.commonutilities.Logger;
import com.evrinor.videa.module.core.cms.models.parsers.Parser;
import com.evrinor.videa.module.core.databinding.bindables.Bindable.BindableType;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindableCreator;
import com.evrinor.videa.module.core.videoplayers.data.PlayableAssetInfo;
import com.evrinor.videa.module.mpx.theplatform.cms.types.assets.ThePlatformEntertainmentAssetType;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;

public final class ThePlatformEntertainmentAsset extends AbsPlatformAsset<ThePlatformEntertainmentAssetType>
{
    @NonNull
    private static final String TAG = Logger.createTag(ThePlatformEntertainmentAsset.class);
    @NonNull
    public final static Parcelable.Creator<ThePlatformEntertainmentAsset> CREATOR = new BindableCreator()
    {
        @Override
        @NonNull
        protected ThePlatformEntertainmentAsset fromBindable(final @NonNull BindableType type, final @NonNull Parcel in) throws Parser.ParserException
        {
            return new ThePlatformEntertainmentAsset(in);
        }
        
        @Override
        @NonNull
        public ThePlatformEntertainmentAsset[] newArray(final @IntRange(from=0) int size)
        {
            return new ThePlatformEntertainmentAsset[size];
        }
    };
    
    public ThePlatformEntertainmentAsset(final @NonNull JsonObject json)
    {
        super(json);
    }
    
    /**
     * This constructor is private, so parcels can reach it only through CREATOR.
     */
    private ThePlatformEntertainmentAsset(final @NonNull Parcel parcel) throws Parser.ParserException
    {
        super(parcel);
    }
    
    public ThePlatformEntertainmentAsset(final @NonNull InputStream inputStream) throws IOException
    {
        super(inputStream);
    }

    @Nullable
    @Override
    public final PlayableAssetInfo getStreamInfo()
    {
        // The result is rebuilt on every call, and it is null whenever the base's builder
        // validation fails, for example when no title or description could be read.
        return this.createPlayableAssetInfo();
    }
    
    @Override
    @NonNull
    public final BindableType getType()
    {
        return BindableType.THE_PLATFORM_ENTERTAINMENT;
    }
    
    @Override
    @NonNull
    protected final String getLogTag()
    {
        // The tag is built from this class, so failures logged by the shared base name this type.
        return TAG;
    }
    
    @Override
    @NonNull
    public final String getProviderName()
    {
        // This string tells this provider apart from the standard asset, which returns "MPX".
        return "MPX-Entertainment";
    }
}
