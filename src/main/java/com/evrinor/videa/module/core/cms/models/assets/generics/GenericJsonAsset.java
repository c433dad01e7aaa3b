/*
 * Wraps arbitrary JSON as a bindable of type GENERIC_JSON, with parsing and storage supplied by
 * SimpleJsonAsset parameterized with GenericJsonData. Instances come from a JsonObject, an
 * InputStream or a Parcel; the Parcel route works both through the public constructor and through
 * CREATOR. Unlike the provider-specific assets, preload completes immediately with true and
 * getStreamInfo always returns null, so callers get no playback data from this type.
 */
package com.evrinor.videa.module.core.cms.models.assets.generics;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinor.commonutilities.Logger;
import com.evrinor.commonutilities.async.ResolvedFuture;
import com.evrinor.videa.module.core.cms.assetdata.generics.GenericJsonData;
import com.evrinor.videa.module.core.cms.models.assets.SimpleJsonAsset;
import com.evrinor.videa.module.core.cms.models.parsers.Parser.ParserException;
import com.evrinor.videa.module.core.databinding.bindables.Bindable.BindableType;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindableCreator;
import com.evrinor.videa.module.core.videoplayers.data.PlayableAssetInfo;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Future;

/**
 * A bindable that loads in specialized data for json assets, basically using the simple bindable base
 * class.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class GenericJsonAsset extends SimpleJsonAsset<GenericJsonData>
{
    @NonNull
    private static final String LOG_TAG = Logger.getTag(GenericJsonAsset.class);

    // Public static CREATOR is the field Android reads to rebuild a Parcelable; it forwards to the
    // public Parcel constructor.
    @NonNull
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<GenericJsonAsset> CREATOR = new BindableCreator<GenericJsonAsset>()
    {
        // Ignores the type argument, so any parcel handed here is read as a GenericJsonAsset; a
        // ParserException from the constructor propagates unchanged.
        @NonNull
        @Override
        protected final GenericJsonAsset createBindable(@NonNull final BindableType type, @NonNull final Parcel in) throws ParserException
        {
            // actual bindable creation method
            return new GenericJsonAsset(in);
        }

        @NonNull
        @Override
        public final GenericJsonAsset[] newArray(@IntRange(from = 0) final int size)
        {
            return new GenericJsonAsset[size];
        }
    };

    /**
     * Constructor that takes in the source JSON object
     *
     * @param json the source object from which this bindable will pull its data
     */
    public GenericJsonAsset(@NonNull final JsonObject json)
    {
        super(json);
    }

    /**
     * Constructor that takes in the source parcel
     *
     * @param in the source parcel from which this bindable will pull its data
     * @throws ParserException if the parcel data cannot be parsed
     */
    public GenericJsonAsset(@NonNull final Parcel in) throws ParserException
    {
        // Public here, unlike the private Parcel constructors of BrightcoveAsset and VimondAsset,
        // so code outside CREATOR can also rebuild one from a Parcel.
        super(in);
    }

    /**
     * Constructor that takes in the source InputStream
     *
     * @param in the source InputStream from which this bindable will pull its data
     * @throws IOException if the InputStream cannot be read
     */
    public GenericJsonAsset(@NonNull final InputStream in) throws IOException
    {
        super(in);
    }

    // The deepPreload flag makes no difference; the future is built already holding true.
    @NonNull
    @Override
    public final Future<Boolean> preload(final boolean deepPreload)
    {
        // nothing further to load; report success right away
        return new ResolvedFuture<>(true);
    }

    @NonNull
    @Override
    protected final String getLogTag()
    {
        return LOG_TAG;
    }

    @NonNull
    @Override
    public final BindableType getType()
    {
        return BindableType.GENERIC_JSON;
    }

    @NonNull
    @Override
    public final String getSourceName()
    {
        // Fixed label returned for every instance, regardless of content.
        return "JSON";
    }

    @Nullable
    @Override
    public final PlayableAssetInfo getStreamInfo()
    {
        // json assets have no playable stream
        return null;
    }
}
