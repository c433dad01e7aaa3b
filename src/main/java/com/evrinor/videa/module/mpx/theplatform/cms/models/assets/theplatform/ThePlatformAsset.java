/*
 * The standard MPX asset model. Construction from JSON, a stream or a parcel goes straight to the
 * shared base, and getStreamInfo uses the base's parsing, which tries the SMIL source first and
 * then the HLS source. The asset reports the type THE_PLATFORM, the provider name "MPX" and its
 * own log tag.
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
import com.evrinor.videa.module.mpx.theplatform.cms.types.assets.ThePlatformAssetType;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;

public final class ThePlatformAsset extends AbsPlatformAsset<ThePlatformAssetType>
{
    @NonNull
    private static final String TAG = Logger.createTag(ThePlatformAsset.class);
    /**
     * The creator ignores the BindableType it is given and always rebuilds a ThePlatformAsset from
     * the parcel.
     */
    @NonNull
    public final static Parcelable.Creator<ThePlatformAsset> CREATOR = new BindableCreator()
    {
        @Override
        @NonNull
        protected ThePlatformAsset fromBindable(final @NonNull BindableType type, final @NonNull Parcel in) throws Parser.ParserException
        {
            return new ThePlatformAsset(in);
        }
        
        @Override
        @NonNull
        public ThePlatformAsset[] newArray(final @IntRange(from=0) int size)
        {
            return new ThePlatformAsset[size];
        }
    };
    
    public ThePlatformAsset(final @NonNull JsonObject json)
    {
        super(json);
    }
    
    /**
     * This constructor is private, so parcels can reach it only through CREATOR.
     */
    private ThePlatformAsset(final @NonNull Parcel parcel) throws Parser.ParserException
    {
        super(parcel);
    }
    
    public ThePlatformAsset(final @NonNull InputStream inputStream) throws IOException
    {
        super(inputStream);
    }

    @Nullable
    @Override
    public final PlayableAssetInfo getStreamInfo()
    {
        // The result is not cached: every call parses the JSON strings again and returns null when
        // validation fails.
        return this.createPlayableAssetInfo();
    }
    
    @Override
    @NonNull
    public final BindableType getType()
    {
        return BindableType.THE_PLATFORM;
    }
    
    @Override
    @NonNull
    protected final String getLogTag()
    {
        // The tag is built from this class, so log lines from the shared base name the concrete
        // type.
        return TAG;
    }
    
    @Override
    @NonNull
    public final String getProviderName()
    {
        // This string is what tells this provider apart from the entertainment asset, which
        // returns "MPX-Entertainment".
        return "MPX";
    }
}
