/*
 * Wraps a JSON record as a bindable of type VIDEA, built on SimpleJsonAsset with VideaData, and
 * additionally keeps the record's "availabilities" array. Each of the three constructors first
 * lets the base class load the JSON, then reads that array once into a final field. The JsonObject
 * path reads the array straight from its argument. The Parcel and InputStream paths read it back
 * through getJson(), because there only the base class holds the parsed object.
 */
package com.evrinor.videa.module.core.cms.models.assets.videa;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrinor.commonutilities.JsonUtils;
import com.evrinor.commonutilities.Logger;
import com.evrinor.videa.module.core.cms.assetdata.videa.VideaData;
import com.evrinor.videa.module.core.cms.models.assets.SimpleJsonAsset;
import com.evrinor.videa.module.core.cms.models.parsers.Parser.ParserException;
import com.evrinor.videa.module.core.databinding.bindables.Bindable.BindableType;
import com.evrinor.videa.module.core.databinding.bindables.generation.BindableCreator;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * A bindable that loads in specialized data for VIDEA assets, basically using the simple bindable base
 * class.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public final class VideaAsset extends SimpleJsonAsset<VideaData>
{
    @NonNull
    private static final String LOG_TAG = Logger.getTag(VideaAsset.class);

    @NonNull
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<VideaAsset> CREATOR = new BindableCreator<VideaAsset>()
    {
        // Uses the protected Parcel constructor; the type argument is ignored.
        @NonNull
        @Override
        protected final VideaAsset createBindable(@NonNull final BindableType type, @NonNull final Parcel in) throws ParserException
        {
            // actual bindable creation method
            return new VideaAsset(in);
        }

        @NonNull
        @Override
        public final VideaAsset[] newArray(@IntRange(from = 0) final int size)
        {
            return new VideaAsset[size];
        }
    };

    // Marked nullable, so readers must handle a missing array; it is assigned exactly once in each
    // constructor.
    @Nullable
    private final JsonArray availabilities;

    /**
     * Constructor that takes in the source JSON object
     *
     * @param json the source object from which this bindable will pull its data
     */
    public VideaAsset(@NonNull final JsonObject json)
    {
        super(json);
        this.availabilities = JsonUtils.getArray(json, "availabilities");
    }

    /**
     * Constructor that takes in the source Parcel
     *
     * @param in the source parcel from which this bindable will pull its data
     * @throws ParserException if the parcel data cannot be parsed
     */
    protected VideaAsset(@NonNull final Parcel in) throws ParserException
    {
        super(in);
        // Runs after super(in), so getJson() returns the JSON the base class rebuilt from the
        // parcel, since no JsonObject argument exists on this path.
        this.availabilities = JsonUtils.getArray(getJson(), "availabilities");
    }

    /**
     * Constructor that takes in the source InputStream
     *
     * @param in the source InputStream from which this bindable will pull its data
     * @throws IOException if the InputStream cannot be read
     */
    public VideaAsset(@NonNull final InputStream in) throws IOException
    {
        super(in);
        // Same lookup as the parcel path, against JSON the base class parsed from the stream; an
        // IOException from super stops construction before this line runs.
        this.availabilities = JsonUtils.getArray(getJson(), "availabilities");
    }

    @NonNull
    @Override
    public final BindableType getType()
    {
        return BindableType.VIDEA;
    }

    @NonNull
    @Override
    protected final String getLogTag()
    {
        return LOG_TAG;
    }

    @NonNull
    @Override
    public final String getSourceName()
    {
        return "Videa";
    }
}
