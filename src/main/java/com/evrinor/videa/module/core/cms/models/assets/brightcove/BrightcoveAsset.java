/*
 * Wraps a JSON asset record as a Brightcove-typed bindable whose parsing and storage come from
 * SimpleJsonAsset parameterized with BrightcoveAssetData. It can be built from a JsonObject or an
 * InputStream. It can also be built from a Parcel, but only through CREATOR, because that
 * constructor is private. The overrides fix the asset's type, source label and log tag to constant
 * values.
 */
package com.evrinor.videa.module.core.cms.models.assets.brightcove;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.evrinor.commonutilities.Logger;
import com.evrinor.videa.module.core.cms.assetdata.brightcove.BrightcoveAssetData;
import com.evrinor.videa.module.core.cms.models.assets.SimpleJsonAsset;
import com.evrinor.videa.module.core.cms.models.parsers.Parser.ParserException;
import com.evrinor.videa.module.core.databinding.bindables.Bindable.BindableType;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindableCreator;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * A bindable that loads in specialized data for brightcove assets, basically using the simple bindable base
 * class.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class BrightcoveAsset extends SimpleJsonAsset<BrightcoveAssetData>
{
    // Computed once per class load from the class itself, and handed to the base class through
    // getLogTag.
    @NonNull
    private static final String LOG_TAG = Logger.getTag(BrightcoveAsset.class);

    // Android looks up this public static field named CREATOR when unparcelling, so its name and
    // modifiers must stay as they are for a BrightcoveAsset to be restored from a Parcel.
    @NonNull
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<BrightcoveAsset> CREATOR = new BindableCreator<BrightcoveAsset>()
    {
        // The type argument is ignored, so every parcel routed here becomes a BrightcoveAsset, and
        // a ParserException from the constructor propagates to the caller.
        @NonNull
        @Override
        protected final BrightcoveAsset createBindable(@NonNull final BindableType type, @NonNull final Parcel in) throws ParserException
        {
            // actual bindable creation method
            return new BrightcoveAsset(in);
        }

        @NonNull
        @Override
        public final BrightcoveAsset[] newArray(@IntRange(from = 0) final int size)
        {
            // Slots start as null; the caller fills them.
            return new BrightcoveAsset[size];
        }
    };

    /**
     * Constructor that takes in the source JSON object
     *
     * @param json the source object from which this bindable will pull its data
     */
    public BrightcoveAsset(@NonNull final JsonObject json)
    {
        super(json);
    }

    /**
     * Constructor that takes in the source parcel
     *
     * @param in the source parcel from which this bindable will pull its data
     * @throws ParserException if the parcel data cannot be parsed
     */
    private BrightcoveAsset(@NonNull final Parcel in) throws ParserException
    {
        super(in);
    }

    /**
     * Constructor that takes in the source InputStream
     *
     * @param in the source InputStream from which this bindable will pull its data
     * @throws IOException if the InputStream cannot be read
     */
    public BrightcoveAsset(@NonNull final InputStream in) throws IOException
    {
        super(in);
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
        // Fixed for every instance, whatever the JSON contains.
        return BindableType.BRIGHTCOVE;
    }

    @NonNull
    @Override
    public final String getSourceName()
    {
        return "Brightcove";
    }
}
